package com.hypixel.hytale.component;

/** Stand-in for the game server's API: access to a store during a system's run. */
public final class CommandBuffer<ECS> implements ComponentAccessor<ECS> {

    private final Store<ECS> store;

    public CommandBuffer(Store<ECS> store) {
        this.store = store;
    }

    @Override
    public <T extends Component<ECS>> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return store.getComponent(ref, type);
    }

    @Override
    public <T> T getResource(ResourceType<ECS, T> type) {
        return store.getResource(type);
    }

    @Override
    public ECS getExternalData() {
        return store.getExternalData();
    }
}
