/*
 * Turns a player's world state into the colored text of an on-screen clock. The buildClockMessage
 * overloads read an ordered list of elements for the first or second row from
 * ClockDisplaySettings, build one colored Message per element, and join them with a grey
 * separator. That separator is a newline for vertical layouts and " | " otherwise. Time elements
 * come either straight from the store's WorldTimeResource or from a ClockTimeState snapshot.
 * Biome, zone and weather come either from live component lookups or from a WorldStateCache; the
 * cached getters only read that cache, and refreshWorldStateCache is what fills it from the live
 * lookups.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.assetstore.map.IndexedLookupTableAssetMap;
import com.hypixel.hytale.builtin.weather.components.WeatherTracker;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.weather.config.Weather;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.ClockDisplaySettings;
import com.sellalia.model.ClockTimeState;
import com.sellalia.model.WorldStateCache;
import com.sellalia.util.AreaRules;
import com.sellalia.util.SafeOperations;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;

public class SellaliaClockFormatter {
    /**
     * Display names indexed by moon phase number, eight entries for phases 0 through 7;
     * getMoonPhaseName maps any other number to "Unknown".
     */
    private static final String[] MOON_PHASES = {
        "New Moon",
        "Waxing Crescent",
        "First Quarter",
        "Waxing Gibbous",
        "Full Moon",
        "Waning Gibbous",
        "Last Quarter",
        "Waning Crescent"
    };

    /**
     * DateTimeFormatter is immutable and thread-safe, so both patterns are built once and shared;
     * they are used only for the real-world clock in formatRealTime, while game time is formatted
     * by hand in formatTimeWithMinutes. The text for the "a" marker follows the default locale.
     */
    private static final DateTimeFormatter TIME_FMT_24 = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter TIME_FMT_12 = DateTimeFormatter.ofPattern("h:mm a");

    /**
     * Time format enumeration
     */
    public enum TimeFormat {
        /**
         * Selects how formatTimeWithMinutes renders the hour; any value other than
         * TWENTY_FOUR_HOUR, including null, takes the 12-hour branch.
         */
        TWELVE_HOUR,
        TWENTY_FOUR_HOUR
    }

    /**
     * Game time record containing hour and day progress
     */
    public static final class GameTime {
        /**
         * Immutable pair fed to formatTimeWithMinutes: hour supplies the hour digits, while
         * dayProgress is read as a fraction of a day and only its minutes are used; the two are
         * not checked against each other.
         */
        private final int hour;
        private final float dayProgress;

        public GameTime(final int hour, final float dayProgress) {
            this.hour = hour;
            this.dayProgress = dayProgress;
        }

        public int getHour() {
            return this.hour;
        }

        public float getDayProgress() {
            return this.dayProgress;
        }
    }

    /**
     * Maps the layout's use24Hour flag onto the enum so the live and snapshot time builders choose
     * the format the same way.
     */
    private static TimeFormat resolveTimeFormat(final boolean use24Hour) {
        return use24Hour ? TimeFormat.TWENTY_FOUR_HOUR : TimeFormat.TWELVE_HOUR;
    }

    /**
     * Formats game time with minutes
     */
    public static String formatTimeWithMinutes(final GameTime time, final TimeFormat format) {
        // A null time prints "-", the same placeholder the message builders use for missing time
        // data.
        if (time == null) {
            return "-";
        }

        final int hour = time.getHour();
        final float dayProgress = time.getDayProgress();
        // Minutes come from the fractional part of dayProgress times 24, not from hour. For
        // dayProgress 0.5625, absoluteHours is 13.5 and minutes is (int)(0.5 * 60) = 30; the cast
        // truncates, so partial minutes are dropped, never rounded up.
        final float absoluteHours = dayProgress * 24f;
        final int minutes = (int) ((absoluteHours - (int) absoluteHours) * 60);

        if (format == TimeFormat.TWENTY_FOUR_HOUR) {
            // Both fields are zero-padded to two digits, so hour 7 with 5 minutes gives "07:05".
            return String.format("%02d:%02d", hour, minutes);
        }

        // 12-hour format
        int displayHour = hour % 12;
        // Hours 0 and 12 both reach 0 here and are shown as 12. So hour 0 prints "12:xx AM", hour
        // 12 prints "12:xx PM" because the period test is hour < 12, and hour 13 with 30 minutes
        // prints "1:30 PM".
        if (displayHour == 0) {
            displayHour = 12;
        }
        final String period = hour < 12 ? "AM" : "PM";

        return String.format("%d:%02d %s", displayHour, minutes, period);
    }

    public static String formatDate(final LocalDateTime dateTime) {
        if (dateTime == null) {
            return "Day 1";
        }

        // Day is day-of-year, not day-of-month: February 1 gives "Day 32". A null date prints "Day
        // 1" with no year.
        final int day = dateTime.getDayOfYear();
        final int year = dateTime.getYear();

        return String.format("Day %d, Year %d", day, year);
    }

    /**
     * Shared by the location, chunk and cache-refresh code; a null player or transform yields
     * null, which each caller turns into its own fallback.
     */
    private static Vector3d getPlayerPosition(final PlayerRef playerRef) {
        if (playerRef == null) {
            return null;
        }
        final Transform transform = playerRef.getTransform();
        return transform == null ? null : transform.getPosition();
    }

    public static String getPlayerLocation(final PlayerRef playerRef) {
        // SafeOperations.safely receives the lambda, "Unknown" and a message text; the lambda also
        // returns "Unknown" itself when no position exists.
        return SafeOperations.safely(() -> {
            final Vector3d position = getPlayerPosition(playerRef);
            if (position == null) {
                return "Unknown";
            }

            // Flooring before the int cast moves negative coordinates toward negative infinity: x
            // = -0.5 becomes -1, whereas a plain cast would give 0 and name the wrong block.
            final int x = (int) StrictMath.floor(position.x);
            final int y = (int) StrictMath.floor(position.y);
            final int z = (int) StrictMath.floor(position.z);
            return String.format("X: %d, Y: %d, Z: %d", x, y, z);
        }, "Unknown", "Failed to resolve player location");
    }

    public static String getChunkCoords(final PlayerRef playerRef) {
        return SafeOperations.safely(() -> {
            final Vector3d position = getPlayerPosition(playerRef);
            if (position == null) {
                return "Unknown";
            }

            final int x = (int) StrictMath.floor(position.x);
            final int z = (int) StrictMath.floor(position.z);

            // Chunk indices come from the floored block coordinates, the same math
            // refreshWorldStateCache uses for its biome and zone key; only X and Z feed the chunk
            // pair.
            final int chunkX = ChunkUtil.chunkCoordinate(x);
            final int chunkZ = ChunkUtil.chunkCoordinate(z);

            return String.format("%d, %d", chunkX, chunkZ);
        }, "Unknown", "Failed to resolve chunk coords");
    }

    public static String getBiomeName(final Store<EntityStore> store, final PlayerRef playerRef) {
        // Store and player are checked before the lambda, so the missing-player case returns
        // "Unknown" without entering SafeOperations.
        if (playerRef == null || store == null) {
            return "Unknown";
        }

        return SafeOperations.safely(() -> {
            // The biome is read from the Player component's WorldMapTracker, found through the
            // entity reference held by playerRef; each missing link in that chain returns
            // "Unknown".
            final Player player = store.getComponent(playerRef.getReference(), Player.getComponentType());
            if (player == null) {
                return "Unknown";
            }

            final WorldMapTracker worldMapTracker = player.getWorldMapTracker();
            if (worldMapTracker == null) {
                return "Unknown";
            }

            final String biomeName = worldMapTracker.getCurrentBiomeName();
            if (biomeName == null || biomeName.isEmpty()) {
                return "Unknown";
            }

            // Raw biome names go through the same cleanup as weather ids: an optional zone prefix
            // is cut, underscores become spaces and the words are passed to capitalizeWords.
            return formatWeatherName(biomeName);
        }, "Unknown", "Failed to resolve biome");
    }

    public static String getZoneName(final Store<EntityStore> store, final PlayerRef playerRef) {
        if (playerRef == null || store == null) {
            return "Unknown";
        }

        return SafeOperations.safely(() -> {
            final Player player = store.getComponent(playerRef.getReference(), Player.getComponentType());
            if (player == null) {
                return "Unknown";
            }

            final WorldMapTracker worldMapTracker = player.getWorldMapTracker();
            if (worldMapTracker == null) {
                return "Unknown";
            }

            // Same lookup chain as getBiomeName, but it ends at the tracker's current zone record;
            // a null record or a null or empty zoneName both read as "Unknown".
            final WorldMapTracker.ZoneDiscoveryInfo zoneInfo = worldMapTracker.getCurrentZone();
            if (zoneInfo == null || zoneInfo.zoneName() == null || zoneInfo.zoneName().isEmpty()) {
                return "Unknown";
            }

            // The name is cleaned first and then matched against the known zone names, so the
            // matching sees spaces, not underscores.
            final String zoneName = formatWeatherName(zoneInfo.zoneName());
            return formatZoneWithSuffix(zoneName);
        }, "Unknown", "Failed to resolve zone");
    }

    /**
     * Case-insensitive substring tests, checked in order, replace a recognized zone name with a
     * fixed label carrying its zone number. Any name containing "frontier" also maps to Z3.
     * Unmatched names are returned as already cleaned.
     */
    private static String formatZoneWithSuffix(final String zoneName) {
        if (zoneName == null) {
            return "Unknown";
        }

        final String lower = zoneName.toLowerCase();
        if (lower.contains("emerald grove")) {
            return "Emerald Grove (Z1)";
        }
        if (lower.contains("howling sands")) {
            return "Howling Sands (Z2)";
        }
        if (lower.contains("whisperfrost") || lower.contains("frontier")) {
            return "Whisperfrost Frontiers (Z3)";
        }
        if (lower.contains("devastated")) {
            return "Devastated Lands (Z4)";
        }
        return zoneName;
    }

    public static String getWeatherName(final Store<EntityStore> store, final PlayerRef playerRef) {
        if (playerRef == null || store == null) {
            return "Clear";
        }

        return SafeOperations.safely(() -> {
            // Weather is read from the player entity's WeatherTracker component, so the value is
            // per player entity rather than per world.
            final WeatherTracker weatherTracker = store.getComponent(playerRef.getReference(), WeatherTracker.getComponentType());
            if (weatherTracker == null) {
                return "Clear";
            }

            final int weatherIndex = weatherTracker.getWeatherIndex();
            // Index 0 means no weather/clear
            if (weatherIndex == 0) {
                return "Clear";
            }

            // Nonzero indices are resolved by index through the Weather asset map. A missing map,
            // an index with no asset, or an asset without an id all fall back to "Clear".
            final IndexedLookupTableAssetMap<String, Weather> weatherMap = Weather.getAssetMap();
            if (weatherMap == null) {
                return "Clear";
            }

            final Weather weather = weatherMap.getAsset(weatherIndex);
            if (weather == null) {
                return "Clear";
            }

            final String weatherId = weather.getId();
            if (weatherId == null || weatherId.isEmpty()) {
                return "Clear";
            }

            // An id such as "Zone1_Rain" is cut to "Rain" by formatWeatherName before
            // capitalizeWords is applied.
            return formatWeatherName(weatherId);
        }, "Clear", "Failed to resolve weather");
    }

    // ===========================================
    // Cached Versions - Use WorldStateCache
    // ===========================================

    public static void refreshWorldStateCache(final Store<EntityStore> store, final PlayerRef playerRef, final WorldStateCache cache) {
        // Does nothing when the cache, store or player is missing. Otherwise each of the four
        // cached values is recomputed only when the cache reports it stale. One timestamp is used
        // for every check and update, so all four share the same notion of now.
        if (cache == null || store == null || playerRef == null) {
            return;
        }

        final long nowMs = System.currentTimeMillis();

        // Get player position once for all cache checks
        final Vector3d position = getPlayerPosition(playerRef);
        // Without a position there is no chunk to key biome and zone on, so the whole refresh is
        // skipped, weather and area rules included, and the old cache values remain.
        if (position == null) {
            return;
        }

        // Same flooring and chunk math as getChunkCoords. Biome and zone validity is checked
        // against this chunk pair as well as the time, while weather and area rules are checked
        // against time only.
        final int chunkX = ChunkUtil.chunkCoordinate((int) StrictMath.floor(position.x));
        final int chunkZ = ChunkUtil.chunkCoordinate((int) StrictMath.floor(position.z));

        // Update biome cache if needed
        if (!cache.isBiomeValid(chunkX, chunkZ, nowMs)) {
            // The live getter is used here, so a failed lookup stores its fallback, "Unknown", in
            // the cache just like a real name.
            final String biome = getBiomeName(store, playerRef);
            cache.updateBiome(biome, chunkX, chunkZ, nowMs);
        }

        // Update zone cache if needed
        if (!cache.isZoneValid(chunkX, chunkZ, nowMs)) {
            final String zone = getZoneName(store, playerRef);
            cache.updateZone(zone, chunkX, chunkZ, nowMs);
        }

        // Update weather cache if needed
        if (!cache.isWeatherValid(nowMs)) {
            final String weather = getWeatherName(store, playerRef);
            cache.updateWeather(weather, nowMs);
        }

        // Update area rules cache if needed
        if (!cache.isAreaRulesValid(nowMs)) {
            // Area rules are described from the exact position, not the chunk; this stored text is
            // what the cached AREA_RULES element later reads.
            cache.updateAreaRules(AreaRules.describePlayerArea(store, position), nowMs);
        }
    }

    /**
     * Gets the biome name from cache.
     */
    public static String getBiomeNameCached(final Store<EntityStore> store, final PlayerRef playerRef, final WorldStateCache cache) {
        // Reads only the cache, so "Unknown" is shown until a refresh has stored a biome.
        if (cache != null && cache.getBiomeName() != null) {
            return cache.getBiomeName();
        }
        return "Unknown";
    }

    /**
     * Gets the zone name from cache.
     */
    public static String getZoneNameCached(final Store<EntityStore> store, final PlayerRef playerRef, final WorldStateCache cache) {
        // Falls back to "Unknown" like the biome getter, while the weather getter below falls back
        // to "Clear"; these match the defaults of the live versions.
        if (cache != null && cache.getZoneName() != null) {
            return cache.getZoneName();
        }
        return "Unknown";
    }

    /**
     * Gets the weather name from cache.
     */
    public static String getWeatherNameCached(final Store<EntityStore> store, final PlayerRef playerRef, final WorldStateCache cache) {
        if (cache != null && cache.getWeatherName() != null) {
            return cache.getWeatherName();
        }
        return "Clear";
    }

    /**
     * Shared cleanup for weather ids, biome names and zone names. Null or empty input becomes
     * "Clear", although the biome and zone callers have already excluded that case.
     */
    private static String formatWeatherName(final String weatherId) {
        if (weatherId == null || weatherId.isEmpty()) {
            return "Clear";
        }

        String formatted = weatherId;

        // Remove zone prefix if present
        if (formatted.toLowerCase().contains("zone")) {
            // The prefix is cut only when the lowercased id contains "zone" and a character
            // follows the first underscore: "Zone1_Heavy_Rain" becomes "Heavy_Rain", while "zone_"
            // is left unchanged at this step.
            final int firstUnderscore = formatted.indexOf('_');
            if (firstUnderscore != -1 && firstUnderscore < formatted.length() - 1) {
                formatted = formatted.substring(firstUnderscore + 1);
            }
        }

        // Replace underscores with spaces
        formatted = formatted.replace('_', ' ');

        // Capitalize each word using shared utility
        return FormatUtils.capitalizeWords(formatted);
    }

    public static String getMoonPhaseName(final int moonPhase) {
        // The bounds check keeps out-of-range phases from indexing the array: 0 gives "New Moon"
        // and 4 gives "Full Moon", while 8 or -1 give "Unknown".
        if (moonPhase >= 0 && moonPhase < MOON_PHASES.length) {
            return MOON_PHASES[moonPhase];
        }
        return "Unknown";
    }

    public static String getTimePeriod(final int hour) {
        // Half-open hour bands: 5–6 is Dawn, 7–17 is Day and 18–19 is Dusk. Every other value,
        // including 0–4, 20–23 and out-of-range hours, falls into Night.
        if (hour >= 5 && hour < 7) {
            return "Dawn";
        } else if (hour >= 7 && hour < 18) {
            return "Day";
        } else if (hour >= 18 && hour < 20) {
            return "Dusk";
        } else {
            return "Night";
        }
    }

    public static String formatRealTime(final boolean use24Hour, final int utcOffset) {
        // Clamp offset to valid range and calculate time using that offset
        final int clamped = Math.max(-12, Math.min(14, utcOffset));
        final LocalTime now = LocalTime.now(ZoneOffset.ofHours(clamped));
        // A local time of 13:05 prints "13:05" in 24-hour mode and "1:05 PM" in 12-hour mode.
        return (use24Hour ? TIME_FMT_24 : TIME_FMT_12).format(now);
    }

    // Sleep: 19:30 (1170 min) to 04:30 (270 min)
    private static final int SLEEP_START_MINUTES = 19 * 60 + 30;  // 1170
    /**
     * The sleep window wraps past midnight, so isSleepTime needs an OR of the two bounds rather
     * than a single range test.
     */
    private static final int SLEEP_END_MINUTES = 4 * 60 + 30;     // 270

    public static boolean isSleepTime(final LocalDateTime gameTime) {
        if (gameTime == null) {
            return false;
        }
        // Hour and minute are folded into minutes since midnight. 19:30 gives 1170 and counts as
        // sleep time, 04:29 gives 269 and counts, 04:30 gives 270 and does not, and noon gives 720
        // and does not. A null time counts as awake.
        final int minutes = gameTime.getHour() * 60 + gameTime.getMinute();
        return minutes >= SLEEP_START_MINUTES || minutes < SLEEP_END_MINUTES;
    }

    public static String getSleepStatus(final LocalDateTime gameTime) {
        return isSleepTime(gameTime) ? "Can Sleep" : "Awake";
    }

    /**
     * Builds a clock message from enabled elements in the given row using Message.
     * @param store The ECS store
     * @param playerRef The player reference
     * @param settings Display settings
     * @param secondRow true for second row, false for first row
     * @return Formatted Message
     */
    public static Message buildClockMessage(final Store<EntityStore> store, final PlayerRef playerRef,
                                            final ClockDisplaySettings settings, final boolean secondRow) {
        // Live variant: every element is read straight from the store and components. No work list
        // is passed, so a fresh list is allocated on each call.
        return buildClockMessage(store, playerRef, settings, secondRow, null);
    }

    public static Message buildClockMessage(final Store<EntityStore> store, final PlayerRef playerRef,
                                            final ClockDisplaySettings settings, final boolean secondRow,
                                            final List<Message> workList) {
        // A caller-supplied list is cleared and filled instead of allocating a new one. Any
        // previous contents are lost, and one list cannot serve two builds at the same time.
        final List<Message> parts = workList != null ? workList : new ArrayList<>();
        if (workList != null) {
            workList.clear();
        }
        // Vertical layouts stack the elements on separate lines; horizontal layouts join them with
        // " | ".
        final String separator = settings.getLayout().isVerticalLayout() ? "\n" : " | ";

        final List<ClockDisplaySettings.ClockElement> elements = secondRow
            ? settings.getSecondRowElements() : settings.getFirstRowElements();

        // Order in the row list is the display order. The switch has no default, so an element
        // value not handled here contributes nothing, and an element listed twice is rendered
        // twice.
        for (final ClockDisplaySettings.ClockElement element : elements) {
            switch (element) {
                case TIME:
                    parts.add(buildTimeMessage(store, settings));
                    break;
                case DATE:
                    parts.add(buildDateMessage(store, settings));
                    break;
                case BIOME:
                    parts.add(buildBiomeMessage(store, playerRef, settings));
                    break;
                case WEATHER:
                    parts.add(buildWeatherMessage(store, playerRef, settings));
                    break;
                case COORDINATES:
                    parts.add(buildCoordsMessage(store, playerRef, settings));
                    break;
                case CHUNK:
                    parts.add(buildChunkMessage(store, playerRef, settings));
                    break;
                case MOON_PHASE:
                    parts.add(buildMoonPhaseMessage(store, settings));
                    break;
                case TIME_PERIOD:
                    parts.add(buildTimePeriodMessage(store, settings));
                    break;
                case ZONE:
                    parts.add(buildZoneMessage(store, playerRef, settings));
                    break;
                case REAL_TIME:
                    parts.add(buildRealTimeMessage(settings));
                    break;
                case SLEEP_INDICATOR:
                    parts.add(buildSleepIndicatorMessage(store, settings));
                    break;
                case AREA_RULES:
                    // Unlike the other elements, area rules add no part at all when the
                    // description is null or empty, so no stray separator appears.
                    addAreaRules(parts, AreaRules.describePlayerArea(store, getPlayerPosition(playerRef)), settings);
                    break;
            }
        }

        return joinMessages(parts, separator);
    }

    /**
     * Builds a clock message using cached state instead of querying store.resource() each time.
     *
     * @param timeState Cached time state
     * @param store The ECS store (only used for non-time elements)
     * @param playerRef The player reference
     * @param settings Display settings
     * @param secondRow true for second row, false for first row
     * @return Formatted Message
     */
    public static Message buildClockMessage(final ClockTimeState timeState, final Store<EntityStore> store,
                                            final PlayerRef playerRef, final ClockDisplaySettings settings,
                                            final boolean secondRow) {
        // Overload without a cache: biome, weather and zone fall back to live lookups, and area
        // rules are left out.
        return buildClockMessage(timeState, store, playerRef, settings, secondRow, null, null);
    }

    public static Message buildClockMessage(final ClockTimeState timeState, final Store<EntityStore> store,
                                            final PlayerRef playerRef, final ClockDisplaySettings settings,
                                            final boolean secondRow, final WorldStateCache cache) {
        return buildClockMessage(timeState, store, playerRef, settings, secondRow, cache, null);
    }

    public static Message buildClockMessage(final ClockTimeState timeState, final Store<EntityStore> store,
                                            final PlayerRef playerRef, final ClockDisplaySettings settings,
                                            final boolean secondRow, final WorldStateCache cache,
                                            final List<Message> workList) {
        final List<Message> parts = workList != null ? workList : new ArrayList<>();
        if (workList != null) {
            workList.clear();
        }
        final String separator = settings.getLayout().isVerticalLayout() ? "\n" : " | ";

        final List<ClockDisplaySettings.ClockElement> elements = secondRow
            ? settings.getSecondRowElements() : settings.getFirstRowElements();

        // Time, date, moon phase, time period and sleep indicator come from the timeState
        // snapshot. Biome, weather, zone and area rules come from the cache when one is given.
        // Coordinates, chunk and real time are always computed live.
        for (final ClockDisplaySettings.ClockElement element : elements) {
            switch (element) {
                case TIME:
                    parts.add(buildTimeMessageFromState(timeState, settings));
                    break;
                case DATE:
                    parts.add(buildDateMessageFromState(timeState, settings));
                    break;
                case BIOME:
                    parts.add(cache != null ? buildBiomeMessageCached(store, playerRef, settings, cache)
                        : buildBiomeMessage(store, playerRef, settings));
                    break;
                case WEATHER:
                    parts.add(cache != null ? buildWeatherMessageCached(store, playerRef, settings, cache)
                        : buildWeatherMessage(store, playerRef, settings));
                    break;
                case COORDINATES:
                    parts.add(buildCoordsMessage(store, playerRef, settings));
                    break;
                case CHUNK:
                    parts.add(buildChunkMessage(store, playerRef, settings));
                    break;
                case MOON_PHASE:
                    parts.add(buildMoonPhaseMessageFromState(timeState, settings));
                    break;
                case TIME_PERIOD:
                    parts.add(buildTimePeriodMessageFromState(timeState, settings));
                    break;
                case ZONE:
                    parts.add(cache != null ? buildZoneMessageCached(store, playerRef, settings, cache)
                        : buildZoneMessage(store, playerRef, settings));
                    break;
                case REAL_TIME:
                    parts.add(buildRealTimeMessage(settings));
                    break;
                case SLEEP_INDICATOR:
                    parts.add(buildSleepIndicatorMessageFromState(timeState, settings));
                    break;
                case AREA_RULES:
                    // With a cache, the stored area-rules text is used, so it changes only when
                    // refreshWorldStateCache updates it. Without a cache, the empty string makes
                    // addAreaRules skip the element.
                    addAreaRules(parts, cache != null ? cache.getAreaRules() : "", settings);
                    break;
            }
        }

        return joinMessages(parts, separator);
    }

    /**
     * Joins multiple Messages with a separator.
     */
    private static Message joinMessages(final List<Message> messages, final String separator) {
        // An empty row yields an empty raw message rather than null.
        if (messages == null || messages.isEmpty()) {
            return Message.raw("");
        }

        // For three parts this builds A, separator, B, separator, C by inserting into the first
        // message. A single grey separator message is created per call and inserted between every
        // pair.
        Message result = messages.get(0);
        final Message sepMsg = Message.raw(separator).color("#7f8c8d");

        for (int i = 1; i < messages.size(); i++) {
            result = result.insert(sepMsg).insert(messages.get(i));
        }

        return result;
    }

    // Individual element builders with custom colors
    private static Message buildTimeMessage(final Store<EntityStore> store, final ClockDisplaySettings settings) {
        // Reads hour and day progress fresh from the store's WorldTimeResource on every call; a
        // missing resource shows "-", the same message passed to SafeOperations.safely.
        return SafeOperations.safely(() -> {
            final WorldTimeResource timeResource = store.getResource(WorldTimeResource.getResourceType());
            if (timeResource == null) {
                return Message.raw("-");
            }

            final int hour = timeResource.getCurrentHour();
            final float dayProgress = timeResource.getDayProgress();
            final GameTime gameTime = new GameTime(hour, dayProgress);
            final TimeFormat format = resolveTimeFormat(settings.getLayout().isUse24Hour());

            final String time = formatTimeWithMinutes(gameTime, format);
            return Message.raw(time).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.TIME).getColor());
        }, Message.raw("-"), "Failed to build time message");
    }

    private static Message buildDateMessage(final Store<EntityStore> store, final ClockDisplaySettings settings) {
        return SafeOperations.safely(() -> {
            final WorldTimeResource timeResource = store.getResource(WorldTimeResource.getResourceType());
            if (timeResource == null) {
                return Message.raw("-");
            }

            // The resource's game date goes through formatDate, so the text is the day-of-year
            // plus the year.
            final String date = formatDate(timeResource.getGameDateTime());
            return Message.raw(date).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.DATE).getColor());
        }, Message.raw("-"), "Failed to build date message");
    }

    private static Message buildWeatherMessage(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings) {
        // Each live weather part repeats the full component and asset lookup; the cached variant
        // below reads the string stored by refreshWorldStateCache instead.
        final String weather = getWeatherName(store, playerRef);
        return Message.raw(weather).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.WEATHER).getColor());
    }

    private static Message buildWeatherMessageCached(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings, final WorldStateCache cache) {
        final String weather = getWeatherNameCached(store, playerRef, cache);
        return Message.raw(weather).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.WEATHER).getColor());
    }

    private static Message buildBiomeMessage(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings) {
        final String biome = getBiomeName(store, playerRef);
        return Message.raw(biome).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.BIOME).getColor());
    }

    private static Message buildBiomeMessageCached(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings, final WorldStateCache cache) {
        final String biome = getBiomeNameCached(store, playerRef, cache);
        return Message.raw(biome).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.BIOME).getColor());
    }

    private static Message buildCoordsMessage(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings) {
        // Coordinates do not depend on the store; only playerRef's transform is read.
        final String location = getPlayerLocation(playerRef);
        return Message.raw(location).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.COORDINATES).getColor());
    }

    private static Message buildChunkMessage(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings) {
        // The "Chunk " label uses the same grey as the row separator, and only the coordinate pair
        // takes the CHUNK element color.
        final String chunk = getChunkCoords(playerRef);
        // Add "Chunk" prefix
        return Message.raw("Chunk ").color("#7f8c8d")
            .insert(Message.raw(chunk).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.CHUNK).getColor()));
    }

    private static Message buildMoonPhaseMessage(final Store<EntityStore> store, final ClockDisplaySettings settings) {
        return SafeOperations.safely(() -> {
            final WorldTimeResource timeResource = store.getResource(WorldTimeResource.getResourceType());
            if (timeResource == null) {
                return Message.raw("-");
            }
            // The phase number is mapped through getMoonPhaseName, so values outside 0–7 show
            // "Unknown".
            return Message.raw(getMoonPhaseName(timeResource.getMoonPhase())).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.MOON_PHASE).getColor());
        }, Message.raw("-"), "Failed to build moon phase");
    }

    private static Message buildTimePeriodMessage(final Store<EntityStore> store, final ClockDisplaySettings settings) {
        return SafeOperations.safely(() -> {
            final WorldTimeResource timeResource = store.getResource(WorldTimeResource.getResourceType());
            if (timeResource == null) {
                return Message.raw("-");
            }
            // The period comes from the whole hour only; minutes are ignored, so 04:59 is still
            // Night.
            return Message.raw(getTimePeriod(timeResource.getCurrentHour())).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.TIME_PERIOD).getColor());
        }, Message.raw("-"), "Failed to build time period");
    }

    private static Message buildZoneMessage(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings) {
        final String zone = getZoneName(store, playerRef);
        return Message.raw(zone).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.ZONE).getColor());
    }

    private static Message buildZoneMessageCached(final Store<EntityStore> store, final PlayerRef playerRef, final ClockDisplaySettings settings, final WorldStateCache cache) {
        final String zone = getZoneNameCached(store, playerRef, cache);
        return Message.raw(zone).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.ZONE).getColor());
    }

    private static Message buildRealTimeMessage(final ClockDisplaySettings settings) {
        // Real time ignores the game world and uses the layout's 24-hour flag and timezone offset,
        // clamped in formatRealTime.
        final String realTime = formatRealTime(settings.getLayout().isUse24Hour(), settings.getLayout().getTimezoneOffset());
        return Message.raw(realTime).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.REAL_TIME).getColor());
    }

    private static Message buildSleepIndicatorMessage(final Store<EntityStore> store, final ClockDisplaySettings settings) {
        return SafeOperations.safely(() -> {
            final WorldTimeResource timeResource = store.getResource(WorldTimeResource.getResourceType());
            if (timeResource == null) {
                return Message.raw("-");
            }
            // Interpolation takes precedence over the clock: while the resource reports it,
            // "Skipping Time" is shown even inside the sleep window.
            final LocalDateTime gameTime = timeResource.getGameDateTime();
            // Check if time is being skipped/interpolated (sleeping)
            final String status = timeResource.isInterpolating() ? "Skipping Time" : getSleepStatus(gameTime);
            return Message.raw(status).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.SLEEP_INDICATOR).getColor());
        }, Message.raw("-"), "Failed to build sleep indicator");
    }

    // ===========================================
    // State-based builders for ClockTimeState
    // ===========================================

    private static Message buildTimeMessageFromState(final ClockTimeState timeState, final ClockDisplaySettings settings) {
        // Snapshot builders return "-" until the ClockTimeState is initialized. Otherwise they
        // format exactly like the live builders, using values from the snapshot.
        if (timeState == null || !timeState.isInitialized()) {
            return Message.raw("-");
        }

        final int hour = timeState.getCurrentHour();
        final float dayProgress = timeState.getCurrentDayProgress();
        final GameTime gameTime = new GameTime(hour, dayProgress);
        final TimeFormat format = resolveTimeFormat(settings.getLayout().isUse24Hour());

        final String time = formatTimeWithMinutes(gameTime, format);
        return Message.raw(time).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.TIME).getColor());
    }

    private static Message buildDateMessageFromState(final ClockTimeState timeState, final ClockDisplaySettings settings) {
        if (timeState == null || !timeState.isInitialized()) {
            return Message.raw("-");
        }

        // Same formatDate path, so a null date in an initialized snapshot prints "Day 1".
        final LocalDateTime gameDateTime = timeState.getCurrentGameDateTime();
        final String date = formatDate(gameDateTime);
        return Message.raw(date).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.DATE).getColor());
    }

    private static Message buildMoonPhaseMessageFromState(final ClockTimeState timeState, final ClockDisplaySettings settings) {
        if (timeState == null || !timeState.isInitialized()) {
            return Message.raw("-");
        }

        final String moonPhase = getMoonPhaseName(timeState.getMoonPhase());
        return Message.raw(moonPhase).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.MOON_PHASE).getColor());
    }

    private static Message buildTimePeriodMessageFromState(final ClockTimeState timeState, final ClockDisplaySettings settings) {
        if (timeState == null || !timeState.isInitialized()) {
            return Message.raw("-");
        }

        final String timePeriod = getTimePeriod(timeState.getCurrentHour());
        return Message.raw(timePeriod).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.TIME_PERIOD).getColor());
    }

    private static Message buildSleepIndicatorMessageFromState(final ClockTimeState timeState, final ClockDisplaySettings settings) {
        if (timeState == null || !timeState.isInitialized()) {
            return Message.raw("-");
        }

        // Same precedence as the live sleep indicator, but the interpolation flag comes from the
        // snapshot.
        final LocalDateTime gameTime = timeState.getCurrentGameDateTime();
        // Check if time is being skipped/interpolated (sleeping)
        final String status = timeState.isInterpolating() ? "Skipping Time" : getSleepStatus(gameTime);
        return Message.raw(status).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.SLEEP_INDICATOR).getColor());
    }

    private static void addAreaRules(final List<Message> parts, final String rules, final ClockDisplaySettings settings) {
        // Null or empty rules add nothing, which lets both builders omit the element by passing an
        // empty string.
        if (rules == null || rules.isEmpty()) {
            return;
        }
        parts.add(Message.raw(rules).color(settings.getElementSettings(ClockDisplaySettings.ClockElement.AREA_RULES).getColor()));
    }

}
