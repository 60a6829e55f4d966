// Stand-in for Minecraft: PostEffectPass, a type only.
package net.minecraft;

public class class_283 {
}
