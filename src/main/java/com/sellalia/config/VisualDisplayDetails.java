/*
 * Five visibility switches for icon and background elements, each stored in one FeatureSettings
 * under a string key and read or written through a matching getter and setter. hasAnyEnabled and
 * hashCode both walk FEATURES, so they only see keys listed there, and hashCode depends on that
 * order.
 */
package com.sellalia.config;

/**
 * Config class for visual settings.
 * Controls the icon and the background visibility of various UI elements.
 */
public class VisualDisplayDetails {

  private static final String SHOW_ICON_BACKGROUND = "iconBackground";
  private static final String SHOW_ICON = "icon";
  private static final String SHOW_TITLE_BACKGROUND = "titleBackground";
  private static final String SHOW_DETAILS_BACKGROUND = "detailsBackground";
  private static final String SHOW_INFO_BAR_BACKGROUND = "infoBarBackground";

  private static final String[] FEATURES = {
      SHOW_ICON_BACKGROUND, SHOW_ICON, SHOW_TITLE_BACKGROUND,
      SHOW_DETAILS_BACKGROUND, SHOW_INFO_BAR_BACKGROUND
  };

  /**
   * The constructor receives only the info-bar background key out of the five.
   */
  private FeatureSettings features = new FeatureSettings(SHOW_INFO_BAR_BACKGROUND);

  public boolean isShowIconBackground() { return features.isEnabled(SHOW_ICON_BACKGROUND); }
  public boolean isShowIcon() { return features.isEnabled(SHOW_ICON); }
  public boolean isShowTitleBackground() { return features.isEnabled(SHOW_TITLE_BACKGROUND); }
  public boolean isShowDetailsBackground() { return features.isEnabled(SHOW_DETAILS_BACKGROUND); }
  public boolean isShowInfoBarBackground() { return features.isEnabled(SHOW_INFO_BAR_BACKGROUND); }

  public void setShowIconBackground(boolean v) { features.setEnabled(SHOW_ICON_BACKGROUND, v); }
  public void setShowIcon(boolean v) { features.setEnabled(SHOW_ICON, v); }
  public void setShowTitleBackground(boolean v) { features.setEnabled(SHOW_TITLE_BACKGROUND, v); }
  public void setShowDetailsBackground(boolean v) { features.setEnabled(SHOW_DETAILS_BACKGROUND, v); }
  public void setShowInfoBarBackground(boolean v) { features.setEnabled(SHOW_INFO_BAR_BACKGROUND, v); }

  public boolean hasAnyEnabled() { return features.hasAnyEnabled(FEATURES); }

  @Override
  public int hashCode() {
    // Hash over the enabled state of each feature
    int h = 17;
    // Each feature adds a 0 or 1 term in FEATURES order: with all disabled the result is 17 × 31^5
    // = 486695567, enabling only infoBarBackground (last) adds 1 for 486695568, and enabling only
    // iconBackground (first) adds 31^4 = 923521 for 487619088.
    for (String f : FEATURES) {
      h = 31 * h + (features.isEnabled(f) ? 1 : 0);
    }
    return h;
  }
}
