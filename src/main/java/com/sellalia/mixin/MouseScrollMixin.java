package com.sellalia.mixin;

import com.sellalia.SellaLiaMod;
import com.sellalia.ZoomManager;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the zoom key is held or the zoom locked in game, the vertical wheel changes the zoom level
 * instead of the hotbar slot.
 */
@Mixin(class_312.class)
abstract class MouseScrollMixin {
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void sellalia$scroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (vertical != 0 && mc.field_1755 == null && mc.field_1724 != null && ZoomManager.isZooming()
                && (SellaLiaMod.zoomKey.method_1434() || ZoomManager.isLocked())) {
            ZoomManager.onScroll(vertical);
            ci.cancel();
        }
    }
}
