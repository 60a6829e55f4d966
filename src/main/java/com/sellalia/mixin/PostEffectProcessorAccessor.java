/*
 * Mixin accessor exposing the target's passes list, returned as the field holds it.
 */
package com.sellalia.mixin;

import java.util.List;

import net.minecraft.class_279;
import net.minecraft.class_283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_279.class)
public interface PostEffectProcessorAccessor {
    @Accessor("passes")
    List<class_283> getPasses();
}
