package com.hypixel.hytale.component;

/** Stand-in for the game server's API: read access to the components and resources of a store. */
public interface ComponentAccessor<ECS> {

    <T extends Component<ECS>> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type);

    <T> T getResource(ResourceType<ECS, T> type);

    ECS getExternalData();
}
