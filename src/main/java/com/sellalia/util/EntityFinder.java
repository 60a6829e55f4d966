/*
 * Determines which entity the player is looking at and describes it as a RaycastResult. findEntity
 * asks the engine's TargetUtil first and falls back to manualAabbScan only when that call throws a
 * RuntimeException. The scan walks every entity in the store, keeps those whose world bounding box
 * meets the eye-to-rayEnd segment, and remembers the nearest. Both paths skip dev-hidden entities
 * when asked and drop entities with neither a model nor an item component. Both name the result
 * the same way: item id with quantity, then display name, then model asset id, then "Entity".
 * hitDistance supplies the distance along the normalised view direction.
 */
package com.sellalia.util;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.DisplayNameComponent;
import com.hypixel.hytale.server.core.modules.entity.component.HiddenFromAdventurePlayers;
import com.hypixel.hytale.server.core.modules.entity.component.ModelComponent;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.item.ItemComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.TargetUtil;
import com.sellalia.model.RaycastResult;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import org.joml.Vector3d;

public class EntityFinder {

    /**
     * Minimum distance (in blocks) an entity's position must be from the player's position;
     * closer entities are skipped by the manual scan.
     */
    private static final double MIN_ENTITY_DISTANCE = 0.5;

    /**
     * A null or invalid target, or one filtered out, returns null without trying the scan. Only an
     * exception from TargetUtil leads to the manual path.
     */
    @Nullable
    public RaycastResult findEntity(Store<EntityStore> store, Vector3d eyePos, Vector3d rayEnd,
            Vector3d playerPos, Ref<EntityStore> playerRef, double maxReach, boolean hideDevEntities) {

        // The direction is normalised so that hitDistance returns distances in the same units as
        // world positions.
        Vector3d dir = new Vector3d(rayEnd).sub(eyePos).normalize();

        Ref<EntityStore> target;
        try {
            target = TargetUtil.getTargetEntity(playerRef, (float) maxReach, true, store);
        } catch (RuntimeException e) {
            return manualAabbScan(store, eyePos, rayEnd, playerPos, playerRef, maxReach, hideDevEntities);
        }

        if (target == null || !target.isValid()) return null;
        if (hideDevEntities && store.getComponent(target, HiddenFromAdventurePlayers.getComponentType()) != null) return null;

        return describe(store, target, eyePos, dir);
    }

    @Nullable
    private RaycastResult manualAabbScan(Store<EntityStore> store, Vector3d eyePos, Vector3d rayEnd,
            Vector3d playerPos, Ref<EntityStore> selfRef,
            double maxReach, boolean hideDevEntities) {

        // The lambda below can only capture effectively final locals, so the best-so-far name,
        // distance and reference are held in AtomicReference holders across all chunks.
        AtomicReference<String> bestName = new AtomicReference<>();
        AtomicReference<Double> bestDist = new AtomicReference<>(Double.MAX_VALUE);
        AtomicReference<Ref<EntityStore>> bestRef = new AtomicReference<>();

        Vector3d dir = new Vector3d(rayEnd).sub(eyePos).normalize();

        store.forEachChunk((archetypeChunk, cmdBuffer) -> {
            for (int j = 0; j < archetypeChunk.size(); j++) {
                Ref<EntityStore> entityRef = archetypeChunk.getReferenceTo(j);
                // The player's own entity is recognised by equal index and the same store, not by
                // Ref identity.
                if (selfRef != null && selfRef.getIndex() == entityRef.getIndex()
                        && selfRef.getStore() == entityRef.getStore()) continue;
                if (hideDevEntities && archetypeChunk.getComponent(j, HiddenFromAdventurePlayers.getComponentType()) != null) continue;

                TransformComponent transform = archetypeChunk.getComponent(j, TransformComponent.getComponentType());
                if (transform == null) continue;

                Vector3d pos = transform.getPosition();
                if (pos == null) continue;

                // The distance is measured from playerPos, not from the eye.
                if (pos.distance(playerPos) < MIN_ENTITY_DISTANCE) continue;

                BoundingBox bbox = archetypeChunk.getComponent(j, BoundingBox.getComponentType());
                if (bbox == null) continue;
                Box box = bbox.getBoundingBox();
                if (box == null) continue;

                // The local box is offset by the entity position on a clone rather than on the
                // component's box.
                Box worldBox = box.clone().offset(pos);
                // The segment test runs first, so hitDistance is computed only for boxes the
                // segment touches.
                if (!worldBox.intersectsLine(eyePos, rayEnd)) continue;

                double dist = hitDistance(worldBox, eyePos, dir);
                // Only a strictly smaller distance replaces the current best, so on a tie the
                // entity found first is kept. Entities at or beyond maxReach are skipped.
                if (dist >= bestDist.get() || dist >= maxReach) continue;

                ModelComponent model = archetypeChunk.getComponent(j, ModelComponent.getComponentType());
                if (model == null && archetypeChunk.getComponent(j, ItemComponent.getComponentType()) == null) continue;

                String name = resolveDisplayName(archetypeChunk, j, model);
                bestName.set(name);
                bestRef.set(entityRef);
                bestDist.set(dist);
            }
        });

        if (bestRef.get() == null) return null;
        // Entity results carry no block position.
        return new RaycastResult(bestName.get(), null, bestDist.get(), true, bestRef.get());
    }

    /**
     * Rejects references that are invalid or belong to another store. The distance is the ray/box
     * hit distance when a bounding box exists; otherwise it is the straight-line distance from the
     * eye to the entity position.
     */
    @Nullable
    public static RaycastResult describe(Store<EntityStore> store, Ref<EntityStore> target,
                                         Vector3d eyePos, Vector3d direction) {
        if (target == null || !target.isValid() || target.getStore() != store) return null;

        ModelComponent model = store.getComponent(target, ModelComponent.getComponentType());
        if (model == null && store.getComponent(target, ItemComponent.getComponentType()) == null) {
            return null;
        }

        TransformComponent transform = store.getComponent(target, TransformComponent.getComponentType());
        if (transform == null || transform.getPosition() == null) return null;

        BoundingBox bbox = store.getComponent(target, BoundingBox.getComponentType());
        Box box = bbox != null ? bbox.getBoundingBox() : null;
        double dist = box != null
                ? hitDistance(box.clone().offset(transform.getPosition()), eyePos, direction)
                : eyePos.distance(transform.getPosition());

        return new RaycastResult(resolveDisplayName(store, target, model), null, dist, true, target);
    }

    // Ray/box slab test; falls back to the distance to the box centre when the ray misses.
    static double hitDistance(Box worldBox, Vector3d eye, Vector3d dir) {
        // tMin starts at 0, so an eye inside the box gives 0. Example: eye (0,0,0), dir (1,0,0),
        // box x 2..3, y and z -1..1. X gives tMin 2, tMax 3; Y and Z are parallel with the eye
        // inside them; the result is 2.
        double tMin = 0;
        double tMax = Double.MAX_VALUE;
        double[] o = {eye.x, eye.y, eye.z};
        double[] d = {dir.x, dir.y, dir.z};
        double[] lo = {worldBox.min.x, worldBox.min.y, worldBox.min.z};
        double[] hi = {worldBox.max.x, worldBox.max.y, worldBox.max.z};

        for (int axis = 0; axis < 3; axis++) {
            // On an axis the ray runs parallel to, the eye must lie within the box's slab, or the
            // ray can never enter.
            if (Math.abs(d[axis]) < 1.0E-9) {
                if (o[axis] < lo[axis] || o[axis] > hi[axis]) return centreDistance(worldBox, eye);
                continue;
            }
            double t1 = (lo[axis] - o[axis]) / d[axis];
            double t2 = (hi[axis] - o[axis]) / d[axis];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            // Slabs that do not overlap, including a box lying wholly behind the eye where tMax
            // falls below 0, count as a miss.
            if (tMin > tMax) return centreDistance(worldBox, eye);
        }
        return tMin;
    }

    private static double centreDistance(Box box, Vector3d eye) {
        return eye.distance(
                (box.min.x + box.max.x) / 2.0,
                (box.min.y + box.max.y) / 2.0,
                (box.min.z + box.max.z) / 2.0);
    }

    /**
     * Reads components by reference from the store. It keeps the same preference order as the
     * archetype-chunk overload below, and the two must be changed together.
     */
    private static String resolveDisplayName(Store<EntityStore> store, Ref<EntityStore> ref, ModelComponent model) {
        ItemComponent item = store.getComponent(ref, ItemComponent.getComponentType());
        if (item != null) {
            String itemName = formatItemName(item.getItemStack());
            if (itemName != null) return itemName;
        }

        DisplayNameComponent nameComp = store.getComponent(ref, DisplayNameComponent.getComponentType());
        if (nameComp != null && nameComp.getDisplayName() != null) {
            String raw = nameComp.getDisplayName().getRawText();
            if (raw != null && !raw.isBlank()) return raw;
        }

        if (model != null && model.getModel() != null) {
            String assetId = model.getModel().getModelAssetId();
            if (assetId != null && !assetId.isBlank()) return assetId;
        }

        return "Entity";
    }

    /**
     * Same lookup as the store overload, but it reads components from row j of the chunk being
     * scanned.
     */
    private static String resolveDisplayName(ArchetypeChunk<EntityStore> chunk, int j, ModelComponent model) {
        ItemComponent item = chunk.getComponent(j, ItemComponent.getComponentType());
        if (item != null) {
            String itemName = formatItemName(item.getItemStack());
            if (itemName != null) return itemName;
        }

        DisplayNameComponent nameComp = chunk.getComponent(j, DisplayNameComponent.getComponentType());
        if (nameComp != null && nameComp.getDisplayName() != null) {
            String raw = nameComp.getDisplayName().getRawText();
            if (raw != null && !raw.isBlank()) return raw;
        }

        if (model != null && model.getModel() != null) {
            String assetId = model.getModel().getModelAssetId();
            if (assetId != null && !assetId.isBlank()) return assetId;
        }

        return "Entity";
    }

    @Nullable
    private static String formatItemName(ItemStack stack) {
        // An empty stack yields null, so the caller falls through to the display name. A quantity
        // of 3 gives "id x3"; a quantity of 1 gives the id alone.
        if (stack == null || stack.isEmpty()) return null;
        String id = stack.getItemId();
        if (id == null || id.isBlank()) id = "Item";
        int qty = stack.getQuantity();
        return qty > 1 ? id + " x" + qty : id;
    }
}
