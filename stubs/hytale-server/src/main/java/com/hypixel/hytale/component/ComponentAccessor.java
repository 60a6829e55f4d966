package com.hypixel.hytale.component;

/** Stand-in for the game server's API: read and write access to the components of a store's entities. */
public interface ComponentAccessor<ECS> {

    <T extends Component<ECS>> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type);

    <T extends Component<ECS>> void putComponent(Ref<ECS> ref, ComponentType<ECS, T> type, T component);

    <T> T getResource(ResourceType<ECS, T> type);

    ECS getExternalData();
}
