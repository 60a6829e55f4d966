/*
 * Sets up client-side zoom controls: it registers four key bindings, then hooks an end-of-tick
 * callback and a HUD render callback. Each tick first advances ZoomManager, which reads the zoom,
 * lock and track bindings, and then checks the config binding to open the settings screen.
 */
package com.sellalia;

import com.sellalia.client.gui.ConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class SellaLiaMod implements ClientModInitializer {
	public static final String MOD_ID = "sellalia";

	/**
	 * These static bindings stay null until onInitializeClient assigns them, and ZoomManager reads
	 * them on every tick, so registration has to come first.
	 */
	public static class_304 zoomKey;
	public static class_304 configKey;
	public static class_304 lockKey;
	public static class_304 trackKey;

	@Override
	public void onInitializeClient() {
		// Inicialitzar Keybindings de Fabric
		zoomKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.sellalia.zoom",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_Z,
				"category.sellalia"));

		configKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.sellalia.config",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_O,
				"category.sellalia"));

		lockKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.sellalia.lock",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_V,
				"category.sellalia"));

		trackKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.sellalia.track",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_LEFT_ALT,
				"category.sellalia"));

		// Tick del Client
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			ZoomManager.tick(client);

			while (configKey.method_1436()) {
				// The loop repeats while method_1436 returns true, creating a new ConfigScreen
				// each time and passing client.field_1755 to it.
				client.method_1507(new ConfigScreen(client.field_1755));
			}
		});

		// Renderitzat del Hud / Overlays
		net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT
				.register(new com.sellalia.client.OverlayRenderer());
	}
}
