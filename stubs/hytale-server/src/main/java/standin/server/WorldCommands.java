/*
 * Every asset and all starting world contents come from one bundled JSON resource that is read
 * once at start, and containers, crops, benches, creatures and dropped items appear only when a
 * console line asks for them, whereas on a live server world contents come from world generation,
 * saved data and play.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.assetstore.event.LoadedAssetsEvent;
import com.hypixel.hytale.assetstore.event.RemovedAssetsEvent;
import com.hypixel.hytale.builtin.adventure.farming.states.FarmingBlock;
import com.hypixel.hytale.builtin.adventure.farming.states.TilledSoilBlock;
import com.hypixel.hytale.builtin.adventure.memories.MemoriesGameplayConfig;
import com.hypixel.hytale.builtin.adventure.memories.MemoriesPlugin;
import com.hypixel.hytale.builtin.adventure.memories.component.PlayerMemories;
import com.hypixel.hytale.builtin.adventure.memories.memories.Memory;
import com.hypixel.hytale.builtin.adventure.teleporter.component.Teleporter;
import com.hypixel.hytale.builtin.augmentblocks.AugmentBlock;
import com.hypixel.hytale.builtin.augmentblocks.config.AugmentBlockUpgradeLevel;
import com.hypixel.hytale.builtin.crafting.component.BenchBlock;
import com.hypixel.hytale.builtin.crafting.component.ProcessingBenchBlock;
import com.hypixel.hytale.builtin.portals.components.PortalDevice;
import com.hypixel.hytale.builtin.portals.resources.PortalWorld;
import com.hypixel.hytale.builtin.teleport.TeleportPlugin;
import com.hypixel.hytale.builtin.teleport.Warp;
import com.hypixel.hytale.builtin.triggervolumes.TriggerVolumesPlugin;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoBuildRule;
import com.hypixel.hytale.builtin.triggervolumes.effect.builtin.rules.NoDamageRule;
import com.hypixel.hytale.builtin.triggervolumes.manager.TriggerVolumeManager;
import com.hypixel.hytale.builtin.weather.components.WeatherTracker;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.protocol.AbilityCostType;
import com.hypixel.hytale.protocol.BenchRequirement;
import com.hypixel.hytale.protocol.BenchType;
import com.hypixel.hytale.protocol.Color;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.Rangef;
import com.hypixel.hytale.protocol.ValueType;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.hardcore.HardcoreMode;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockGathering;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.bench.Bench;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.bench.BenchTierLevel;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.bench.BenchUpgradeRequirement;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.farming.FarmingData;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.farming.FarmingStageData;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.item.config.AbilityKeyword;
import com.hypixel.hytale.server.core.asset.type.item.config.CoreItemAbility;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemArmor;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemQuality;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemTranslationProperties;
import com.hypixel.hytale.server.core.asset.type.item.config.SupportItemAbility;
import com.hypixel.hytale.server.core.asset.type.model.config.Model;
import com.hypixel.hytale.server.core.asset.type.model.config.ModelAsset;
import com.hypixel.hytale.server.core.asset.type.weather.config.Weather;
import com.hypixel.hytale.server.core.entity.effect.ActiveEntityEffect;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.InventoryChangeEvent;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.DisplayNameComponent;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.ResistanceModifier;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.modules.entitystats.asset.EntityStatType;
import com.hypixel.hytale.server.core.modules.entitystats.modifier.StaticModifier;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.Interaction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.RootInteraction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.ApplyEffectInteraction;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.server.ChangeStatBaseInteraction;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.components.StepComponent;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import org.joml.Vector3d;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game server's world and assets. At start it loads {@code standin/world.json}
 * (item qualities, stat types, damage causes, weather, effects, ability keywords, creature models,
 * items, blocks, recipes, clock, warps, portal worlds, memories, trigger volumes, placed blocks and
 * what a joining player carries) into the asset maps and the console's world; it gives each
 * joining player its components and adds the console commands that build world state.
 */
public final class WorldCommands {

    private static final String[] ARMOR_SLOTS = {"Head", "Chest", "Hands", "Legs"};

    private final ServerConsole console;
    private final World world;
    private final Store<EntityStore> store;
    private final JsonObject data;
    private final String pack;
    /** Every recipe of the file by id, loaded at start or held back for {@code recipe add}. */
    private final Map<String, CraftingRecipe> recipes = new LinkedHashMap<>();
    private final Map<String, Bench> benches = new HashMap<>();
    private final Map<String, Integer> containerSlots = new HashMap<>();
    private final Map<String, Ref<EntityStore>> creatures = new HashMap<>();
    private String cropBlock;
    private String soilBlock;
    private String containerBlock;
    private String benchBlock;

    private WorldCommands(ServerConsole console, JsonObject data) {
        this.console = console;
        this.world = console.getWorld();
        this.store = world.getEntityStore().getStore();
        this.data = data;
        this.pack = data.get("pack").getAsString();
    }

    /** Loads the world data, equips joining players and registers the world commands. */
    public static void install(ServerConsole console) {
        try (Reader in = new InputStreamReader(WorldCommands.class.getResourceAsStream("/standin/world.json"),
                StandardCharsets.UTF_8)) {
            WorldCommands w = new WorldCommands(console, JsonParser.parseReader(in).getAsJsonObject());
            w.loadAssets();
            w.loadWorld();
            console.onJoin(w::equip);
            w.registerCommands();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- assets ----

    private void loadAssets() {
        for (JsonElement e : data.getAsJsonArray("qualities")) {
            JsonArray a = e.getAsJsonArray();
            String id = a.get(0).getAsString();
            ItemQuality.getAssetMap().putAsset(pack, id, new ItemQuality(id, "server.general.qualities." + id,
                    color(a.get(1).getAsString()), "UI/ItemQualities/Slots/Slot" + id + ".png", true));
        }
        for (JsonElement e : data.getAsJsonArray("stats")) {
            EntityStatType.getAssetMap().putAsset(pack, e.getAsString(), new EntityStatType(e.getAsString()));
        }
        for (JsonElement e : data.getAsJsonArray("damageCauses")) {
            JsonArray a = e.getAsJsonArray();
            DamageCause.getAssetMap().putAsset(pack, a.get(0).getAsString(), new DamageCause(a.get(0).getAsString(),
                    text(a.get(1)), a.get(2).isJsonNull() ? null : color(a.get(2).getAsString())));
        }
        for (JsonElement e : data.getAsJsonArray("weather")) {
            Weather.getAssetMap().putAsset(pack, e.getAsString(), new Weather(e.getAsString()));
        }
        for (JsonElement e : data.getAsJsonArray("effects")) {
            JsonArray a = e.getAsJsonArray();
            EntityEffect.getAssetMap().putAsset(pack, a.get(0).getAsString(), new EntityEffect(a.get(0).getAsString(),
                    a.get(1).getAsString(), a.get(2).getAsFloat(), false, a.get(3).getAsBoolean(), null));
        }
        for (JsonElement e : data.getAsJsonArray("keywords")) {
            JsonArray a = e.getAsJsonArray();
            AbilityKeyword.getAssetMap().putAsset(pack, a.get(0).getAsString(), new AbilityKeyword(a.get(0).getAsString(),
                    a.get(1).getAsString(), strings(a.get(2)), true));
        }
        for (JsonElement e : data.getAsJsonArray("models")) {
            JsonArray a = e.getAsJsonArray();
            ModelAsset.getAssetMap().putAsset(pack, a.get(0).getAsString(), new ModelAsset(a.get(0).getAsString(), a.get(1).getAsString()));
        }
        for (JsonElement e : data.getAsJsonArray("items")) {
            loadItem(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("blocks")) {
            loadBlock(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("recipes")) {
            JsonObject o = e.getAsJsonObject();
            String id = o.get("id").getAsString();
            JsonArray b = o.has("bench") ? o.getAsJsonArray("bench") : null;
            BenchRequirement[] bench = b == null ? null : new BenchRequirement[] {new BenchRequirement(
                    b.get(0).getAsString(), BenchType.valueOf(b.get(1).getAsString()), b.get(2).getAsInt(), null)};
            CraftingRecipe recipe = new CraftingRecipe(id, materials(o.getAsJsonObject("in")),
                    materials(o.getAsJsonObject("out")), bench, o.has("time") ? o.get("time").getAsFloat() : 1f);
            recipes.put(id, recipe);
            if (!o.has("held")) {
                CraftingRecipe.getAssetMap().putAsset(pack, id, recipe);
            }
        }
    }

    private void loadItem(JsonObject o) {
        String id = o.get("id").getAsString();
        Item item = new Item(id);
        item.setQualityIndex(o.has("quality") ? o.get("quality").getAsInt() : 0);
        item.setMaxStack(o.has("stack") ? o.get("stack").getAsInt() : 1);
        item.setMaxDurability(o.has("durability") ? o.get("durability").getAsDouble() : 0);
        item.setFuelQuality(o.has("fuel") ? o.get("fuel").getAsDouble() : 0);
        item.setBlockId(o.has("block") ? o.get("block").getAsString() : null);
        item.setTranslationKey("server.items." + id + ".name");
        item.setTranslationProperties(new ItemTranslationProperties(item.getTranslationKey()));
        item.setIcon("Icons/ItemsGenerated/" + id + ".png");
        if (o.has("armor")) {
            JsonArray a = o.getAsJsonArray("armor");
            Map<DamageCause, ResistanceModifier[]> resist = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> r : a.get(3).getAsJsonObject().entrySet()) {
                resist.put(DamageCause.getAssetMap().getAsset(r.getKey()), new ResistanceModifier[] {new ResistanceModifier(
                        ResistanceModifier.ResistanceCalculationType.PERCENT, r.getValue().getAsFloat())});
            }
            item.setArmor(new ItemArmor(a.get(0).getAsString(), a.get(1).getAsDouble(), statModifiers(a.get(2).getAsJsonObject()), resist));
        }
        if (o.has("consumable")) {
            JsonArray a = o.getAsJsonArray("consumable");
            Map<String, Float> stats = new LinkedHashMap<>();
            a.get(1).getAsJsonObject().entrySet().forEach(s -> stats.put(s.getKey(), s.getValue().getAsFloat()));
            Interaction.getAssetMap().putAsset(pack, id + "_Effect", new ApplyEffectInteraction(id + "_Effect", a.get(0).getAsString()));
            Interaction.getAssetMap().putAsset(pack, id + "_Stats", new ChangeStatBaseInteraction(id + "_Stats", stats, ValueType.Absolute));
            RootInteraction.getAssetMap().putAsset(pack, "Root_" + id, new RootInteraction("Root_" + id,
                    new String[] {id + "_Effect", id + "_Stats"}));
            item.setConsumable(true);
            item.setInteractions(Map.of(InteractionType.Primary, "Root_" + id));
        }
        if (o.has("core")) {
            JsonArray a = o.getAsJsonArray("core");
            Map<String, Float> attributes = new LinkedHashMap<>();
            a.get(1).getAsJsonObject().entrySet().forEach(s -> attributes.put(s.getKey(), s.getValue().getAsFloat()));
            item.setAbility(new CoreItemAbility(strings(a.get(0)), attributes, a.get(2).getAsFloat(),
                    AbilityCostType.valueOf(a.get(3).getAsString()), a.get(4).getAsFloat(), strings(a.get(5))));
        }
        if (o.has("support")) {
            JsonArray a = o.getAsJsonArray("support");
            Map<String, StaticModifier[]> modifiers = new LinkedHashMap<>();
            a.get(1).getAsJsonObject().entrySet().forEach(s -> modifiers.put(s.getKey(), new StaticModifier[] {
                    new StaticModifier(StaticModifier.CalculationType.MULTIPLICATIVE, s.getValue().getAsFloat())}));
            item.setAbility(new SupportItemAbility(strings(a.get(0)), null, null, modifiers, text(a.get(2)), strings(a.get(3))));
        }
        Item.getAssetMap().putAsset(pack, id, item);
    }

    private void loadBlock(JsonObject o) {
        String id = o.get("id").getAsString();
        FarmingData farming = null;
        if (o.has("stages")) {
            Map<String, FarmingStageData[]> sets = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> set : o.getAsJsonObject("stages").entrySet()) {
                List<FarmingStageData> stages = new ArrayList<>();
                for (JsonElement s : set.getValue().getAsJsonArray()) {
                    stages.add(new FarmingStageData(new Rangef(s.getAsJsonArray().get(0).getAsFloat(), s.getAsJsonArray().get(1).getAsFloat())));
                }
                sets.put(set.getKey(), stages.toArray(new FarmingStageData[0]));
            }
            farming = new FarmingData(sets);
            cropBlock = cropBlock != null ? cropBlock : id;
        } else if (o.has("tiers")) {
            List<BenchTierLevel> tiers = new ArrayList<>();
            for (JsonElement t : o.getAsJsonArray("tiers")) {
                JsonArray a = t.getAsJsonArray();
                tiers.add(new BenchTierLevel(a.get(0).getAsFloat(),
                        a.get(1).isJsonNull() ? null : new BenchUpgradeRequirement(materials(a.get(1).getAsJsonObject()))));
            }
            benches.put(id, new Bench(tiers.toArray(new BenchTierLevel[0])));
            benchBlock = benchBlock != null ? benchBlock : id;
        } else if (o.has("slots")) {
            containerSlots.put(id, o.get("slots").getAsInt());
            containerBlock = containerBlock != null ? containerBlock : id;
        } else if (!o.has("item")) {
            soilBlock = soilBlock != null ? soilBlock : id;
        }
        BlockType.getAssetMap().putAsset(pack, id, new BlockType(id, text(o.get("item")), null, farming,
                new BlockGathering(o.has("soft") && o.get("soft").getAsBoolean())));
    }

    // ---- world ----

    private void loadWorld() {
        JsonArray hardcore = data.getAsJsonArray("hardcore");
        HytaleServer.get().getConfig().getDefaults().setHardcoreMode(HardcoreMode.valueOf(hardcore.get(0).getAsString()));
        HytaleServer.get().getConfig().getDefaults().setHardcoreLives(hardcore.get(1).getAsInt());
        JsonArray time = data.getAsJsonArray("time");
        store.putResource(WorldTimeResource.getResourceType(),
                new WorldTimeResource(Instant.parse(time.get(0).getAsString()), time.get(1).getAsDouble()));
        for (JsonElement e : data.getAsJsonArray("warps")) {
            JsonArray a = e.getAsJsonArray();
            TeleportPlugin.get().addWarp(new Warp(a.get(0).getAsString(), a.get(1).getAsString(),
                    new Transform(new Vector3d(a.get(2).getAsDouble(), a.get(3).getAsDouble(), a.get(4).getAsDouble()), new Rotation3f(0, 0, 0))));
        }
        for (JsonElement e : data.getAsJsonArray("portalWorlds")) {
            JsonArray a = e.getAsJsonArray();
            World portal = new World(a.get(0).getAsString(), uuid("world:" + a.get(0).getAsString()));
            PortalWorld state = new PortalWorld(new PortalWorld.PortalType(new PortalWorld.Description(a.get(1).getAsString(),
                    color(a.get(2).getAsString()))), a.get(3).getAsInt(), new PortalWorld.VoidEventConfig(a.get(4).getAsInt()), a.get(6).getAsInt());
            state.setElapsedSeconds(a.get(5).getAsDouble());
            portal.getEntityStore().getStore().putResource(PortalWorld.getResourceType(), state);
            Universe.get().addWorld(portal);
        }
        JsonObject memories = data.getAsJsonObject("memories");
        for (Map.Entry<String, JsonElement> category : memories.getAsJsonObject("categories").entrySet()) {
            MemoriesPlugin.get().getAllMemories().put(category.getKey(), memories(category.getValue()));
        }
        MemoriesPlugin.get().getRecordedMemories().addAll(memories(memories.get("recorded")));
        JsonArray levels = memories.getAsJsonArray("levels");
        int[] thresholds = new int[levels.size()];
        for (int i = 0; i < thresholds.length; i++) {
            thresholds[i] = levels.get(i).getAsInt();
        }
        world.getGameplayConfig().putPluginConfig(MemoriesGameplayConfig.class, new MemoriesGameplayConfig(thresholds));
        TriggerVolumeManager volumes = new TriggerVolumeManager();
        for (JsonElement e : data.getAsJsonArray("volumes")) {
            JsonArray a = e.getAsJsonArray();
            List<Object> rules = new ArrayList<>();
            for (String rule : strings(a.get(2))) {
                rules.add(rule.equals("NoBuild") ? new NoBuildRule(Set.of()) : new NoDamageRule(Set.of(), false));
            }
            volumes.addVolume(new TriggerVolumeManager.Volume(vector(a.get(0)), vector(a.get(1)), rules));
        }
        store.putResource(TriggerVolumesPlugin.get().getManagerResourceType(), volumes);
        for (JsonElement e : data.getAsJsonArray("world")) {
            placeBlock(e.getAsJsonObject());
        }
    }

    private void placeBlock(JsonObject o) {
        JsonArray at = o.getAsJsonArray("at");
        int x = at.get(0).getAsInt();
        int y = at.get(1).getAsInt();
        int z = at.get(2).getAsInt();
        setBlock(x, y, z, o.get("block").getAsString());
        Holder<com.hypixel.hytale.server.core.universe.world.storage.ChunkStore> holder = new Holder<>();
        if (o.has("bench")) {
            JsonArray a = o.getAsJsonArray("bench");
            holder.putComponent(BenchBlock.getComponentType(), new BenchBlock(a.get(0).getAsInt(), new LinkedHashSet<>(List.of(strings(a.get(1))))));
        } else if (o.has("teleporter")) {
            JsonArray a = o.getAsJsonArray("teleporter");
            holder.putComponent(Teleporter.getComponentType(), new Teleporter(text(a.get(0)), text(a.get(1)), null, null));
        } else if (o.has("portal")) {
            holder.putComponent(PortalDevice.getComponentType(), new PortalDevice(uuid("world:" + o.get("portal").getAsString()), false));
        } else if (o.has("augment")) {
            JsonArray a = o.getAsJsonArray("augment");
            List<AugmentBlockUpgradeLevel> levels = new ArrayList<>();
            for (JsonElement l : a.get(3).getAsJsonArray()) {
                JsonArray level = l.getAsJsonArray();
                levels.add(new AugmentBlockUpgradeLevel(strings(level.get(0)), strings(level.get(1)), materials(level.get(2).getAsJsonObject())));
            }
            holder.putComponent(AugmentBlock.getComponentType(), new AugmentBlock(strings(a.get(0)),
                    levels.toArray(new AugmentBlockUpgradeLevel[0]), a.get(1).getAsDouble(), a.get(2).getAsInt()));
        } else {
            return;
        }
        world.getChunkStore().addBlockEntity(x, y, z, holder);
    }

    /** Gives a joining player its body, stats, inventories, runes, memories, weather and map state. */
    private void equip(PlayerRef playerRef, Holder<EntityStore> holder) {
        JsonObject p = data.getAsJsonObject("player");
        Transform t = playerRef.getTransform();
        holder.putComponent(TransformComponent.getComponentType(), new TransformComponent(new Vector3d(t.getPosition()), t.getRotation()));
        holder.putComponent(ModelComponent.getComponentType(), new ModelComponent(model("Player")));
        holder.putComponent(BoundingBox.getComponentType(), new BoundingBox(box("Player")));
        holder.putComponent(DisplayNameComponent.getComponentType(), new DisplayNameComponent(Message.raw(playerRef.getUsername())));
        EntityStatMap stats = new EntityStatMap();
        for (Map.Entry<String, JsonElement> s : p.getAsJsonObject("stats").entrySet()) {
            JsonArray v = s.getValue().getAsJsonArray();
            stats.put(EntityStatType.getAssetMap().getIndex(s.getKey()), new EntityStatValue(v.get(0).getAsFloat(), 0, v.get(1).getAsFloat()));
        }
        holder.putComponent(EntityStatMap.getComponentType(), stats);
        holder.putComponent(EffectControllerComponent.getComponentType(), new EffectControllerComponent());
        holder.putComponent(InventoryComponent.Armor.getComponentType(), new InventoryComponent.Armor(new SimpleItemContainer((short) 4)));
        holder.putComponent(InventoryComponent.Hotbar.getComponentType(), new InventoryComponent.Hotbar(new SimpleItemContainer((short) 9)));
        holder.putComponent(InventoryComponent.Utility.getComponentType(), new InventoryComponent.Utility(new SimpleItemContainer((short) 4)));
        holder.putComponent(InventoryComponent.Storage.getComponentType(), new InventoryComponent.Storage(new SimpleItemContainer((short) 36)));
        holder.putComponent(InventoryComponent.Backpack.getComponentType(), new InventoryComponent.Backpack(new SimpleItemContainer((short) 9)));
        holder.putComponent(InventoryComponent.AbilitySlots.getComponentType(), new InventoryComponent.AbilitySlots(
                filled(p.get("abilitySlots").getAsInt(), strings(p.get("abilities")))));
        holder.putComponent(InventoryComponent.RuneBag.getComponentType(), new InventoryComponent.RuneBag(
                filled(p.get("runeBagSlots").getAsInt(), strings(p.get("runeBag")))));
        JsonArray carried = p.getAsJsonArray("memories");
        holder.putComponent(PlayerMemories.getComponentType(), new PlayerMemories(memories(carried.get(0)), carried.get(1).getAsInt()));
        holder.putComponent(WeatherTracker.getComponentType(), new WeatherTracker(Weather.getAssetMap().getIndex(p.get("weather").getAsString())));
        WorldMapTracker map = holder.getComponent(Player.getComponentType()).getWorldMapTracker();
        map.setCurrentBiomeName(p.get("biome").getAsString());
        map.setCurrentZone(new WorldMapTracker.ZoneDiscoveryInfo(p.get("zone").getAsString()));
    }

    // ---- console commands ----

    private void registerCommands() {
        console.register("block", (c, a, l) -> {
            world.getChunkStore().removeBlockEntity(i(a[1]), i(a[2]), i(a[3]));
            setBlock(i(a[1]), i(a[2]), i(a[3]), a[4]);
        });
        console.register("container", (c, a, l) -> container(a));
        console.register("crop", (c, a, l) -> crop(a));
        console.register("bench", (c, a, l) -> bench(a));
        console.register("npc", (c, a, l) -> npc(a));
        console.register("drop", (c, a, l) -> drop(a));
        console.register("armor", (c, a, l) -> {
            int slot = List.of(ARMOR_SLOTS).indexOf(a[2]);
            String[] d = a.length > 4 ? a[4].split("/") : null;
            ItemStack stack = d == null ? new ItemStack(a[3], 1) : new ItemStack(a[3], 1, Double.parseDouble(d[0]), Double.parseDouble(d[1]), null);
            putItem(a[1], InventoryComponent.Armor.getComponentType(), slot, stack);
        });
        console.register("give", (c, a, l) -> give(a));
        console.register("hit", (c, a, l) -> {
            Damage damage = new Damage(new Damage.EntitySource(entity(a[1])));
            console.getPlugins().invokeEntityEvent(store, entity(a[2]), damage);
            System.out.println("[server] " + a[1] + " hit " + a[2] + (damage.isCancelled() ? " (cancelled)" : ""));
        });
        console.register("time", (c, a, l) -> {
            WorldTimeResource time = store.getResource(WorldTimeResource.getResourceType());
            LocalDate day = time.getGameDateTime().toLocalDate();
            time.setGameTime(day.atStartOfDay().toInstant(ZoneOffset.UTC).plusSeconds(Math.round(Double.parseDouble(a[1]) * 3600)));
        });
        console.register("recipe", (c, a, l) -> recipe(a[1], a[2]));
    }

    private void container(String[] a) {
        int x = i(a[1]);
        int y = i(a[2]);
        int z = i(a[3]);
        String block = blockOr(x, y, z, containerBlock);
        SimpleItemContainer items = new SimpleItemContainer((short) (int) containerSlots.getOrDefault(block, a.length - 4));
        for (int s = 4; s < a.length; s++) {
            items.setItemStackForSlot((short) (s - 4), stack(a[s]));
        }
        addBlockEntity(x, y, z, ItemContainerBlock.getComponentType(), new ItemContainerBlock(items));
    }

    private void crop(String[] a) {
        int x = i(a[1]);
        int y = i(a[2]);
        int z = i(a[3]);
        List<String> flags = List.of(a).subList(5, a.length);
        Instant now = store.getResource(WorldTimeResource.getResourceType()).getGameTime();
        setBlock(x, y, z, cropBlock);
        String stageSet = BlockType.fromString(cropBlock).getFarming().getStages().keySet().iterator().next();
        addBlockEntity(x, y, z, FarmingBlock.getComponentType(), new FarmingBlock(stageSet, Float.parseFloat(a[4]), 1, 0f, now));
        setBlock(x, y - 1, z, soilBlock);
        addBlockEntity(x, y - 1, z, TilledSoilBlock.getComponentType(), new TilledSoilBlock(false,
                flags.contains("watered") ? now.plusSeconds(3600) : null, flags.contains("fertilized")));
    }

    private void bench(String[] a) {
        int x = i(a[1]);
        int y = i(a[2]);
        int z = i(a[3]);
        String block = blockOr(x, y, z, benchBlock);
        Map<String, String> opts = new HashMap<>();
        for (int s = 4; s < a.length; s++) {
            String[] kv = a[s].split("=", 2);
            opts.put(kv[0], kv.length > 1 ? kv[1] : "true");
        }
        ItemContainer fuel = container(opts.get("fuel"), 1);
        ItemContainer in = container(opts.get("in"), 3);
        ItemContainer out = container(opts.get("out"), 4);
        String first = in.getItemStack((short) 0) != null ? in.getItemStack((short) 0).getItemId() : null;
        CraftingRecipe recipe = null;
        for (CraftingRecipe r : CraftingRecipe.getAssetMap().getAssetMap().values()) {
            if (recipe == null && r.getBenchRequirement() != null && block.equals(r.getBenchRequirement()[0].id)
                    && r.getInput()[0].getItemId().equals(first)) {
                recipe = r;
            }
        }
        Holder<com.hypixel.hytale.server.core.universe.world.storage.ChunkStore> holder = new Holder<>();
        holder.putComponent(BenchBlock.getComponentType(), new BenchBlock(i(opts.getOrDefault("tier", "1")), Set.of()));
        holder.putComponent(ProcessingBenchBlock.getComponentType(), new ProcessingBenchBlock(benches.get(block), fuel, in, out,
                recipe, Float.parseFloat(opts.getOrDefault("progress", "0")), opts.containsKey("active")));
        world.getChunkStore().addBlockEntity(x, y, z, holder);
    }

    private void npc(String[] a) {
        Map<String, String> opts = new HashMap<>();
        for (int s = 5; s < a.length; s++) {
            String[] kv = a[s].split("=", 2);
            opts.put(kv[0], kv[1]);
        }
        Holder<EntityStore> holder = new Holder<>();
        holder.putComponent(ModelComponent.getComponentType(), new ModelComponent(model(a[1])));
        holder.putComponent(TransformComponent.getComponentType(), new TransformComponent(position(a, 2), new Rotation3f(0, 0, 0)));
        holder.putComponent(BoundingBox.getComponentType(), new BoundingBox(box(a[1])));
        if (opts.containsKey("name")) {
            holder.putComponent(DisplayNameComponent.getComponentType(), new DisplayNameComponent(Message.raw(opts.get("name"))));
        }
        String[] health = opts.getOrDefault("health", "20/20").split("/");
        EntityStatMap stats = new EntityStatMap();
        stats.put(DefaultEntityStatTypes.getHealth(), new EntityStatValue(Float.parseFloat(health[0]), 0, Float.parseFloat(health[1])));
        holder.putComponent(EntityStatMap.getComponentType(), stats);
        EffectControllerComponent effects = new EffectControllerComponent();
        EntityEffect effect = EntityEffect.getAssetMap().getAsset(opts.get("effect"));
        if (effect != null) {
            effects.addEffect(new ActiveEntityEffect(effect.getId(), effect.getDuration(), effect.isInfinite(), effect.isDebuff()));
        }
        holder.putComponent(EffectControllerComponent.getComponentType(), effects);
        holder.putComponent(StepComponent.getComponentType(), new StepComponent());
        creatures.put(opts.getOrDefault("name", a[1]), store.addEntity(holder));
    }

    private void drop(String[] a) {
        String[] d = a.length > 6 && a[6].startsWith("durability=") ? a[6].substring(11).split("/") : null;
        ItemStack stack = d == null ? new ItemStack(a[1], i(a[2]))
                : new ItemStack(a[1], i(a[2]), Double.parseDouble(d[0]), Double.parseDouble(d[1]), null);
        Holder<EntityStore> holder = new Holder<>();
        holder.putComponent(ItemComponent.getComponentType(), new ItemComponent(stack));
        holder.putComponent(TransformComponent.getComponentType(), new TransformComponent(position(a, 3), new Rotation3f(0, 0, 0)));
        holder.putComponent(BoundingBox.getComponentType(), new BoundingBox(new Box(-0.25, 0, -0.25, 0.25, 0.5, 0.25)));
        store.addEntity(holder);
    }

    private void give(String[] a) {
        ComponentType<EntityStore, ? extends InventoryComponent> type = switch (a[2]) {
            case "hotbar" -> InventoryComponent.Hotbar.getComponentType();
            case "utility" -> InventoryComponent.Utility.getComponentType();
            case "storage" -> InventoryComponent.Storage.getComponentType();
            case "backpack" -> InventoryComponent.Backpack.getComponentType();
            default -> throw new IllegalArgumentException("no inventory section " + a[2]);
        };
        ItemContainer items = store.getComponent(console.playerRef(a[1]).getReference(), type).getInventory();
        short slot = 0;
        while (slot < items.getCapacity() && !ItemStack.isEmpty(items.getItemStack(slot))) {
            slot++;
        }
        putItem(a[1], type, slot, new ItemStack(a[3], i(a[4])));
    }

    /** Puts a stack in a player's inventory section and fires the inventory change at the player. */
    private void putItem(String name, ComponentType<EntityStore, ? extends InventoryComponent> type, int slot, ItemStack stack) {
        Ref<EntityStore> ref = console.playerRef(name).getReference();
        ItemContainer items = store.getComponent(ref, type).getInventory();
        items.setItemStackForSlot((short) slot, stack);
        console.getPlugins().invokeEntityEvent(store, ref, new InventoryChangeEvent(type, items));
    }

    /** Loads a recipe of the file (again) or removes one, and fires the asset event the server would. */
    private void recipe(String action, String id) {
        if (action.equals("add")) {
            CraftingRecipe recipe = recipes.get(id);
            if (recipe == null) {
                throw new IllegalArgumentException("no recipe " + id + " in world.json");
            }
            CraftingRecipe.getAssetMap().putAsset(pack, id, recipe);
            console.getPlugins().dispatchEvent(new LoadedAssetsEvent<>(CraftingRecipe.class, CraftingRecipe.getAssetMap(),
                    Map.of(id, recipe), false), CraftingRecipe.class);
        } else {
            CraftingRecipe.getAssetMap().removeAsset(id);
            console.getPlugins().dispatchEvent(new RemovedAssetsEvent<>(CraftingRecipe.class, CraftingRecipe.getAssetMap(),
                    Set.of(id), false), CraftingRecipe.class);
        }
        System.out.println("[server] recipe " + id + " " + (action.equals("add") ? "loaded" : "removed"));
    }

    // ---- helpers ----

    private void setBlock(int x, int y, int z, String id) {
        int index = BlockType.getAssetMap().getIndex(id);
        if (index < 0) {
            throw new IllegalArgumentException("no block type " + id);
        }
        world.getChunkStore().setBlock(x, y, z, index);
    }

    /** The block at the position, after placing the given one there when the position is empty. */
    private String blockOr(int x, int y, int z, String fallback) {
        var section = world.getChunkStore().getStore().getComponent(world.getChunkStore().getOrCreateSection(x, y, z),
                com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection.getComponentType());
        BlockType type = BlockType.getAssetMap().getAsset(section.get(x, y, z));
        if (type == null || type == BlockType.EMPTY) {
            setBlock(x, y, z, fallback);
            return fallback;
        }
        return type.getId();
    }

    private <T extends com.hypixel.hytale.component.Component<com.hypixel.hytale.server.core.universe.world.storage.ChunkStore>> void addBlockEntity(
            int x, int y, int z, ComponentType<com.hypixel.hytale.server.core.universe.world.storage.ChunkStore, T> type, T component) {
        Holder<com.hypixel.hytale.server.core.universe.world.storage.ChunkStore> holder = new Holder<>();
        holder.putComponent(type, component);
        world.getChunkStore().addBlockEntity(x, y, z, holder);
    }

    /** A player or a creature made by {@code npc}, by name. */
    private Ref<EntityStore> entity(String name) {
        Ref<EntityStore> ref = creatures.get(name);
        return ref != null ? ref : console.playerRef(name).getReference();
    }

    private static Model model(String id) {
        return new Model(id, "Models/" + id + ".blockymodel", "Models/" + id + ".png", 1.0f);
    }

    private Box box(String modelId) {
        for (JsonElement e : data.getAsJsonArray("models")) {
            JsonArray a = e.getAsJsonArray();
            if (a.get(0).getAsString().equals(modelId)) {
                double half = a.get(2).getAsDouble() / 2;
                return new Box(-half, 0, -half, half, a.get(3).getAsDouble(), half);
            }
        }
        return new Box(-0.4, 0, -0.4, 0.4, 1, 0.4);
    }

    /** A container holding ITEM:QTY stacks (comma-separated), at least the given size. */
    private static ItemContainer container(String spec, int size) {
        String[] parts = spec == null || spec.isEmpty() ? new String[0] : spec.split(",");
        SimpleItemContainer items = new SimpleItemContainer((short) Math.max(size, parts.length));
        for (int s = 0; s < parts.length; s++) {
            items.setItemStackForSlot((short) s, stack(parts[s]));
        }
        return items;
    }

    private static ItemStack stack(String spec) {
        String[] p = spec.split(":");
        return new ItemStack(p[0], p.length > 1 ? Integer.parseInt(p[1]) : 1);
    }

    private static MaterialQuantity[] materials(JsonObject o) {
        List<MaterialQuantity> list = new ArrayList<>();
        o.entrySet().forEach(m -> list.add(new MaterialQuantity(m.getKey(), m.getValue().getAsInt())));
        return list.toArray(new MaterialQuantity[0]);
    }

    private static Int2ObjectMap<StaticModifier[]> statModifiers(JsonObject o) {
        Int2ObjectMap<StaticModifier[]> map = new Int2ObjectOpenHashMap<>();
        o.entrySet().forEach(s -> map.put(EntityStatType.getAssetMap().getIndex(s.getKey()), new StaticModifier[] {
                new StaticModifier(StaticModifier.CalculationType.ADDITIVE, s.getValue().getAsFloat())}));
        return map;
    }

    private static Set<Memory> memories(JsonElement ids) {
        Set<Memory> set = new LinkedHashSet<>();
        for (String id : strings(ids)) {
            set.add(new Memory(id));
        }
        return set;
    }

    private static SimpleItemContainer filled(int size, String[] itemIds) {
        SimpleItemContainer items = new SimpleItemContainer((short) size);
        for (int s = 0; s < itemIds.length; s++) {
            items.setItemStackForSlot((short) s, new ItemStack(itemIds[s], 1));
        }
        return items;
    }

    private static String[] strings(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        JsonArray a = e.getAsJsonArray();
        String[] out = new String[a.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = a.get(i).getAsString();
        }
        return out;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Vector3d vector(JsonElement e) {
        JsonArray a = e.getAsJsonArray();
        return new Vector3d(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
    }

    private static Vector3d position(String[] a, int from) {
        return new Vector3d(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    private static Color color(String hex) {
        int rgb = Integer.parseInt(hex.substring(1), 16);
        return new Color((byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb);
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
