/*
 * Wraps a FeatureSettings keyed by three string names and gives one boolean getter and setter per
 * key, while hasAnyEnabled checks only the keys listed in FEATURES.
 */
package com.sellalia.config;

/**
 * Per-feature toggles for the subtitle/info bar.
 * 3 features: position, distance, type.
 */
public class SubtitleDisplayDetails {

  private static final String SHOW_POSITION = "position";
  private static final String SHOW_DISTANCE = "distance";
  private static final String SHOW_TYPE = "type";

  /**
   * A key added later must also go into this array, or hasAnyEnabled will ignore it.
   */
  private static final String[] FEATURES = {SHOW_POSITION, SHOW_DISTANCE, SHOW_TYPE};

  /**
   * The constructor receives all three keys, the same set as FEATURES.
   */
  private FeatureSettings features = new FeatureSettings(SHOW_POSITION, SHOW_DISTANCE, SHOW_TYPE);

  public boolean isShowPosition() { return features.isEnabled(SHOW_POSITION); }
  public boolean isShowDistance() { return features.isEnabled(SHOW_DISTANCE); }
  public boolean isShowType() { return features.isEnabled(SHOW_TYPE); }

  public void setShowPosition(boolean v) { features.setEnabled(SHOW_POSITION, v); }
  public void setShowDistance(boolean v) { features.setEnabled(SHOW_DISTANCE, v); }
  public void setShowType(boolean v) { features.setEnabled(SHOW_TYPE, v); }

  /** Returns true if any detail item is enabled. */
  public boolean hasAnyEnabled() { return features.hasAnyEnabled(FEATURES); }
}
