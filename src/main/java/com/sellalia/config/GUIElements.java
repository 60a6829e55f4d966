/*
 * Holds three independent on/off switches for the info panel, the clock and equipment, each a
 * plain field with a getter and a setter.
 */
package com.sellalia.config;

public class GUIElements {
    /**
     * All three start true, so a new instance has every element on until a setter turns one off.
     */
    private boolean infoPanelEnabled = true;
    private boolean clockEnabled = true;
    private boolean equipmentEnabled = true;

    public boolean isInfoPanelEnabled() {
        return infoPanelEnabled;
    }

    public void setInfoPanelEnabled(boolean infoPanelEnabled) {
        this.infoPanelEnabled = infoPanelEnabled;
    }

    public boolean isClockEnabled() {
        return clockEnabled;
    }

    public void setClockEnabled(boolean clockEnabled) {
        this.clockEnabled = clockEnabled;
    }

    public boolean isEquipmentEnabled() {
        return equipmentEnabled;
    }

    public void setEquipmentEnabled(boolean equipmentEnabled) {
        this.equipmentEnabled = equipmentEnabled;
    }
}
