/*
 * Turns the target found by the raycast into titled sections of labelled lines for the full HUD
 * mode, rather than a single detail message. buildSectionData picks the path from the hit. A block
 * is looked up again as a BlockType and its Item, while an entity is read from the entity data
 * already gathered in the DisplayContext. Each section is collected as a local list of lines and
 * handed to addSectionIfNotEmpty, which drops lists that stayed empty. Per-kind helpers append
 * tool, weapon, armor, glider and utility detail lines after the six type flags, only for the
 * components the item has.
 */
package com.sellalia.formatter;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.DisplayNameComponent;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.WorldGenId;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.sellalia.config.SimpleDisplaySettings;
import com.sellalia.model.AbilityLoadoutData;
import com.sellalia.model.DisplayContext;
import com.sellalia.model.FullModeDisplayData;
import com.sellalia.model.RaycastResult;
import com.sellalia.util.BlockFinder;
import com.sellalia.util.ItemQualities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Declares no fields, and every section builder is static and takes what it needs as arguments, so
 * one shared instance can serve every call.
 */
final class FullModeRenderer extends AbstractModeRenderer
{
    /**
     * Full mode has no single detail message: this always returns empty text and ignores the
     * settings. The content is produced by buildSectionData instead.
     */
    @Override
    public Message buildDetails(DisplayContext ctx, Store<EntityStore> store, SimpleDisplaySettings settings)
    {
        return Message.raw("");
    }

    /**
     * Returns null when there is no hit, and also when either builder throws
     * IllegalStateException, so callers treat a failed lookup the same as having no target. A
     * resolved target with nothing to show still yields a non-null FullModeDisplayData with no
     * sections.
     */
    public FullModeDisplayData buildSectionData(DisplayContext ctx, Store<EntityStore> store)
    {
        RaycastResult hit = ctx.getHit();
        if (hit == null) return null;

        try
        {
            // Entities take everything from the context's entity data. Blocks are resolved again
            // from the hit's name, with the context's block data and viewer abilities passed
            // along.
            if (hit.isEntity())
            {
                return buildEntitySections(ctx);
            }
            return buildBlockSections(hit, ctx.getBlockData(), ctx.getViewerAbilities());
        }
        catch (IllegalStateException ignored)
        {
            return null;
        }
    }

    /**
     * Builds General Information first, then, only when the block resolves to an Item, the item
     * sections in a fixed order: properties, type flags, localization, visuals, gameplay, sounds
     * and interactions.
     */
    private static FullModeDisplayData buildBlockSections(RaycastResult hit, BlockDataExtractor.BlockData blockData, AbilityLoadoutData viewerAbilities)
    {
        FullModeDisplayData data = new FullModeDisplayData();
        BlockType blockType = BlockType.fromString(hit.getName());
        // An unknown block name gives back empty data rather than null, so the caller still gets a
        // result, just with no sections.
        if (blockType == null)
        {
            return data;
        }
        // May be null. When it is, every item line below is skipped and the method returns right
        // after General Information.
        Item item = BlockFinder.itemOf(blockType);

        List<Message> identity = new ArrayList<>();
        FormatUtils.addLine(identity, "Block ID: ", FormatUtils.safeSectionMessage(blockType.getId()));
        if (item != null)
        {
            FormatUtils.addLine(identity, "Item ID: ", FormatUtils.safeSectionMessage(item.getId()));
            // This line and the "Has Block" line both read hasBlockType: once as a word ("Block"
            // or "Item") and once as a boolean.
            FormatUtils.addLine(identity, "Defines as: ", FormatUtils.safeSectionMessage(item.hasBlockType() ? "Block" : "Item"));
            FormatUtils.addLine(identity, "Categories: ", FormatUtils.safeSectionMessage(FormatUtils.formatArray(item.getCategories())));
            FormatUtils.addLine(identity, "Has Block: ", FormatUtils.formatBooleanMessage(item.hasBlockType()));
            FormatUtils.addLine(identity, "Drops On Death: ", FormatUtils.formatBooleanMessage(item.dropsOnDeath()));
        }
        if (blockData != null)
        {
            // getProtection is dereferenced here, so it must be non-null whenever blockData is
            // present; an empty string means no protection line.
            if (!blockData.getProtection().isEmpty())
            {
                FormatUtils.addLine(identity, "Protected: ", FormatUtils.safeSectionMessage(blockData.getProtection()));
            }
            // Augment and ability lines go into the same identity list, so they appear inside
            // General Information rather than as sections of their own.
            SellaliaAugmentInfoFormatter.addBenchAugments(identity, blockData.getBenchAugments());
            SellaliaAugmentInfoFormatter.addAugmentDetails(identity, blockData.getAugmentData());
        }
        SellaliaAbilityInfoFormatter.addLoadout(identity, viewerAbilities);
        addSectionIfNotEmpty(data, "General Information", identity);

        if (item == null)
        {
            return data;
        }

        List<Message> props = new ArrayList<>();
        // When ItemQualities has a label for the index, the line shows that label followed by the
        // index in parentheses: index 3 gives the label then " (3)". Without a label it falls back
        // to the bare number "3".
        Message rarity = ItemQualities.label(item.getQualityIndex());
        FormatUtils.addLine(props, "Quality: ", rarity != null
            ? Message.raw("").insert(rarity).insert(" (" + item.getQualityIndex() + ")")
            : FormatUtils.safeSectionMessage(String.valueOf(item.getQualityIndex())));
        FormatUtils.addLine(props, "Level: ", FormatUtils.safeSectionMessage(String.valueOf(item.getItemLevel())));
        FormatUtils.addLine(props, "Max Stack: ", FormatUtils.safeSectionMessage(String.valueOf(item.getMaxStack())));
        FormatUtils.addLine(props, "Max Durability: ", FormatUtils.safeSectionMessage(String.valueOf(item.getMaxDurability())));
        FormatUtils.addLine(props, "Fuel Quality: ", FormatUtils.safeSectionMessage(String.valueOf(item.getFuelQuality())));
        FormatUtils.addLine(props, "Consumable: ", FormatUtils.formatBooleanMessage(item.isConsumable()));
        FormatUtils.addLine(props, "Variant: ", FormatUtils.formatBooleanMessage(item.isVariant()));
        addSectionIfNotEmpty(data, "Item Properties", props);

        List<Message> flags = new ArrayList<>();
        // Each flag only tests whether the matching component is non-null. The add*Details calls
        // below then append lines just for the components that are present, after all six flags.
        FormatUtils.addLine(flags, "Is Tool: ", FormatUtils.formatBooleanMessage(item.getTool() != null));
        FormatUtils.addLine(flags, "Is Weapon: ", FormatUtils.formatBooleanMessage(item.getWeapon() != null));
        FormatUtils.addLine(flags, "Is Armor: ", FormatUtils.formatBooleanMessage(item.getArmor() != null));
        FormatUtils.addLine(flags, "Is Glider: ", FormatUtils.formatBooleanMessage(item.getGlider() != null));
        FormatUtils.addLine(flags, "Is Utility: ", FormatUtils.formatBooleanMessage(item.getUtility() != null));
        FormatUtils.addLine(flags, "Is Portal Key: ", FormatUtils.formatBooleanMessage(item.getPortalKey() != null));
        addToolDetails(flags, item);
        addWeaponDetails(flags, item);
        addArmorDetails(flags, item);
        addGliderDetails(flags, item);
        addUtilityDetails(flags, item);
        addSectionIfNotEmpty(data, "Type Flags", flags);

        List<Message> localization = new ArrayList<>();
        FormatUtils.addLine(localization, "Translation Key: ", FormatUtils.safeSectionMessage(item.getTranslationKey()));
        FormatUtils.addLine(localization, "Description Key: ", FormatUtils.safeSectionMessage(item.getDescriptionTranslationKey()));
        addSectionIfNotEmpty(data, "Localization", localization);

        List<Message> visuals = new ArrayList<>();
        FormatUtils.addLine(visuals, "Icon: ", FormatUtils.safeSectionMessage(item.getIcon()));
        FormatUtils.addLine(visuals, "Model: ", FormatUtils.safeSectionMessage(item.getModel()));
        FormatUtils.addLine(visuals, "Texture: ", FormatUtils.safeSectionMessage(item.getTexture()));
        FormatUtils.addLine(visuals, "Scale: ", FormatUtils.safeSectionMessage(String.valueOf(item.getScale())));
        FormatUtils.addLine(visuals, "Reticle ID: ", FormatUtils.safeSectionMessage(item.getReticleId()));
        FormatUtils.addLine(visuals, "Clips Geometry: ", FormatUtils.formatBooleanMessage(item.getClipsGeometry()));
        FormatUtils.addLine(visuals, "Render Deployable: ", FormatUtils.formatBooleanMessage(item.getRenderDeployablePreview()));
        addSectionIfNotEmpty(data, "Visuals", visuals);

        List<Message> gameplay = new ArrayList<>();
        FormatUtils.addLine(gameplay, "Resource Types: ", FormatUtils.safeSectionMessage(FormatUtils.formatArray(item.getResourceTypes())));
        FormatUtils.addLine(gameplay, "Block ID: ", FormatUtils.safeSectionMessage(item.getBlockId()));
        FormatUtils.addLine(gameplay, "Item Config: ", FormatUtils.safeSectionMessage(item.toString()));
        addSectionIfNotEmpty(data, "Gameplay Attributes", gameplay);

        List<Message> sounds = new ArrayList<>();
        FormatUtils.addLine(sounds, "Sound Event: ", FormatUtils.safeSectionMessage(item.getSoundEventId()));
        FormatUtils.addLine(sounds, "Sound Set Index: ", FormatUtils.safeSectionMessage(String.valueOf(item.getItemSoundSetIndex())));
        FormatUtils.addLine(sounds, "Dropped Animation: ", FormatUtils.safeSectionMessage(item.getDroppedItemAnimation()));
        addSectionIfNotEmpty(data, "Sounds", sounds);

        List<Message> interactions = new ArrayList<>();
        // These config objects go through String.valueOf, so a null config prints as the text
        // "null" instead of being left out.
        FormatUtils.addLine(interactions, "Interactions: ", FormatUtils.safeSectionMessage(String.valueOf(item.getInteractions())));
        FormatUtils.addLine(interactions, "Use Player Anims: ", FormatUtils.formatBooleanMessage(item.getUsePlayerAnimations()));
        FormatUtils.addLine(interactions, "Player Anims ID: ", FormatUtils.safeSectionMessage(item.getPlayerAnimationsId()));
        FormatUtils.addLine(interactions, "Interaction Vars: ", FormatUtils.safeSectionMessage(String.valueOf(item.getInteractionVars())));
        FormatUtils.addLine(interactions, "Interaction Config: ", FormatUtils.safeSectionMessage(String.valueOf(item.getInteractionConfig())));
        FormatUtils.addLine(interactions, "Stack Container: ", FormatUtils.safeSectionMessage(String.valueOf(item.getItemStackContainerConfig())));
        FormatUtils.addLine(interactions, "Pullback: ", FormatUtils.safeSectionMessage(String.valueOf(item.getPullbackConfig())));
        addSectionIfNotEmpty(data, "Item Interactions", interactions);

        return data;
    }

    /**
     * Each section reads one part of the entity data behind its own null check. Only the final
     * item configuration section depends on the stack resolving to an Item.
     */
    private static FullModeDisplayData buildEntitySections(DisplayContext ctx)
    {
        FullModeDisplayData data = new FullModeDisplayData();
        EntityDataExtractor.EntityData eData = ctx.getEntityData();
        // Missing entity data gives empty data rather than null, matching the unknown-block case.
        if (eData == null) return data;

        List<Message> itemLines = new ArrayList<>();
        ItemStack itemStack = eData.getItemStack();
        if (itemStack != null && !itemStack.isEmpty())
        {
            FormatUtils.addLine(itemLines, "Item ID: ", FormatUtils.safeSectionMessage(itemStack.getItemId()));
            FormatUtils.addLine(itemLines, "Quantity: ", FormatUtils.safeSectionMessage(String.valueOf(itemStack.getQuantity())));
            // The quality line is added only when the stack resolves to an Item and a label
            // exists. Unlike the block path, there is no fallback to the bare number here.
            Message stackRarity = itemStack.getItem() != null ? ItemQualities.label(itemStack.getQualityIndex()) : null;
            if (stackRarity != null)
            {
                FormatUtils.addLine(itemLines, "Quality: ", stackRarity);
            }
            // Durability is shown only for stacks whose maximum durability is above zero.
            if (itemStack.getMaxDurability() > 0)
            {
                FormatUtils.addLine(itemLines, "Durability: ", FormatUtils.formatDurabilityMessage(itemStack.getDurability(), itemStack.getMaxDurability()));
            }
            FormatUtils.addLine(itemLines, "Block Key: ", FormatUtils.safeSectionMessage(itemStack.getBlockKey()));
            FormatUtils.addLine(itemLines, "Metadata: ", FormatUtils.safeSectionMessage(String.valueOf(itemStack.getMetadata())));
            FormatUtils.addLine(itemLines, "Is Broken: ", FormatUtils.formatBooleanMessage(itemStack.isBroken()));
            FormatUtils.addLine(itemLines, "Is Unbreakable: ", FormatUtils.formatBooleanMessage(itemStack.isUnbreakable()));
        }
        addSectionIfNotEmpty(data, "Item Data", itemLines);

        List<Message> display = new ArrayList<>();
        DisplayNameComponent nameComp = eData.getNameComponent();
        // Needs both the component and its display name, and blank raw text is skipped, so an
        // unnamed entity leaves the Display section out entirely.
        if (nameComp != null && nameComp.getDisplayName() != null)
        {
            String displayName = nameComp.getDisplayName().getRawText();
            if (displayName != null && !displayName.isBlank())
            {
                FormatUtils.addLine(display, "Display Name: ", FormatUtils.safeSectionMessage(displayName));
            }
        }
        addSectionIfNotEmpty(data, "Display", display);

        List<Message> stats = new ArrayList<>();
        EntityStatMap statMap = eData.getStatMap();
        if (statMap != null)
        {
            // Reads the five default stat types from the map, in a fixed order.
            FormatUtils.addLine(stats, "Health: ", FormatUtils.formatStatMessage(statMap.get(DefaultEntityStatTypes.getHealth())));
            FormatUtils.addLine(stats, "Stamina: ", FormatUtils.formatStatMessage(statMap.get(DefaultEntityStatTypes.getStamina())));
            FormatUtils.addLine(stats, "Mana: ", FormatUtils.formatStatMessage(statMap.get(DefaultEntityStatTypes.getMana())));
            FormatUtils.addLine(stats, "Oxygen: ", FormatUtils.formatStatMessage(statMap.get(DefaultEntityStatTypes.getOxygen())));
            FormatUtils.addLine(stats, "Ammo: ", FormatUtils.formatStatMessage(statMap.get(DefaultEntityStatTypes.getAmmo())));
        }
        addSectionIfNotEmpty(data, "Entity Stats", stats);

        List<Message> player = new ArrayList<>();
        PlayerRef playerRef = eData.getPlayerRef();
        if (playerRef != null)
        {
            FormatUtils.addLine(player, "Player: ", FormatUtils.safeSectionMessage(playerRef.getUsername()));
            FormatUtils.addLine(player, "UUID: ", FormatUtils.safeSectionMessage(String.valueOf(playerRef.getUuid())));
        }
        addSectionIfNotEmpty(data, "Player Info", player);

        List<Message> model = new ArrayList<>();
        ModelComponent modelComp = eData.getModelComponent();
        if (modelComp != null && modelComp.getModel() != null)
        {
            FormatUtils.addLine(model, "Model Asset: ", FormatUtils.safeSectionMessage(modelComp.getModel().getModelAssetId()));
            FormatUtils.addLine(model, "Model: ", FormatUtils.safeSectionMessage(modelComp.getModel().getModel()));
            FormatUtils.addLine(model, "Texture: ", FormatUtils.safeSectionMessage(modelComp.getModel().getTexture()));
            FormatUtils.addLine(model, "Scale: ", FormatUtils.safeSectionMessage(String.valueOf(modelComp.getModel().getScale())));
        }
        addSectionIfNotEmpty(data, "Model", model);

        List<Message> bounds = new ArrayList<>();
        BoundingBox bbox = eData.getBoundingBox();
        if (bbox != null && bbox.getBoundingBox() != null)
        {
            FormatUtils.addLine(bounds, "Bounds: ", FormatUtils.safeSectionMessage(bbox.getBoundingBox().toString()));
        }
        addSectionIfNotEmpty(data, "Bounds", bounds);

        List<Message> npc = new ArrayList<>();
        // AI counts as true when either the step flag or the timers flag is set. NPC Type reuses
        // the model asset id, so it needs the same model guard as the Model section.
        if (eData.isNpc())
        {
            FormatUtils.addLine(npc, "NPC: ", FormatUtils.formatBooleanMessage(true));
            FormatUtils.addLine(npc, "AI: ", FormatUtils.formatBooleanMessage(eData.isNpcStep() || eData.isNpcTimers()));
            if (modelComp != null && modelComp.getModel() != null)
            {
                FormatUtils.addLine(npc, "NPC Type: ", FormatUtils.safeSectionMessage(modelComp.getModel().getModelAssetId()));
            }
        }
        addSectionIfNotEmpty(data, "NPC Data", npc);

        List<Message> meta = new ArrayList<>();
        // A prefab line is only ever written as true; a non-prefab entity gets no line at all.
        if (eData.isPrefab())
        {
            FormatUtils.addLine(meta, "From Prefab: ", FormatUtils.formatBooleanMessage(true));
        }
        WorldGenId worldGenId = eData.getWorldGenId();
        if (worldGenId != null)
        {
            FormatUtils.addLine(meta, "WorldGen Id: ", FormatUtils.safeSectionMessage(String.valueOf(worldGenId.getWorldGenId())));
        }
        // Repeats the Item Data condition so the item tag agrees with whether that section had
        // content.
        boolean isItem = itemStack != null && !itemStack.isEmpty();
        // The tag list is built from six booleans; a blank result adds no line.
        String tags = FormatUtils.buildTagList(playerRef != null, eData.isNpc(), eData.isPrefab(), worldGenId != null, modelComp != null, isItem);
        if (!tags.isBlank())
        {
            FormatUtils.addLine(meta, "Tags: ", FormatUtils.safeSectionMessage(tags));
        }
        addSectionIfNotEmpty(data, "Metadata", meta);

        // The item configuration section is appended last, after Metadata, and only when the stack
        // resolves to an Item.
        if (itemStack != null && !itemStack.isEmpty() && itemStack.getItem() != null)
        {
            addItemDetailSections(data, itemStack.getItem());
        }

        return data;
    }

    /**
     * Shows quality here as the raw index, not the ItemQualities label used on the block path, and
     * appends the item's ability lines into the same section.
     */
    private static void addItemDetailSections(FullModeDisplayData data, Item item)
    {
        List<Message> config = new ArrayList<>();
        FormatUtils.addLine(config, "Item Config: ", FormatUtils.safeSectionMessage(item.toString()));
        FormatUtils.addLine(config, "Translation Key: ", FormatUtils.safeSectionMessage(item.getTranslationKey()));
        FormatUtils.addLine(config, "Icon: ", FormatUtils.safeSectionMessage(item.getIcon()));
        FormatUtils.addLine(config, "Quality: ", FormatUtils.safeSectionMessage(String.valueOf(item.getQualityIndex())));
        FormatUtils.addLine(config, "Level: ", FormatUtils.safeSectionMessage(String.valueOf(item.getItemLevel())));
        SellaliaAbilityInfoFormatter.addItemAbility(config, item);
        addSectionIfNotEmpty(data, "Item Configuration", config);
    }

    private static void addToolDetails(List<Message> lines, Item item)
    {
        // Like the other add*Details helpers, this returns without adding anything when the
        // component is absent, leaving the "Is Tool" flag line as the only trace.
        if (item.getTool() == null) return;
        FormatUtils.addLine(lines, "Tool Speed: ", FormatUtils.safeSectionMessage(String.valueOf(item.getTool().getSpeed())));
        FormatUtils.addLine(lines, "Tool Specs: ", FormatUtils.safeSectionMessage(FormatUtils.formatArray(item.getTool().getSpecs())));
    }

    private static void addWeaponDetails(List<Message> lines, Item item)
    {
        if (item.getWeapon() == null) return;
        FormatUtils.addLine(lines, "Weapon Modifiers: ", FormatUtils.safeSectionMessage(String.valueOf(item.getWeapon().getStatModifiers())));
        // Arrays.toString prints "null" for a null array, so this line is written even when there
        // are no stats to clear.
        FormatUtils.addLine(lines, "Weapon Clear Stats: ", FormatUtils.safeSectionMessage(Arrays.toString(item.getWeapon().getEntityStatsToClear())));
    }

    private static void addArmorDetails(List<Message> lines, Item item)
    {
        if (item.getArmor() == null) return;
        FormatUtils.addLine(lines, "Armor Slot: ", FormatUtils.safeSectionMessage(String.valueOf(item.getArmor().getArmorSlot())));
        FormatUtils.addLine(lines, "Armor Resistance: ", FormatUtils.safeSectionMessage(String.valueOf(item.getArmor().getBaseDamageResistance())));
        FormatUtils.addLine(lines, "Armor Modifiers: ", FormatUtils.safeSectionMessage(String.valueOf(item.getArmor().getStatModifiers())));
    }

    private static void addGliderDetails(List<Message> lines, Item item)
    {
        if (item.getGlider() == null) return;
        FormatUtils.addLine(lines, "Glider Speed: ", FormatUtils.safeSectionMessage(String.valueOf(item.getGlider().getSpeed())));
        FormatUtils.addLine(lines, "Terminal Velocity: ", FormatUtils.safeSectionMessage(String.valueOf(item.getGlider().getTerminalVelocity())));
    }

    private static void addUtilityDetails(List<Message> lines, Item item)
    {
        if (item.getUtility() == null) return;
        FormatUtils.addLine(lines, "Utility Usable: ", FormatUtils.formatBooleanMessage(item.getUtility().isUsable()));
        FormatUtils.addLine(lines, "Utility Compatible: ", FormatUtils.formatBooleanMessage(item.getUtility().isCompatible()));
    }

    /**
     * Sections are added in call order, each as one Message joined from its lines. A list with no
     * lines adds nothing, which is how sections whose guards all failed disappear.
     */
    private static void addSectionIfNotEmpty(FullModeDisplayData data, String header, List<Message> lines)
    {
        if (!lines.isEmpty())
        {
            data.addSection(header, FormatUtils.joinLines(lines));
        }
    }
}
