package com.sellalia.model;

import java.util.List;

/** Augment state for the HUD. */
public record AugmentDisplayData(
    int level,
    int maxLevel,
    double radius,
    List<String> grants,
    List<String> nextRequires,
    List<ProcessingDisplayData.UpgradeMaterial> nextCost) {

  /** True once the augment has reached its maximum level. */
  public boolean isMaxed() {
    // Uses >= so a level above maxLevel still counts as maxed.
    return this.level >= this.maxLevel;
  }
}
