/*
 * Looks up the player component behind an entity reference and derives a UUID or display name from
 * it. uuid goes through playerRef, so a null or invalid reference gives null from both, while name
 * needs a non-null PlayerRef.
 */
package com.sellalia.util;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import javax.annotation.Nullable;

public final class PlayerIdentity {

   private PlayerIdentity() {
      throw new UnsupportedOperationException("Utility class");
   }

   @Nullable
   public static PlayerRef playerRef(Ref<EntityStore> ref) {
      if (ref == null || !ref.isValid()) {
         return null;
      }
      return ref.getStore().getComponent(ref, PlayerRef.getComponentType());
   }

   @Nullable
   public static UUID uuid(Ref<EntityStore> ref) {
      PlayerRef playerRef = playerRef(ref);
      return playerRef != null ? playerRef.getUuid() : null;
   }

   public static String name(PlayerRef playerRef) {
      String name = playerRef.getUsername();
      // Falls back to the UUID's text when the username is null or empty.
      return name != null && !name.isEmpty() ? name : String.valueOf(playerRef.getUuid());
   }
}
