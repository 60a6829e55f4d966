/*
 * Finds the first non-empty block along a view ray. It steps through the block grid one cell at a
 * time from the eye, and for each occupied cell it confirms the hit with an exact ray/box
 * intersection. getBlockAt reads the block type at one integer position and is called once per
 * visited cell. itemOf separately maps a block type to an item by following default-state keys.
 */
package com.sellalia.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.raycast.RaycastAABB;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.Item;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.chunk.section.BlockSection;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;
import com.sellalia.model.RaycastResult;

import javax.annotation.Nullable;

import org.joml.Vector3d;
import org.joml.Vector3i;

public class BlockFinder {

    /**
     * All t values are measured in lengths of direction, so they match blocks and maxReach only
     * when direction is unit length. The method returns null when no occupied cell is confirmed
     * before dist reaches maxReach. Example: eye x = 2.3 and direction x = 0.5 give stepX = 1,
     * tDeltaX = 2 and tMaxX = 1.4.
     */
    public RaycastResult findBlock(World world, Vector3d eyePos, Vector3d direction, double maxReach) {
        int x = (int) Math.floor(eyePos.x);
        int y = (int) Math.floor(eyePos.y);
        int z = (int) Math.floor(eyePos.z);

        int stepX = direction.x >= 0 ? 1 : -1;
        int stepY = direction.y >= 0 ? 1 : -1;
        int stepZ = direction.z >= 0 ? 1 : -1;

        // tDelta is the t needed to cross one whole cell on that axis. A zero component gets
        // MAX_VALUE, so that axis is never chosen for a step.
        double tDeltaX = direction.x == 0 ? Double.MAX_VALUE : Math.abs(1.0 / direction.x);
        double tDeltaY = direction.y == 0 ? Double.MAX_VALUE : Math.abs(1.0 / direction.y);
        double tDeltaZ = direction.z == 0 ? Double.MAX_VALUE : Math.abs(1.0 / direction.z);

        double tMaxX = calcInitialT(eyePos.x, x, stepX, direction.x);
        double tMaxY = calcInitialT(eyePos.y, y, stepY, direction.y);
        double tMaxZ = calcInitialT(eyePos.z, z, stepZ, direction.z);

        double dist = 0;
        while (dist < maxReach) {
            BlockType blockType = getBlockAt(world, x, y, z);
            // A cell whose block lookup fails (null) is stepped over like an empty one.
            if (blockType != null && blockType != BlockType.EMPTY) {

                double t = RaycastAABB.intersect(x, y, z, x + 1, y + 1, z + 1,
                    eyePos.x, eyePos.y, eyePos.z, direction.x, direction.y, direction.z);
                // A result outside 0..maxReach is not accepted, and the walk continues to the next
                // cell.
                if (t >= 0 && t <= maxReach) {
                    // Entity results pass true and a reference here; a block hit passes false and
                    // null plus the cell position.
                    return new RaycastResult(blockType.getId(), new Vector3i(x, y, z), t, false, null);
                }
            }

            // Advances along the axis whose next boundary is nearest. On ties the later axis wins,
            // so a ray through an edge or corner steps one axis at a time, never diagonally.
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                dist = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
            } else if (tMaxY < tMaxZ) {
                dist = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
            } else {
                dist = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
            }
        }
        return null;
    }

    /**
     * Returns the t at which the ray first crosses a cell boundary on one axis. An eye exactly on
     * a boundary moving negative (origin 3.0, blockCoord 3) gives t = 0, so that step happens at
     * once.
     */
    private double calcInitialT(double origin, int blockCoord, int step, double dir) {
        if (dir == 0) return Double.MAX_VALUE;
        double boundary = step > 0 ? (blockCoord + 1) : blockCoord;
        return (boundary - origin) / dir;
    }

    public BlockType getBlockAt(World world, int x, int y, int z) {
        ChunkStore chunkStore = world.getChunkStore();
        Ref<ChunkStore> sectionRef = chunkStore.getChunkSectionReferenceAtBlock(x, y, z);
        // Null is returned for a missing or invalid section reference, for example where no chunk
        // section is loaded.
        if (sectionRef == null || !sectionRef.isValid()) return null;
        BlockSection section = chunkStore.getStore().getComponent(sectionRef, BlockSection.getComponentType());
        if (section == null) return null;
        // section.get is given world coordinates, and its value is used as the index into the
        // block type asset map.
        return BlockType.getAssetMap().getAsset(section.get(x, y, z));
    }

    @Nullable
    public static Item itemOf(@Nullable BlockType blockType) {
        // Walks up the default-state chain (at most 8 steps) until a block type with an item is found.
        for (int depth = 0; blockType != null && depth < 8; depth++) {
            Item item = blockType.getItem();
            if (item != null) return item;

            String parent = blockType.getDefaultStateKey();
            // A missing key or one pointing at itself ends the walk. The eight-step cap in the
            // loop stops longer cycles.
            if (parent == null || parent.equals(blockType.getId())) return null;
            blockType = BlockType.getAssetMap().getAsset(parent);
        }
        return null;
    }
}
