package com.hypixel.hytale.component;

import java.util.List;

/** Stand-in for the game server's API: the entities of a store that a system's query matched, addressed by index. */
public final class ArchetypeChunk<ECS> {

    private final Store<ECS> store;
    private final List<Ref<ECS>> refs;

    public ArchetypeChunk(Store<ECS> store, List<Ref<ECS>> refs) {
        this.store = store;
        this.refs = refs;
    }

    public int size() {
        return refs.size();
    }

    public Ref<ECS> getReferenceTo(int index) {
        return refs.get(index);
    }

    public boolean contains(Ref<ECS> ref) {
        return refs.contains(ref);
    }

    public <T extends Component<ECS>> T getComponent(int index, ComponentType<ECS, T> type) {
        return store.getComponent(refs.get(index), type);
    }
}
