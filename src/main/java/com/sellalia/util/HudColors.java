/*
 * Holds shared hex colour strings for HUD elements and a helper that colours a label by its
 * selection state.
 */
package com.sellalia.util;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;

public final class HudColors {

    public static final String PRIMARY = "#3498db";    
    public static final String SUCCESS = "#2ecc71";    
    public static final String WARNING = "#f39c12";    
    public static final String ERROR = "#e74c3c";      
    public static final String MUTED = "#95a5a6";      
    public static final String SEPARATOR = "#7f8c8d";  

    public static final String INFO = "#f1c40f";       

    public static final String ROW_EVEN = "#cfcfcf";   
    public static final String ROW_ODD = "#c3c3c3";    
    public static final String WHITE = "#ffffff";       

    public static final String PINK = "#ff69b4";       
    public static final String PURPLE = "#9b59b6";     
    public static final String CRAFTING = "#e67e22";   
    public static final String LIGHT = "#ecf0f1";      
    public static final String NEUTRAL = "#bdc3c7";    
    public static final String ACCENT = "#8e44ad";     
    public static final String CYAN = "#00BFFF";       
    public static final String GOLD = "#FFB700";       

    /**
     * Both bar fills carry an extra byte after the same colour and differ only in that byte.
     */
    public static final String BAR_FILL = "#3b6db399";     
    public static final String BAR_FILL_DIM = "#3b6db355"; 

    /**
     * These two are the colours setLabelColor switches between.
     */
    public static final String UI_SELECTED = "#C9A465";
    public static final String UI_DEFAULT = "#e2e8f0";

    /**
     * Throws even if reached by reflection, so the class is never instantiated.
     */
    private HudColors() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Writes to the property path labelId + ".Style.TextColor". For example, "Title" with selected
     * true sets "Title.Style.TextColor" to UI_SELECTED.
     */
    public static void setLabelColor(UICommandBuilder cmd, String labelId, boolean selected) {
        cmd.set(labelId + ".Style.TextColor", selected ? UI_SELECTED : UI_DEFAULT);
    }
}
