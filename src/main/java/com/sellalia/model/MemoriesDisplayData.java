package com.sellalia.model;

import java.util.List;

/**
 * Renderable view of the viewer's memories progress.
 *
 * <p>{@link Category} rows are the grouped completion summary.
 */
public record MemoriesDisplayData(
    int restored,
    int total,
    int carrying,
    int capacity,
    int level,
    List<Integer> thresholds,
    int nextLevel,
    List<Category> categories) {

  /** One category's restored count against its total. */
  public record Category(String id, int restored, int total) {
    public boolean complete() {
      // A category with a total of zero is never complete.
      return this.total > 0 && this.restored >= this.total;
    }
  }

  /** Threshold of the next level, or -1 when there is no next level. */
  public int nextThreshold() {
    // Thresholds are indexed from level 1: a nextLevel of 3 reads thresholds.get(2), so the list
    // needs at least nextLevel entries.
    return this.nextLevel > 0 ? this.thresholds.get(this.nextLevel - 1) : -1;
  }
}
