/*
 * Mixin interface whose generated method calls the target's loadPostProcessor with the given
 * identifier.
 */
package com.sellalia.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererInvoker {
    @Invoker("loadPostProcessor")
    void invokeLoadPostProcessor(class_2960 id);
}
