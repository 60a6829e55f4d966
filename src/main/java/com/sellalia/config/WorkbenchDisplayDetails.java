/*
 * Five workbench detail toggles kept in one FeatureSettings under string keys, each reached
 * through a paired getter and setter. hasAnyEnabled hands the check over every key in FEATURES to
 * FeatureSettings.
 */
package com.sellalia.config;

/**
 * Config class for workbench display details.
 * Controls visibility of tier info, tier bonus, upgrade requirements, bench augments, and ability loadout.
 */
public class WorkbenchDisplayDetails {

  private static final String SHOW_TIER = "tier";
  private static final String SHOW_TIER_BONUS = "tierBonus";
  private static final String SHOW_UPGRADE_REQS = "upgradeReqs";
  private static final String SHOW_BENCH_AUGMENTS = "benchAugments";
  private static final String SHOW_ABILITY_LOADOUT = "abilityLoadout";

  /**
   * Every constant above appears here; a new toggle left out of this array is not seen by
   * hasAnyEnabled.
   */
  private static final String[] FEATURES = {SHOW_TIER, SHOW_TIER_BONUS, SHOW_UPGRADE_REQS, SHOW_BENCH_AUGMENTS, SHOW_ABILITY_LOADOUT};

  /**
   * Only tier, tier bonus and upgrade requirements are passed to the constructor; bench augments
   * and ability loadout are not.
   */
  private FeatureSettings features = new FeatureSettings(SHOW_TIER, SHOW_TIER_BONUS, SHOW_UPGRADE_REQS);

  /**
   * The string values are the keys given to FeatureSettings, so changing one makes its getter and
   * setter look up a different entry.
   */
  public boolean isShowTier() { return features.isEnabled(SHOW_TIER); }
  public void setShowTier(boolean v) { features.setEnabled(SHOW_TIER, v); }

  public boolean isShowTierBonus() { return features.isEnabled(SHOW_TIER_BONUS); }
  public void setShowTierBonus(boolean v) { features.setEnabled(SHOW_TIER_BONUS, v); }

  public boolean isShowUpgradeReqs() { return features.isEnabled(SHOW_UPGRADE_REQS); }
  public void setShowUpgradeReqs(boolean v) { features.setEnabled(SHOW_UPGRADE_REQS, v); }

  public boolean isShowBenchAugments() { return features.isEnabled(SHOW_BENCH_AUGMENTS); }
  public void setShowBenchAugments(boolean v) { features.setEnabled(SHOW_BENCH_AUGMENTS, v); }

  public boolean isShowAbilityLoadout() { return features.isEnabled(SHOW_ABILITY_LOADOUT); }
  public void setShowAbilityLoadout(boolean v) { features.setEnabled(SHOW_ABILITY_LOADOUT, v); }

  /** Returns true if any detail item is enabled. */
  public boolean hasAnyEnabled() { return features.hasAnyEnabled(FEATURES); }
}
