/*
 * Serves as a base for settings panels made of boolean toggles: the category name comes from the
 * given SettingsCategory, and loadSettings writes each definition's value, built from the current
 * player config, to its toggle element. Subclasses reach the context and category through the
 * protected getters.
 */
package com.sellalia.panels;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.core.ISettingsPanel;
import com.sellalia.settings.SettingsCategory;
import com.sellalia.settings.SettingsContext;

import java.util.List;

/**
 * Base class for panels with simple toggle settings.
 * Handles the common loadSettings and state loading patterns.
 */
public abstract class ToggleSettingsPanel implements ISettingsPanel {
    
    private final SettingsContext context;
    private final SettingsCategory category;
    
    protected ToggleSettingsPanel(SettingsContext context, SettingsCategory category) {
        this.context = context;
        this.category = category;
    }
    
    @Override
    public String getCategoryName() {
        return category.getCategoryName();
    }
    
    @Override
    public void loadSettings(UICommandBuilder cmd) {
        // Standard toggle loading - skips OnSecondRow and VerticalLayout settings
        List<SettingsCategory.SettingDefinition> definitions = category.getDefinitions(context.getPlayerConfig());
        for (SettingsCategory.SettingDefinition def : definitions) {
            // Keys ending in "OnSecondRow" and the key "VerticalLayout" are not written here. Any
            // other key K sets the element "#KToggle.Value".
            if (!def.getKey().endsWith("OnSecondRow") && !"VerticalLayout".equals(def.getKey())) {
                boolean value = def.getValue();
                cmd.set("#" + def.getKey() + "Toggle.Value", value);
            }
        }
    }
    
    protected SettingsContext getContext() { return context; }
    protected SettingsCategory getCategory() { return category; }
}
