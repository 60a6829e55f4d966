/*
 * Turns rune items and bound ability loadouts into tooltip rows that are appended to a list the
 * caller supplies. For a bare rune item, addItemAbility picks addCore or addSupport by the kind of
 * ability the item carries. For a loadout, addLoadout walks each line and prints the core, then
 * its supports, then lineSummary and the rows from effectLines. Stat lists go through statRows,
 * which orders them with statOrder and packs the statText strings into rows of about ROW_CHARS
 * characters. Keyword, effect, element and item names fall back to prettified ids when the asset
 * or its name is missing, and number supplies the compact numeric form used throughout.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.protocol.AbilityCostType;
import com.hypixel.hytale.protocol.Color;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.item.config.AbilityKeyword;
import com.hypixel.hytale.server.core.asset.type.item.config.CoreItemAbility;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemAbility;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemTranslationProperties;
import com.hypixel.hytale.server.core.asset.type.item.config.SupportItemAbility;
import com.hypixel.hytale.server.core.asset.util.ColorParseUtil;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;
import com.sellalia.model.AbilityLoadoutData;
import com.sellalia.util.AbilityLoadouts;
import com.sellalia.util.ItemQualities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Renders {@link AbilityLoadoutData} into Message lines for the Sellalia
 * tooltip – rune rows, loadout rows, elements and item-tooltip abilities.
 */
public final class SellaliaAbilityInfoFormatter {

  /**
   * Friendly stat names. Multi-word entries use proper spacing ("AoE size", not
   * "AoESize").
   */
  private static final Map<String, String> ATTRIBUTE_NAMES = Map.ofEntries(
      Map.entry("AoeScale", "AoE size"),
      Map.entry("ProjectileSize", "Projectile size"),
      Map.entry("Speed", "Projectile speed"),
      Map.entry("RicochetRange", "Ricochet range"),
      Map.entry("SplitChildDamage", "Split projectile damage"),
      Map.entry("SplitChildScale", "Split projectile size"),
      Map.entry("SplitChildAoeScale", "Split projectile area"));

  /** Singular unit for flat additive stats. */
  private static final Map<String, String> ADDITIVE_UNITS = Map.of(
      "Fork", "projectile",
      "Ricochet", "hit");

  /** Approximate tooltip row width in characters before wrapping. */
  static final int ROW_CHARS = 54;

  /**
   * Throwing here blocks instances even when the constructor is reached through reflection.
   */
  private SellaliaAbilityInfoFormatter() {
    throw new UnsupportedOperationException("Utility class");
  }

  /*
   * ==================== ITEM TOOLTIP (bare rune) ====================
   */

  static void addItemAbility(List<Message> lines, @Nullable Item item) {
    // A null item or an item with no ability adds nothing, and so does any ability that is neither
    // a core nor a support.
    ItemAbility ability = item != null ? item.getAbility() : null;
    if (ability instanceof CoreItemAbility core) {
      addCore(lines, core);
    } else if (ability instanceof SupportItemAbility support) {
      addSupport(lines, support);
    }
  }

  private static void addCore(List<Message> lines, CoreItemAbility core) {
    FormatUtils.addLine(lines, "Rune: ", "Ability", "#9b59b6");
    // The cost row needs a positive cost and a real cost type, so zero Mana, or any cost with type
    // None, shows no row.
    if (core.getCost() > 0
        && core.getCostType() != null
        && core.getCostType() != AbilityCostType.None) {
      FormatUtils.addLine(lines, "Cost: ", costText(core.getCost(), core.getCostType().name()));
    }
    if (core.getCooldownS() > 0) {
      FormatUtils.addLine(lines, "Cooldown: ", Message.raw(number(core.getCooldownS()) + "s"));
    }
    // Passing true drops keywords not flagged showOnTooltip; if every keyword is dropped, keywords
    // returns null and the Tags row is skipped.
    Message tags =
        keywords(core.getAbilityKeywords() != null ? Arrays.asList(core.getAbilityKeywords()) : null, true);
    if (tags != null) {
      FormatUtils.addLine(lines, "Tags: ", tags.color("#bdc3c7"));
    }
    // Weapons are read from the ability's packet form; a null or empty array leaves out the
    // Requires row.
    String[] weapons = core.toPacket().weapons;
    if (weapons != null && weapons.length > 0) {
      FormatUtils.addLine(lines, "Requires: ",
          Message.raw(String.join(", ", weapons)).color("#f39c12"));
    }
  }

  private static void addSupport(List<Message> lines, SupportItemAbility support) {
    FormatUtils.addLine(lines, "Rune: ", "Modifier", "#8e44ad");

    // Support keyword lists are shown unfiltered, so tooltipOnly is false here.
    Message any = keywords(list(support.getRequiresAnyAbilityKeyword()), false);
    Message all = keywords(list(support.getRequiresAllAbilityKeywords()), false);
    // This row is always added: any-keywords when there are some, "Any ability" when there are
    // neither any- nor all-keywords, and an empty value when only all-keywords exist, which the
    // Needs all row below then lists.
    FormatUtils.addLine(lines, "Works with: ",
        any != null
            ? any.color("#2ecc71")
            : all == null
                ? Message.raw("Any ability").color("#2ecc71")
                : Message.raw(""));
    if (all != null) {
      FormatUtils.addLine(lines, "Needs all: ", all.color("#2ecc71"));
    }

    Message excludes = keywords(list(support.getExcludesAnyAbilityKeyword()), false);
    if (excludes != null) {
      FormatUtils.addLine(lines, "Not with: ", excludes.color("#e74c3c"));
    }

    // Only the first modifier row carries the label; later rows are indented two spaces so wrapped
    // stats line up under it.
    List<Message> mods = modifiers(support.getAttributeModifiers());
    for (int i = 0; i < mods.size(); i++) {
      FormatUtils.addLine(lines, i == 0 ? "Modifies: " : "  ", mods.get(i));
    }

    if (support.getConvertElement() != null) {
      FormatUtils.addLine(lines, "Converts to: ", element(support.getConvertElement()));
    }
    Message onHit = effectNames(list(support.getOnHitEffects()));
    if (onHit != null) {
      FormatUtils.addLine(lines, "On hit: ", onHit);
    }
  }

  /* ==================== LOADOUT (bound abilities) ==================== */

  static void addLoadout(List<Message> lines, @Nullable AbilityLoadoutData data) {
    if (data == null)
      return;
    // Data with no abilities gets a single "None bound" row, and the hasAbilities check in the
    // loop condition keeps its lines from being listed.
    if (!data.hasAbilities()) {
      FormatUtils.addLine(lines, "Abilities: ", "None bound", "#95a5a6");
    }
    for (int i = 0; data.hasAbilities() && i < data.lines().size(); i++) {
      AbilityLoadoutData.Line line = data.lines().get(i);
      // Labels count from 1 while the index counts from 0, and empty slots still use up a number,
      // so a loadout may show Ability 1 and Ability 3.
      String label = "Ability " + (i + 1) + ": ";
      if (line.isEmpty()) {
        FormatUtils.addLine(lines, label, "Empty", "#95a5a6");
        continue;
      }
      FormatUtils.addLine(lines, label, itemName(line.coreItemId()));

      for (AbilityLoadoutData.Support s : line.supports()) {
        // Active supports show the item name in its quality colour; inactive ones add their reason
        // in brackets and are tinted red.
        FormatUtils.addLine(lines, "  + ",
            s.active()
                ? itemName(s.itemId())
                : Message.raw("").insert(itemName(s.itemId())).insert(" (" + s.reason() + ")")
                    .color("#e74c3c"));
      }
      Message summary = lineSummary(line);
      if (summary != null)
        FormatUtils.addLine(lines, "  ", summary);
      for (Message m : effectLines(line))
        FormatUtils.addLine(lines, "  ", m);
    }

    if (data.runeCapacity() > 0) {
      FormatUtils.addLine(lines, "Runestones: ",
          Message.raw(data.storedRunes() + " / " + data.runeCapacity()));
    }
  }

  /**
   * One line: cost + cooldown.
   * <p>
   * 
   * <pre>
   * 50 Mana · 20s cooldown
   * 25 Health
   * </pre>
   */
  @Nullable
  public static Message lineSummary(AbilityLoadoutData.Line line) {
    // Pieces are inserted into an empty root message. Example: cost 50 with type Mana and cooldown
    // 20 gives "50 Mana · 20s cooldown". A set cost type with cost 0 still prints "0 Mana".
    // Returns null when there is neither a cost type nor a positive cooldown, so addLoadout skips
    // the row.
    Message out = Message.raw("");
    boolean any = false;
    if (line.costType() != null) {
      out.insert(costText(line.cost(), line.costType()));
      any = true;
    }
    if (line.cooldown() > 0) {
      if (any)
        out.insert(Message.raw(" · ").color("#95a5a6"));
      out.insert(Message.raw(number(line.cooldown()) + "s cooldown").color("#ecf0f1"));
      any = true;
    }
    return any ? out : null;
  }

  /** Display-only convenience – renders everything. */
  public static List<Message> effectLines(AbilityLoadoutData.Line line) {
    return effectLines(line, true, true);
  }

  /**
   * "Does" rows (effect stats, element, on-hit) and "does nothing" rows
   * (inactive stats/supports) are separately filterable.
   */
  public static List<Message> effectLines(AbilityLoadoutData.Line line,
      boolean effects, boolean warnings) {
    List<Message> out = new ArrayList<>();
    // Stats are split on their relevant flag: relevant ones render as effects and the rest as "No
    // effect here" warnings.
    List<AbilityLoadoutData.Stat> used = line.stats().stream()
        .filter(AbilityLoadoutData.Stat::relevant).toList();
    List<AbilityLoadoutData.Stat> wasted = line.stats().stream()
        .filter(s -> !s.relevant()).toList();

    if (effects)
      out.addAll(statRows(null, used, true));
    if (effects && line.element() != null) {
      out.add(Message.raw("Damage becomes ").color("#bdc3c7").insert(element(line.element())));
    }
    // The on-hit text is built even when effects is false, but it is only added when effects is
    // true.
    Message onHit = effectNames(line.onHit());
    if (effects && onHit != null)
      out.add(Message.raw("On hit: ").color("#bdc3c7").insert(onHit));

    // With warnings off, the method returns right after the effect rows; effects false with
    // warnings true yields only warning rows.
    if (!warnings)
      return out;

    out.addAll(statRows("No effect here: ", wasted, false));
    // Each inactive support also gets its own warning row, besides the red suffix that addLoadout
    // gives it on its support line.
    for (AbilityLoadoutData.Support s : line.supports()) {
      if (s.active())
        continue;
      out.add(Message.raw("").insert(itemName(s.itemId()))
          .insert(Message.raw(" does nothing: " + s.reason()).color("#e74c3c")));
    }
    return out;
  }

  /**
   * Packs stat texts into rows of roughly {@link #ROW_CHARS} characters
   * separated by " · ", starting the first row with the gray {@code prefix}
   * when given.
   */
  static List<Message> statRows(@Nullable String prefix, List<AbilityLoadoutData.Stat> stats,
      boolean colored) {
    List<Message> rows = new ArrayList<>();
    // Empty input returns no rows, so a prefix is never shown alone.
    if (stats.isEmpty())
      return rows;
    // The list is copied before sorting because effectLines passes unmodifiable Stream.toList()
    // results; List.sort is stable, so stats with the same order key keep their input order.
    List<AbilityLoadoutData.Stat> ordered = new ArrayList<>(stats);
    ordered.sort(Comparator.comparingInt(SellaliaAbilityInfoFormatter::statOrder));

    Message row = prefix != null ? Message.raw(prefix).color("#95a5a6") : Message.raw("");
    int used = prefix != null ? prefix.length() : 0;
    boolean empty = true;
    for (AbilityLoadoutData.Stat st : ordered) {
      String text = statText(st);
      // A row breaks only when it already holds text, so a stat longer than ROW_CHARS still gets a
      // row of its own. The 3 counts the " · " separator. Example: used 50 and a 6-character stat
      // give 50 + 3 + 6 = 59 > 54, so a new row starts.
      if (!empty && used + 3 + text.length() > ROW_CHARS) {
        rows.add(row);
        row = Message.raw("");
        used = 0;
        empty = true;
      }
      if (!empty) {
        row.insert(Message.raw(" · ").color("#95a5a6"));
        used += 3;
      }
      // Uncoloured rows are gray. Otherwise an unchanged value is light gray, an improvement green
      // and a drawback red.
      row.insert(Message.raw(text).color(!colored ? "#95a5a6"
          : st.value() == st.base() ? "#bdc3c7" : st.isBetter() ? "#2ecc71" : "#e74c3c"));
      used += text.length();
      empty = false;
    }
    rows.add(row);
    return rows;
  }

  /** Cost first, then cooldown, then improvements, then drawbacks. */
  private static int statOrder(AbilityLoadoutData.Stat st) {
    if ("Cost".equals(st.attribute()))
      return 0;
    if ("Cooldown".equals(st.attribute()))
      return 1;
    return st.isBetter() ? 2 : 3;
  }

  /**
   * One stat as text, labeled and always signed: {@code AoE size +150%},
   * {@code Fork +2 projectiles}. Multipliers show the percentage change; a flat
   * additive shows the absolute delta.
   */
  public static String statText(AbilityLoadoutData.Stat s) {
    // An additive stat shows the absolute delta. Example: base 1 and value 3 give "+2" and a
    // plural unit such as "projectiles"; a delta of exactly ±1 keeps the unit singular. Attributes
    // without a unit show the bare number.
    if (s.additive()) {
      float delta = s.value() - s.base();
      String unit = ADDITIVE_UNITS.get(s.attribute());
      return attributeName(s.attribute()) + " " + signed(delta)
          + (unit != null ? " " + unit + (Math.abs(delta) == 1f ? "" : "s") : "");
    }
    // A multiplier stat shows the rounded percent change. Example: base 1 and value 2.5 give (2.5
    // / 1 − 1) × 100 = 150, shown as "+150%". A zero base shows "+0%" and avoids dividing by zero.
    float pct = s.base() != 0f ? (s.value() / s.base() - 1f) * 100f : 0f;
    return attributeName(s.attribute()) + " " + signed(Math.round(pct)) + "%";
  }

  public static String attributeName(String attribute) {
    // Entries in ATTRIBUTE_NAMES take precedence; any other attribute id is prettified.
    String name = ATTRIBUTE_NAMES.get(attribute);
    return name != null ? name : FormatUtils.prettifyName(attribute);
  }

  /** Raw modifier maps (item tooltip), as display stats then rendered. */
  static List<Message> modifiers(@Nullable Map<String, StaticModifier[]> mods) {
    if (mods == null || mods.isEmpty())
      return List.of();
    // Each stat returned by AbilityLoadouts.stats is rebuilt with its last constructor flag set to
    // true, and then rendered coloured with no prefix.
    List<AbilityLoadoutData.Stat> stats = AbilityLoadouts
        .stats(null, Set.of(), true, List.of(mods)).stream()
        .map(s -> new AbilityLoadoutData.Stat(s.attribute(), s.base(), s.value(), s.additive(), true))
        .toList();
    return statRows(null, stats, true);
  }

  /**
   * Translated keyword names joined by ", ".
   *
   * @param tooltipOnly keep only {@code showOnTooltip} keywords (item-tooltip
   *                    noise filter)
   */
  @Nullable
  public static Message keywords(@Nullable List<String> ids, boolean tooltipOnly) {
    if (ids == null || ids.isEmpty())
      return null;
    Message out = Message.raw("");
    boolean first = true;
    for (String id : ids) {
      // Unknown keyword ids are shown raw and are never filtered out, even when tooltipOnly is
      // true.
      AbilityKeyword kw = AbilityKeyword.getAssetMap().getAsset(id);
      if (tooltipOnly && kw != null && !kw.isShowOnTooltip())
        continue;
      if (!first)
        out.insert(", ");
      out.insert(kw != null && kw.getName() != null ? Message.translation(kw.getName())
          : Message.raw(id));
      first = false;
    }
    // If first is still true, nothing was written because every keyword was filtered out, so null
    // is returned instead of an empty message.
    return first ? null : out;
  }

  @Nullable
  private static Message effectNames(@Nullable List<String> ids) {
    if (ids == null || ids.isEmpty())
      return null;
    StringBuilder sb = new StringBuilder();
    for (String id : ids) {
      if (sb.length() > 0)
        sb.append(", ");
      EntityEffect effect = EntityEffect.getAssetMap().getAsset(id);
      // An effect's name is used as raw text, not translated, when it is non-empty; otherwise the
      // id is prettified. All names are joined into one orange message.
      sb.append(effect != null && effect.getName() != null && !effect.getName().isEmpty()
          ? effect.getName()
          : FormatUtils.prettifyName(id));
    }
    return Message.raw(sb.toString()).color("#f39c12");
  }

  /** Element name in its damage text color, yellow if it has none. */
  public static Message element(String causeId) {
    Message name = Message.raw(FormatUtils.prettifyName(causeId));
    DamageCause cause = DamageCause.getAssetMap().getAsset(causeId);
    // Uses the damage cause's text colour when both the asset and its colour resolve; an unknown
    // cause id still shows its prettified name.
    Color color = cause != null ? cause.resolveDamageTextColor() : null;
    return color != null ? name.color(ColorParseUtil.colorToHexString(color))
        : name.color("#f1c40f");
  }

  /** Item name in its translated, quality-tinted style. */
  public static Message itemName(String itemId) {
    // A null or unknown id falls back to FormatUtils.formatItemName. The name stays uncoloured
    // unless the item exists and its quality index maps to a colour.
    Item item = itemId != null ? Item.getAssetMap().getAsset(itemId) : null;
    ItemTranslationProperties t = item != null ? item.getTranslationProperties() : null;
    Message name = t != null && t.getName() != null
        ? Message.translation(t.getName())
        : Message.raw(FormatUtils.formatItemName(itemId));
    String color = item != null ? ItemQualities.colorHex(item.getQualityIndex()) : null;
    return color != null ? name.color(color) : name;
  }

  /** The loadout's non-empty abilities in order, comma-separated. */
  @Nullable
  static Message abilitySummary(@Nullable AbilityLoadoutData data) {
    if (data == null || !data.hasAbilities())
      return null;
    Message out = Message.raw("");
    boolean first = true;
    // If hasAbilities is true but every line is empty, the result is an empty message rather than
    // null.
    for (AbilityLoadoutData.Line line : data.lines()) {
      if (line.isEmpty())
        continue;
      if (!first)
        out.insert(", ");
      out.insert(itemName(line.coreItemId()));
      first = false;
    }
    return out;
  }

  /**
   * Cost with its kind's color: {@code 50 Mana} (blue), {@code 25 Health} (red),
   * any other kind gold.
   */
  private static Message costText(float cost, String costType) {
    // Example: (50, "Mana") gives "50 Mana" in blue. Any kind other than Mana or Health falls to
    // the gold default.
    String color = switch (costType) {
      case "Mana" -> "#00BFFF";
      case "Health" -> "#e74c3c";
      default -> "#f39c12";
    };
    return Message.raw(number(cost) + " " + costType).color(color);
  }

  @Nullable
  private static List<String> list(@Nullable String[] values) {
    // A null array stays null, which keywords and effectNames treat as absent.
    return values != null ? Arrays.asList(values) : null;
  }

  private static String signed(float v) {
    // Zero also gets "+"; negative values carry their own minus sign from number.
    return (v >= 0 ? "+" : "") + number(v);
  }

  /** Whole numbers without a decimal point, others to two places with one trailing zero trimmed. */
  public static String number(float v) {
    // Whole values print through a long cast, so 20.0 gives "20". Others are formatted to two
    // places with Locale.ROOT so the separator is always '.', and one trailing zero is trimmed:
    // 1.50 gives "1.5" and 0.25 stays "0.25".
    if (v == Math.rint(v))
      return String.valueOf((long) v);
    String s = String.format(Locale.ROOT, "%.2f", v);
    return s.endsWith("0") ? s.substring(0, s.length() - 1) : s;
  }
}
