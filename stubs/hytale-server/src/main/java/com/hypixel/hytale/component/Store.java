package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/** Stand-in for the game server's API: the entities of one store kind (entities or chunks) with their components and resources. */
public class Store<ECS> implements ComponentAccessor<ECS> {

    private final ECS externalData;
    private final Map<Ref<ECS>, Holder<ECS>> entities = new LinkedHashMap<>();
    private final Map<ResourceType<ECS, ?>, Object> resources = new HashMap<>();
    private int nextIndex;

    public Store(ECS externalData) {
        this.externalData = externalData;
    }

    @Override
    public ECS getExternalData() {
        return externalData;
    }

    /** Adds an entity holding the holder's components and returns its reference. */
    public Ref<ECS> addEntity(Holder<ECS> holder) {
        Ref<ECS> ref = new Ref<>(this, nextIndex++);
        entities.put(ref, holder.clone());
        return ref;
    }

    /** Removes an entity; its reference becomes invalid. */
    public void removeEntity(Ref<ECS> ref) {
        if (entities.remove(ref) != null) {
            ref.invalidate();
        }
    }

    @Override
    public <T extends Component<ECS>> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        Holder<ECS> holder = ref != null ? entities.get(ref) : null;
        return holder != null ? holder.getComponent(type) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getResource(ResourceType<ECS, T> type) {
        return (T) resources.get(type);
    }

    public <T> void putResource(ResourceType<ECS, T> type, T resource) {
        resources.put(type, resource);
    }

    /** A copy of the entity's components, or null for an unknown reference. */
    public Holder<ECS> copyEntity(Ref<ECS> ref) {
        Holder<ECS> holder = entities.get(ref);
        return holder != null ? holder.clone() : null;
    }

    /** The live entities, in the order they were added. */
    public List<Ref<ECS>> getRefs() {
        return new ArrayList<>(entities.keySet());
    }

    /** The entities the query matches, as one chunk. */
    public ArchetypeChunk<ECS> query(Query<ECS> query) {
        List<Ref<ECS>> matched = new ArrayList<>();
        for (Map.Entry<Ref<ECS>, Holder<ECS>> e : entities.entrySet()) {
            if (query == null || query.test(e.getValue().getComponents().keySet())) {
                matched.add(e.getKey());
            }
        }
        return new ArchetypeChunk<>(this, matched);
    }

    /** Hands every entity of the store, as one chunk, to the consumer. */
    public void forEachChunk(BiConsumer<ArchetypeChunk<ECS>, CommandBuffer<ECS>> consumer) {
        consumer.accept(query(null), new CommandBuffer<>(this));
    }
}
