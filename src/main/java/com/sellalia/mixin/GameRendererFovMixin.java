/*
 * Injects at each return of method_3196 in class_757 and replaces the returned FOV with that value
 * divided by ZoomManager's divisor for the same tickDelta.
 */
package com.sellalia.mixin;

import com.sellalia.ZoomManager;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Divides the camera FOV that the target's getFov returns by the zoom divisor.
 */
@Mixin(class_757.class)
abstract class GameRendererFovMixin {
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void sellalia$zoom(class_4184 camera, float tickDelta, boolean changingFov,
                               CallbackInfoReturnable<Double> cir) {
        // Example: a FOV of 70 with a divisor of 4 becomes 17.5, while a divisor of 1 leaves 70 as
        // it was.
        cir.setReturnValue(cir.getReturnValue() / ZoomManager.getFovDivisor(tickDelta));
    }
}
