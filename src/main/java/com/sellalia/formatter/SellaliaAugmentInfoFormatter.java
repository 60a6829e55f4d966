/*
 * Reads augment state from augment block components and bench holders into display data, then
 * renders that data as tooltip rows. Each read runs inside SafeOperations.safely with a fallback
 * value (null or an empty list) and a failure message. The add methods only read the resulting
 * data and append rows. Tag ids are shown through formatTags, which keeps the text after the last
 * dot.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.builtin.augmentblocks.AugmentBlock;
import com.hypixel.hytale.builtin.augmentblocks.AugmentBlocksPlugin;
import com.hypixel.hytale.builtin.augmentblocks.config.AugmentBlockUpgradeLevel;
import com.hypixel.hytale.builtin.crafting.component.BenchBlock;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.sellalia.model.AugmentDisplayData;
import com.sellalia.model.ProcessingDisplayData;
import com.sellalia.util.BlockEntityLookup;
import com.sellalia.util.SafeOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.joml.Vector3i;

/**
 * Renders augment block and bench augment state into Sellalia tooltip lines.
 */
final class SellaliaAugmentInfoFormatter {

  private SellaliaAugmentInfoFormatter() {
    throw new UnsupportedOperationException("Utility class");
  }

  @Nullable
  static AugmentDisplayData getAugmentDisplayData(World world, Vector3i pos) {
    // A null world or position, or an unloaded augment plugin, returns null without looking up the
    // block.
    if (world == null || pos == null || AugmentBlocksPlugin.get() == null)
      return null;
    return SafeOperations.safely(() -> {
      AugmentBlock augment = BlockEntityLookup.component(world, pos.x, pos.y, pos.z,
          AugmentBlock.getComponentType());
      if (augment == null)
        return null;
      int level = augment.getCurrentLevel();
      AugmentBlockUpgradeLevel current = augment.getLevel(level);
      // Level 0, or a level with no config, uses the block's own grants; otherwise the current
      // level's grants are used.
      String[] grants = level == 0 || current == null
          ? augment.getGrantsAugmentTags()
          : current.getGrantsAugmentTags();
      List<String> nextRequires = List.of();
      List<ProcessingDisplayData.UpgradeMaterial> nextCost = new ArrayList<>();
      // The next level is read only when the block is not maxed; its required tags and cost feed
      // the "Next" rows. Null materials and materials with no item id are skipped.
      AugmentBlockUpgradeLevel next = augment.isMaxed() ? null : augment.getLevel(level + 1);
      if (next != null) {
        nextRequires = asList(next.getRequiredAugmentTags());
        MaterialQuantity[] cost = next.getCost();
        if (cost != null) {
          for (MaterialQuantity mat : cost) {
            if (mat != null && mat.getItemId() != null) {
              nextCost.add(new ProcessingDisplayData.UpgradeMaterial(mat.getItemId(), mat.getQuantity()));
            }
          }
        }
      }
      return new AugmentDisplayData(level, augment.getMaxLevel(), augment.getRadius(),
          asList(grants), nextRequires, nextCost);
    }, null, "Failed to read augment block");
  }

  static List<String> getBenchAugments(@Nullable Holder<ChunkStore> benchHolder) {
    if (benchHolder == null)
      return List.of();
    return SafeOperations.safely(() -> {
      BenchBlock bench = benchHolder.getComponent(BenchBlock.getComponentType());
      if (bench == null)
        return List.of();
      Set<String> tags = bench.getGrantedAugmentTags();
      // Null or empty tags give an empty list; otherwise the tags are returned sorted.
      return tags == null || tags.isEmpty() ? List.of() : sortedCopy(tags);
    }, List.of(), "Failed to read bench augments");
  }

  static void addAugmentDetails(List<Message> lines, @Nullable AugmentDisplayData data) {
    if (data == null)
      return;
    // A positive maxLevel gives "2 / 3"; otherwise only the level is shown. "(Max)" is appended
    // only when maxLevel is positive, while the green maxed colour does not depend on maxLevel.
    String level = data.maxLevel() > 0 ? data.level() + " / " + data.maxLevel()
        : String.valueOf(data.level());
    FormatUtils.addLine(lines, "Augment Level: ",
        Message.raw(level + (data.isMaxed() && data.maxLevel() > 0 ? " (Max)" : ""))
            .color(data.isMaxed() ? "#2ecc71" : "#3498db"));
    FormatUtils.addLine(lines, "Range: ", Message.raw(formatRadius(data.radius()) + " blocks"));

    if (!data.grants().isEmpty()) {
      FormatUtils.addLine(lines, "Grants: ", Message.raw(formatTags(data.grants()))
          .color("#2ecc71"));
    }
    if (!data.isMaxed()) {
      if (!data.nextRequires().isEmpty()) {
        FormatUtils.addLine(lines, "Next Needs: ", Message.raw(formatTags(data.nextRequires()))
            .color("#f39c12"));
      }
      if (!data.nextCost().isEmpty()) {
        // A header row with an empty purple value comes first, followed by one indented "name xN"
        // row per material.
        FormatUtils.addLine(lines, "Next Level: ", Message.raw("").color("#8e44ad"));
        for (ProcessingDisplayData.UpgradeMaterial mat : data.nextCost()) {
          String matName = FormatUtils.simplifyItemName(mat.getItemId());
          FormatUtils.addLine(lines, "  ",
              Message.raw(matName + " x" + mat.getQuantity()).color("#bdc3c7"));
        }
      }
    }
  }

  static void addBenchAugments(List<Message> lines, List<String> augments) {
    if (augments == null || augments.isEmpty())
      return;
    FormatUtils.addLine(lines, "Augments: ", Message.raw(formatTags(augments))
        .color("#2ecc71"));
  }

  static String formatTags(Collection<String> tags) {
    StringBuilder sb = new StringBuilder();
    for (String tag : tags) {
      if (tag == null || tag.isBlank())
        continue;
      if (sb.length() > 0)
        sb.append(", ");
      // Keeps the text after the last dot and turns underscores into spaces before
      // capitalizeWords, so "a.b.fire_tag" becomes "fire tag" first. Tags with no dot are kept
      // whole; null or blank tags are skipped, and if all are skipped the result is "".
      String name = tag.substring(tag.lastIndexOf('.') + 1).replace('_', ' ');
      sb.append(FormatUtils.capitalizeWords(name));
    }
    return sb.toString();
  }

  private static String formatRadius(double radius) {
    // Example: radius 5.0 prints "5" and radius 2.5 prints "2.5".
    return radius == Math.rint(radius)
        ? String.valueOf((long) radius)
        : String.format("%.1f", radius);
  }

  private static List<String> asList(@Nullable String[] values) {
    // A null array and an empty array both become List.of(); any other array is wrapped as a
    // fixed-size list.
    return values == null || values.length == 0 ? List.of() : Arrays.asList(values);
  }

  private static List<String> sortedCopy(Set<String> values) {
    List<String> list = new ArrayList<>(values);
    // Sorting ignores case, so "fire" and "Frost" order alphabetically regardless of capitals.
    list.sort(String::compareToIgnoreCase);
    return list;
  }
}
