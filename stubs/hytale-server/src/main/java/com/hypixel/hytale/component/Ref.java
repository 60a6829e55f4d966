package com.hypixel.hytale.component;

/** Stand-in for the game server's API: a reference to one entity of a store; invalid once the entity is removed. */
public final class Ref<ECS> {

    private final Store<ECS> store;
    private final int index;
    private boolean valid = true;

    Ref(Store<ECS> store, int index) {
        this.store = store;
        this.index = index;
    }

    public Store<ECS> getStore() {
        return store;
    }

    public int getIndex() {
        return index;
    }

    public boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }

    @Override
    public String toString() {
        return "Ref[" + index + (valid ? "" : ", removed") + "]";
    }
}
