/*
 * Stores thirteen show switches and one hide switch for entity details as string keys in a single
 * FeatureSettings instance. Each getter reads one key and the matching setter writes the same key.
 * The portrait accessors flip the stored value, so its key records hiding rather than showing.
 * hasAnyEnabled passes only the thirteen show keys, which keeps the portrait flag out of its
 * answer.
 */
package com.sellalia.config;

/**
 * Which entity info elements to show in the info panel. Sub-options live in a feature map;
 * {@code hasAnyEnabled()} reports whether any of them is on. Portrait is special-cased:
 * "visible" when the user has NOT opted to hide it.
 */
public class EntityDisplayDetails {

    private static final String SHOW_PLAYER_NAME = "playerName";
    private static final String SHOW_DISPLAY_NAME = "displayName";
    private static final String SHOW_HEALTH = "health";
    private static final String SHOW_STAMINA = "stamina";
    private static final String SHOW_MANA = "mana";
    private static final String SHOW_SIGNATURE_ENERGY = "signatureEnergy";
    private static final String SHOW_OXYGEN = "oxygen";
    private static final String SHOW_AMMO = "ammo";
    private static final String SHOW_INVULNERABLE = "invulnerable";
    private static final String SHOW_ACTIVE_EFFECTS = "activeEffects";
    private static final String SHOW_PLAYER_LIVES = "playerLives";
    private static final String SHOW_PLAYER_ABILITIES = "playerAbilities";
    private static final String SHOW_COMBAT_FOCUS = "combatFocus";
    /**
     * Uses the opposite sense from every other key: true means the portrait is hidden. It is not
     * in FEATURES, so it plays no part in hasAnyEnabled.
     */
    private static final String HIDE_PORTRAIT = "hidePortrait";

    /**
     * A new show key must also be added here, or hasAnyEnabled will ignore it even when it is
     * switched on.
     */
    private static final String[] FEATURES = {
        SHOW_PLAYER_NAME, SHOW_DISPLAY_NAME, SHOW_HEALTH, SHOW_STAMINA, SHOW_MANA, SHOW_SIGNATURE_ENERGY,
        SHOW_OXYGEN, SHOW_AMMO, SHOW_INVULNERABLE, SHOW_ACTIVE_EFFECTS, SHOW_PLAYER_LIVES, SHOW_PLAYER_ABILITIES,
        SHOW_COMBAT_FOCUS
    };

    /**
     * One instance holds all fourteen keys, so the show switches and the hide flag live in the
     * same feature map.
     */
    private FeatureSettings features = new FeatureSettings(HIDE_PORTRAIT);

    public boolean isShowPlayerName() { return features.isEnabled(SHOW_PLAYER_NAME); }

    public boolean isShowDisplayName() { return features.isEnabled(SHOW_DISPLAY_NAME); }

    public boolean isShowHealth() { return features.isEnabled(SHOW_HEALTH); }

    public boolean isShowStamina() { return features.isEnabled(SHOW_STAMINA); }

    public boolean isShowMana() { return features.isEnabled(SHOW_MANA); }

    public boolean isShowSignatureEnergy() { return features.isEnabled(SHOW_SIGNATURE_ENERGY); }

    public boolean isShowOxygen() { return features.isEnabled(SHOW_OXYGEN); }

    public boolean isShowAmmo() { return features.isEnabled(SHOW_AMMO); }

    public boolean isShowInvulnerable() { return features.isEnabled(SHOW_INVULNERABLE); }

    public boolean isShowActiveEffects() { return features.isEnabled(SHOW_ACTIVE_EFFECTS); }

    public boolean isShowPlayerLives() { return features.isEnabled(SHOW_PLAYER_LIVES); }

    public boolean isShowPlayerAbilities() { return features.isEnabled(SHOW_PLAYER_ABILITIES); }

    public boolean isShowCombatFocus() { return features.isEnabled(SHOW_COMBAT_FOCUS); }

    /** Visible unless the user has opted to hide it. */
    public boolean isShowPortrait() { return !features.isEnabled(HIDE_PORTRAIT); }

    public void setShowPlayerName(boolean show) { features.setEnabled(SHOW_PLAYER_NAME, show); }
    public void setShowDisplayName(boolean show) { features.setEnabled(SHOW_DISPLAY_NAME, show); }
    public void setShowHealth(boolean show) { features.setEnabled(SHOW_HEALTH, show); }
    public void setShowStamina(boolean show) { features.setEnabled(SHOW_STAMINA, show); }
    public void setShowMana(boolean show) { features.setEnabled(SHOW_MANA, show); }
    public void setShowSignatureEnergy(boolean show) { features.setEnabled(SHOW_SIGNATURE_ENERGY, show); }
    public void setShowOxygen(boolean show) { features.setEnabled(SHOW_OXYGEN, show); }
    public void setShowAmmo(boolean show) { features.setEnabled(SHOW_AMMO, show); }
    public void setShowInvulnerable(boolean show) { features.setEnabled(SHOW_INVULNERABLE, show); }
    public void setShowActiveEffects(boolean show) { features.setEnabled(SHOW_ACTIVE_EFFECTS, show); }
    public void setShowPlayerLives(boolean show) { features.setEnabled(SHOW_PLAYER_LIVES, show); }
    public void setShowPlayerAbilities(boolean show) { features.setEnabled(SHOW_PLAYER_ABILITIES, show); }
    public void setShowCombatFocus(boolean show) { features.setEnabled(SHOW_COMBAT_FOCUS, show); }
    /**
     * Writes the inverse. setShowPortrait(true) stores hidePortrait as false, which isShowPortrait
     * negates back to true. setShowPortrait(false) stores true, so isShowPortrait reports false.
     */
    public void setShowPortrait(boolean show) { features.setEnabled(HIDE_PORTRAIT, !show); }

    /**
     * Whether any sub-element is enabled (the portrait flag is not counted).
     */
    public boolean hasAnyEnabled() {
        return features.hasAnyEnabled(FEATURES);
    }

    /**
     * Delegates to features, the only instance state, so every switch is covered, including the
     * portrait flag.
     */
    @Override
    public int hashCode() {
        return features.hashCode();
    }
}
