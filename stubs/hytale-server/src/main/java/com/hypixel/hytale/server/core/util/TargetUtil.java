package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.raycast.RaycastAABB;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3d;

/** Stand-in for the game server's API: what a player is aiming at. */
public final class TargetUtil {

    /** Height of a player's eyes above their feet. */
    public static final double EYE_HEIGHT = 1.62;

    private TargetUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * The nearest entity whose bounding box the player's look ray enters within maxDistance, or
     * null. The ray starts at the player's eyes and follows the head rotation; with
     * {@code excludeSelf} the player's own entity is skipped.
     */
    public static Ref<EntityStore> getTargetEntity(Ref<EntityStore> playerEntity, float maxDistance,
                                                   boolean excludeSelf, Store<EntityStore> store) {
        PlayerRef player = playerEntity != null ? store.getComponent(playerEntity, PlayerRef.getComponentType()) : null;
        if (player == null || player.getTransform() == null || player.getHeadRotation() == null) {
            return null;
        }
        Vector3d feet = player.getTransform().getPosition();
        Vector3d eye = new Vector3d(feet.x, feet.y + EYE_HEIGHT, feet.z);
        Vector3d dir = new Transform(eye, player.getHeadRotation()).getDirection();
        Ref<EntityStore> best = null;
        double bestT = maxDistance;
        for (Ref<EntityStore> ref : store.getRefs()) {
            if (excludeSelf && ref.equals(playerEntity)) {
                continue;
            }
            TransformComponent t = store.getComponent(ref, TransformComponent.getComponentType());
            BoundingBox bb = store.getComponent(ref, BoundingBox.getComponentType());
            if (t == null || t.getPosition() == null || bb == null || bb.getBoundingBox() == null) {
                continue;
            }
            Box box = bb.getBoundingBox().clone().offset(t.getPosition());
            double hit = RaycastAABB.intersect(box.min.x, box.min.y, box.min.z, box.max.x, box.max.y, box.max.z,
                    eye.x, eye.y, eye.z, dir.x, dir.y, dir.z);
            if (hit >= 0 && hit <= bestT) {
                best = ref;
                bestT = hit;
            }
        }
        return best;
    }
}
