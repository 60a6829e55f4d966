package com.sellalia.core;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.settings.SettingsContext;
import com.sellalia.settings.SettingsData;

import javax.annotation.Nonnull;

/**
 * Interface for settings panel implementations.
 * Each panel handles its own UI building, event binding, and actions.
 */
public interface ISettingsPanel {

    /**
     * Returns the category name this panel handles.
     * @return Category name
     */
    @Nonnull
    String getCategoryName();

    /**
     * Binds event handlers for this panel's UI controls.
     */
    @SuppressWarnings("unused")
    default void bindEvents(@Nonnull UIEventBuilder events) {}

    /**
     * Loads panel-specific settings into the UI.
     */
    default void loadSettings(@Nonnull UICommandBuilder cmd) {}

    /**
     * Handles an action (button click, value change, etc.).
     */
    default void handleAction(@Nonnull SettingsContext context, @Nonnull SettingsData data,
                              @Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store,
                              @Nonnull UICommandBuilder cmd) {}

    /**
     * Applies the current settings to the data object.
     */
    default void apply(@Nonnull SettingsContext context, @Nonnull SettingsData data,
                       @Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store,
                       @Nonnull UICommandBuilder cmd) {}
}
