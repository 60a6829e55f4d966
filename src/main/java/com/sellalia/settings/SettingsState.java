/*
 * Holds the settings page's current selections for the info, clock and equipment positions, the
 * clock alignment and the info mode, all as strings. It is a plain bean: each field has a getter
 * and a setter.
 */
package com.sellalia.settings;

public class SettingsState {

    /**
     * Every field starts null until its setter runs, and the setters store any string they are
     * given, null included.
     */
    private String selectedInfoPosition;
    private String selectedClockPosition;
    private String selectedEquipmentPosition;
    private String selectedClockAlignment;
    private String selectedInfoMode;

    public String getSelectedInfoPosition() {
        return this.selectedInfoPosition;
    }

    public void setSelectedInfoPosition(String selectedInfoPosition) {
        this.selectedInfoPosition = selectedInfoPosition;
    }

    public String getSelectedClockPosition() {
        return this.selectedClockPosition;
    }

    public void setSelectedClockPosition(String selectedClockPosition) {
        this.selectedClockPosition = selectedClockPosition;
    }

    public String getSelectedEquipmentPosition() {
        return this.selectedEquipmentPosition;
    }

    public void setSelectedEquipmentPosition(String selectedEquipmentPosition) {
        this.selectedEquipmentPosition = selectedEquipmentPosition;
    }

    public String getSelectedClockAlignment() {
        return this.selectedClockAlignment;
    }

    public void setSelectedClockAlignment(String selectedClockAlignment) {
        this.selectedClockAlignment = selectedClockAlignment;
    }

    public String getSelectedInfoMode() {
        return this.selectedInfoMode;
    }

    public void setSelectedInfoMode(String selectedInfoMode) {
        this.selectedInfoMode = selectedInfoMode;
    }
}
