package com.sellalia.util;

import com.hypixel.hytale.math.vector.Rotation3f;
import com.hypixel.hytale.math.vector.Transform;
import com.sellalia.model.RaycastResult;

import org.joml.Vector3d;

/**
 * Utility class for raycasting operations
 */
public final class RaycastHelper {

   private RaycastHelper() {
      throw new UnsupportedOperationException("Utility class - do not instantiate");
   }

   /**
    * Get the closest hit from multiple raycast results
    */
   public static RaycastResult getClosestHit(RaycastResult... results) {
      // Null entries are skipped, and the result is null if there are no entries or all are null.
      // The strict comparison means a tie keeps the earlier result.
      RaycastResult closest = null;
      double minDistance = Double.MAX_VALUE;

      for (RaycastResult result : results) {
         if (result != null && result.getDistance() < minDistance) {
            closest = result;
            minDistance = result.getDistance();
         }
      }

      return closest;
   }

   /**
    * Calculate direction vector from rotation
    *
    * @param position Entity position
    * @param rotation Entity rotation
    * @return Normalized direction vector, or null if none can be derived
    */
   public static Vector3d getDirection(Vector3d position, Rotation3f rotation) {
      Transform lookTransform = new Transform(position, rotation);
      Vector3d direction = lookTransform.getDirection();

      if (direction == null) {
         return null;
      }

      // Normalize the direction vector
      double length = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
      // A zero-length direction cannot be normalized, so this returns null instead of NaN
      // components. For example, (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8).
      if (length == 0) {
         return null;
      }

      return new Vector3d(
         direction.x / length,
         direction.y / length,
         direction.z / length
      );
   }

   /**
    * Calculate eye position from player position
    *
    * @param position Player position
    * @param eyeHeight Height from position to eyes
    * @return Eye position
    */
   public static Vector3d getEyePosition(Vector3d position, double eyeHeight) {
      // Only y is raised, so the eye sits directly above the position.
      return new Vector3d(
         position.x,
         position.y + eyeHeight,
         position.z
      );
   }

   /**
    * Calculate eye position with forward offset
    *
    * @param position Player position
    * @param eyeHeight Height from position to eyes
    * @param direction Look direction for forward offset
    * @param forwardOffset Forward offset in blocks
    * @return Eye position
    */
   public static Vector3d getEyePosition(Vector3d position, double eyeHeight, Vector3d direction, double forwardOffset) {
      Vector3d eyePos = getEyePosition(position, eyeHeight);

      // Shift the eye position along the look direction
      if (direction != null && forwardOffset != 0) {
         return new Vector3d(
            eyePos.x + direction.x * forwardOffset,
            eyePos.y + direction.y * forwardOffset,
            eyePos.z + direction.z * forwardOffset
         );
      }

      return eyePos;
   }

   /**
    * Calculate ray end position
    *
    * @param start Ray start position
    * @param direction Ray direction (should be normalized)
    * @param maxReach Maximum ray length
    * @return End position
    */
   public static Vector3d getRayEnd(Vector3d start, Vector3d direction, double maxReach) {
      // Direction is not normalized here, so the ray length scales with it. A direction of length
      // 2 with maxReach 5 ends 10 blocks away.
      return new Vector3d(
         start.x + direction.x * maxReach,
         start.y + direction.y * maxReach,
         start.z + direction.z * maxReach
      );
   }
}
