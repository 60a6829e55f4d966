package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.component.Component;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: one section of an entity's inventory; each subclass is its own component. */
public abstract class InventoryComponent implements Component<EntityStore> {

    private ItemContainer inventory;

    protected InventoryComponent(ItemContainer inventory) {
        this.inventory = inventory;
    }

    public ItemContainer getInventory() {
        return inventory;
    }

    /** Worn armor. */
    public static class Armor extends InventoryComponent {
        private static final ComponentType<EntityStore, Armor> COMPONENT_TYPE = new ComponentType<>(Armor.class);

        public Armor(ItemContainer inventory) {
            super(inventory);
        }

        public static ComponentType<EntityStore, Armor> getComponentType() {
            return COMPONENT_TYPE;
        }
    }

    /** The hotbar. */
    public static class Hotbar extends InventoryComponent {
        private static final ComponentType<EntityStore, Hotbar> COMPONENT_TYPE = new ComponentType<>(Hotbar.class);

        public Hotbar(ItemContainer inventory) {
            super(inventory);
        }

        public static ComponentType<EntityStore, Hotbar> getComponentType() {
            return COMPONENT_TYPE;
        }
    }

    /** The utility slots. */
    public static class Utility extends InventoryComponent {
        private static final ComponentType<EntityStore, Utility> COMPONENT_TYPE = new ComponentType<>(Utility.class);

        public Utility(ItemContainer inventory) {
            super(inventory);
        }

        public static ComponentType<EntityStore, Utility> getComponentType() {
            return COMPONENT_TYPE;
        }
    }

    /** The main storage. */
    public static class Storage extends InventoryComponent {
        private static final ComponentType<EntityStore, Storage> COMPONENT_TYPE = new ComponentType<>(Storage.class);

        public Storage(ItemContainer inventory) {
            super(inventory);
        }

        public static ComponentType<EntityStore, Storage> getComponentType() {
            return COMPONENT_TYPE;
        }
    }

    /** The backpack. */
    public static class Backpack extends InventoryComponent {
        private static final ComponentType<EntityStore, Backpack> COMPONENT_TYPE = new ComponentType<>(Backpack.class);

        public Backpack(ItemContainer inventory) {
            super(inventory);
        }

        public static ComponentType<EntityStore, Backpack> getComponentType() {
            return COMPONENT_TYPE;
        }
    }

    /** The bound ability runes, in lines of one core slot followed by its support slots. */
    public static class AbilitySlots extends InventoryComponent {
        private static final ComponentType<EntityStore, AbilitySlots> COMPONENT_TYPE = new ComponentType<>(AbilitySlots.class);

        public AbilitySlots(ItemContainer inventory) {
            super(inventory);
        }

        public static ComponentType<EntityStore, AbilitySlots> getComponentType() {
            return COMPONENT_TYPE;
        }
    }

    /** Runes carried but not bound. */
    public static class RuneBag extends InventoryComponent {
        private static final ComponentType<EntityStore, RuneBag> COMPONENT_TYPE = new ComponentType<>(RuneBag.class);

        public RuneBag(ItemContainer inventory) {
            super(inventory);
        }

        public static ComponentType<EntityStore, RuneBag> getComponentType() {
            return COMPONENT_TYPE;
        }
    }
}
