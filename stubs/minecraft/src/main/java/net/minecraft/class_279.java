// Stand-in for Minecraft: PostEffectProcessor, a type only (target of an unapplied accessor).
package net.minecraft;

public class class_279 {
}
