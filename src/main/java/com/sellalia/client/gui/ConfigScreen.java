/*
 * Builds a two-column settings screen whose buttons and sliders write straight into the shared
 * SellaLiaConfig instance, plus three buttons that capture a new key or mouse button for the zoom,
 * lock and track bindings. The widget-building method lays out each control and pairs most of them
 * with a tooltip supplier, and the render method later reads those pairs to draw the tooltip for
 * whichever widget the mouse is over. The key and mouse handlers check the three listening flags
 * before normal handling, so a capture in progress takes the next input. Leaving through Done or
 * Escape saves the config and switches back to the parent screen.
 */
package com.sellalia.client.gui;

import com.sellalia.SellaLiaMod;
import com.sellalia.config.SellaLiaConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Holds only layout and capture state; every setting value lives in the config singleton, so
 * widgets rebuilt from it show current values.
 */
public class ConfigScreen extends class_437 {
    /**
     * Screen shown again after saving, from both the Done button and the close handler.
     */
    private final class_437 parent;
    private class_4185 keybindButton;
    private class_4185 lockKeyButton;
    private class_4185 trackKeyButton;
    /**
     * At most one of these three flags is true, because each keybind button clears the other two
     * when it toggles its own.
     */
    private boolean listeningForKey = false;
    private boolean listeningForLock = false;
    private boolean listeningForTrack = false;

    /**
     * The supplier is called at render time, so a tooltip tracks the current config value, such as
     * the selected zoom animation.
     */
    private record WrappedWidget(class_339 widget, Supplier<class_2561> tooltipSupplier) {
    }

    /**
     * Only widgets added through addWithTooltip appear here; the zoom keybind button is added
     * without one and never shows a tooltip.
     */
    private final List<WrappedWidget> tooltipWidgets = new ArrayList<>();

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43470("SellaLia Configuration"));
        this.parent = parent;
    }

    /**
     * Registers the widget with the screen and records it for tooltip drawing, returning the same
     * widget so callers can keep a field reference.
     */
    private <T extends class_339> T addWithTooltip(T widget, Supplier<class_2561> tooltipSupplier) {
        super.method_37063(widget);
        tooltipWidgets.add(new WrappedWidget(widget, tooltipSupplier));
        return widget;
    }

    /**
     * Registers a widget with no tooltip entry.
     */
    private <T extends class_339> T add(T widget) {
        return super.method_37063(widget);
    }

    /**
     * The switch expression lists every ZoomType constant with no default, so a constant added to
     * ZoomType fails to compile until it gets a case here.
     */
    private class_2561 getAnimTooltip(SellaLiaConfig.ZoomType type) {
        return switch (type) {
            case LINEAR -> class_2561.method_43470("Constant speed.");
            case EXPONENTIAL -> class_2561.method_43470("Fast start, slow finish.");
            case SMOOTH -> class_2561.method_43470("Standard smooth easing.");
            case GLITCH -> class_2561.method_43470("Digital stutter steps.");
            case OVERSHOOT -> class_2561.method_43470("Mechanical spring snap.");
            case ELASTIC -> class_2561.method_43470("Bouncy elastic effect.");
            case HEAVY -> class_2561.method_43470("Slow, heavy glass feel.");
            case BLINK -> class_2561.method_43470("Instant 'blink' transition.");
        };
    }

    /**
     * Rebuilds all widgets from the current config values; each toggle or cycle button updates its
     * own label in its click handler rather than rebuilding the screen.
     */
    @Override
    protected void method_25426() {
        // Cleared first so that running this method again does not add duplicate tooltip entries
        // for widgets that are recreated.
        tooltipWidgets.clear();

        SellaLiaConfig config = SellaLiaConfig.getInstance();

        // Both columns are 150 wide: column 1 spans centerX-160 to centerX-10 and column 2 starts
        // at centerX+10, leaving a 20-pixel gutter.
        int centerX = this.field_22789 / 2;
        int col1X = centerX - 160;
        int col2X = centerX + 10;
        int width = 150;

        // --- COLUMN 1: Visual & HUD ---
        int startY = 40;
        // Rows step 24 pixels for 20-pixel-high widgets, so column 1's seven controls run from y
        // 40 to 204 and the tuning row sits at 40+6*24+40 = 224.
        int gap = 24;
        int y = startY;

        // Each toggle flips its boolean in the config and rewrites its own label with the new
        // ON/OFF state; nothing is saved until the screen closes.
        addWithTooltip(class_4185.method_46430(class_2561.method_43470("Vignette: " + (config.vignetteEnabled ? "ON" : "OFF")), button -> {
            config.vignetteEnabled = !config.vignetteEnabled;
            button.method_25355(class_2561.method_43470("Vignette: " + (config.vignetteEnabled ? "ON" : "OFF")));
        }).method_46434(col1X, y, width, 20).method_46431(), () -> class_2561.method_43470("Darkens corners or shows lens overlay."));
        y += gap;

        addWithTooltip(class_4185.method_46430(class_2561.method_43470("Lens: " + config.lensType.name()), button -> {
            // Cycles to the next constant and wraps with the modulo, so the last lens type goes
            // back to ordinal 0.
            int next = (config.lensType.ordinal() + 1) % SellaLiaConfig.LensType.values().length;
            config.lensType = SellaLiaConfig.LensType.values()[next];
            button.method_25355(class_2561.method_43470("Lens: " + config.lensType.name()));
        }).method_46434(col1X, y, width, 20).method_46431(), () -> {
            return switch (config.lensType) {
                case NORMAL -> class_2561.method_43470("Standard clean view.");
                case GLASS -> class_2561.method_43470("Vanilla Spyglass Scope overlay.");
                // Lens types other than these two produce an empty tooltip, which the render loop
                // skips, so no tooltip box appears.
                default -> class_2561.method_43470("");
            };
        });
        y += gap;

        addWithTooltip(class_4185.method_46430(class_2561.method_43470("Rangefinder: " + (config.showRangefinder ? "ON" : "OFF")),
                button -> {
                    config.showRangefinder = !config.showRangefinder;
                    button.method_25355(class_2561.method_43470("Rangefinder: " + (config.showRangefinder ? "ON" : "OFF")));
                }).method_46434(col1X, y, width, 20).method_46431(), () -> class_2561.method_43470("Shows distance to target in meters."));
        y += gap;

        addWithTooltip(class_4185.method_46430(class_2561.method_43470("Target ID: " + (config.targetIdEnabled ? "ON" : "OFF")), button -> {
            config.targetIdEnabled = !config.targetIdEnabled;
            button.method_25355(class_2561.method_43470("Target ID: " + (config.targetIdEnabled ? "ON" : "OFF")));
        }).method_46434(col1X, y, width, 20).method_46431(), () -> class_2561.method_43470("Shows name and icon of block or mob."));
        y += gap;

        addWithTooltip(
                class_4185
                        .method_46430(class_2561.method_43470("Health Bar: " + (config.showHealthBar ? "ON" : "OFF")),
                                button -> {
                                    config.showHealthBar = !config.showHealthBar;
                                    button.method_25355(
                                            class_2561.method_43470("Health Bar: " + (config.showHealthBar ? "ON" : "OFF")));
                                })
                        .method_46434(col1X, y, width, 20).method_46431(),
                () -> class_2561.method_43470("Displays hearts above living targets."));
        y += gap;

        addWithTooltip(
                class_4185.method_46430(class_2561.method_43470("Light Guide: " + (config.showLightLevel ? "ON" : "OFF")), button -> {
                    config.showLightLevel = !config.showLightLevel;
                    button.method_25355(class_2561.method_43470("Light Guide: " + (config.showLightLevel ? "ON" : "OFF")));
                }).method_46434(col1X, y, width, 20).method_46431(),
                () -> class_2561.method_43470("Shows Sun/Moon icon to indicate spawn safety."));
        y += gap;

        addWithTooltip(class_4185.method_46430(class_2561.method_43470("Compass: " + (config.showCompass ? "ON" : "OFF")), button -> {
            config.showCompass = !config.showCompass;
            button.method_25355(class_2561.method_43470("Compass: " + (config.showCompass ? "ON" : "OFF")));
        }).method_46434(col1X, y, width, 20).method_46431(), () -> class_2561.method_43470("Simple N/S/E/W direction indicator."));

        // --- COLUMN 2: Mechanics & Zoom ---
        y = startY;

        // Default Zoom Slider
        double defZoomVal = (config.defaultZoomLevel - 1.0) / 9.0;
        // The slider value runs from 0 to 1 and maps linearly onto zoom 1x to 10x: a default of
        // 4.0 starts the slider at (4.0-1.0)/9.0 = 0.333, and dragging to 0.5 stores 1.0+0.5*9.0 =
        // 5.5x.
        addWithTooltip(
                new ConfigSlider(col2X, y, width, 20,
                        class_2561.method_43470(String.format("Default Zoom: %.1fx", config.defaultZoomLevel)), defZoomVal, val -> {
                            config.defaultZoomLevel = 1.0 + (val * 9.0);
                            return class_2561.method_43470(String.format("Default Zoom: %.1fx", config.defaultZoomLevel));
                        }),
                () -> class_2561.method_43470("The zoom level applied instantly when key is pressed."));
        y += gap;

        addWithTooltip(class_4185
                .method_46430(class_2561.method_43470("Cinematic: " + (config.cinematicCamera ? "ON" : "OFF")), button -> {
                    config.cinematicCamera = !config.cinematicCamera;
                    button.method_25355(class_2561.method_43470("Cinematic: " + (config.cinematicCamera ? "ON" : "OFF")));
                }).method_46434(col2X, y, width, 20).method_46431(),
                () -> class_2561.method_43470("Smooths mouse movement while zooming (Like OptiFine)."));
        y += gap;

        addWithTooltip(class_4185
                .method_46430(class_2561.method_43470("Require Spyglass: " + (config.requireSpyglass ? "ON" : "OFF")), button -> {
                    config.requireSpyglass = !config.requireSpyglass;
                    button.method_25355(class_2561.method_43470("Require Spyglass: " + (config.requireSpyglass ? "ON" : "OFF")));
                }).method_46434(col2X, y, width, 20).method_46431(),
                () -> class_2561.method_43470("Zoom only works if you have a Spyglass in your inventory."));
        y += gap;

        addWithTooltip(
                class_4185.method_46430(class_2561.method_43470("Zoom In: " + config.zoomInType.name()), button -> {
                    // Zoom in and zoom out cycle through the same ZoomType list independently,
                    // wrapping from the last constant to the first.
                    int next = (config.zoomInType.ordinal() + 1) % SellaLiaConfig.ZoomType.values().length;
                    config.zoomInType = SellaLiaConfig.ZoomType.values()[next];
                    button.method_25355(class_2561.method_43470("Zoom In: " + config.zoomInType.name()));
                }).method_46434(col2X, y, width, 20).method_46431(),
                () -> getAnimTooltip(config.zoomInType));
        y += gap;

        addWithTooltip(
                class_4185.method_46430(class_2561.method_43470("Zoom Out: " + config.zoomOutType.name()), button -> {
                    int next = (config.zoomOutType.ordinal() + 1) % SellaLiaConfig.ZoomType.values().length;
                    config.zoomOutType = SellaLiaConfig.ZoomType.values()[next];
                    button.method_25355(class_2561.method_43470("Zoom Out: " + config.zoomOutType.name()));
                }).method_46434(col2X, y, width, 20).method_46431(),
                () -> getAnimTooltip(config.zoomOutType));
        y += gap;

        addWithTooltip(class_4185.method_46430(class_2561.method_43470("Scroll: " + config.scrollMode.name()), button -> {
            int next = (config.scrollMode.ordinal() + 1) % SellaLiaConfig.ScrollMode.values().length;
            config.scrollMode = SellaLiaConfig.ScrollMode.values()[next];
            button.method_25355(class_2561.method_43470("Scroll: " + config.scrollMode.name()));
        }).method_46434(col2X, y, width, 20).method_46431(), () -> switch (config.scrollMode) {
            case ADDITIVE -> class_2561.method_43470("Adds fixed steps (e.g. 1x, 2x, 3x)");
            case MULTIPLICATIVE -> class_2561.method_43470("Multiplies zoom (e.g. 2x, 4x, 8x)");
            // As with the lens button, an empty tooltip is not drawn for scroll modes other than
            // these two.
            default -> class_2561.method_43470("");
        });

        // --- TUNING CONTROLS (Middle Bottom) ---
        y = startY + (gap * 6) + 40;

        // Linear Step Slider
        double stepVal = (config.linearStep - 0.1) / (5.0 - 0.1);
        // Maps 0 to 1 onto a step of 0.1 to 5.0; a stored step of 2.55 starts the slider at
        // (2.55-0.1)/4.9 = 0.5.
        addWithTooltip(new ConfigSlider(col1X, y, width, 20,
                class_2561.method_43470(String.format("Linear Step: %.1f", config.linearStep)), stepVal, val -> {
                    config.linearStep = 0.1 + (val * (5.0 - 0.1));
                    return class_2561.method_43470(String.format("Linear Step: %.1f", config.linearStep));
                }), () -> class_2561.method_43470("Amount added per scroll in 'Additive' mode."));

        // Multiplicative Factor Slider
        double multVal = (config.multiplicativeFactor - 1.1) / (4.0 - 1.1);
        // Maps 0 to 1 onto a factor of 1.1 to 4.0; slider position 0.5 stores 1.1+0.5*2.9 = 2.55,
        // shown as 2.6x by the one-decimal format.
        addWithTooltip(
                new ConfigSlider(col2X, y, width, 20,
                        class_2561.method_43470(String.format("Scroll Factor: %.1fx", config.multiplicativeFactor)), multVal,
                        val -> {
                            config.multiplicativeFactor = 1.1 + (val * (4.0 - 1.1));
                            return class_2561.method_43470(String.format("Scroll Factor: %.1fx", config.multiplicativeFactor));
                        }),
                () -> class_2561.method_43470("Multiplier per scroll in 'Multiplicative' mode."));
        // Leaves 34 pixels below the tuning sliders, putting the zoom and lock buttons at y 258
        // and the track button one row lower at 282, centred.
        y += gap + 10;

        // --- KEYBIND BUTTONS ---
        this.keybindButton = add(
                class_4185.method_46430(getFormattedKeybindText(false), button -> {
                    // Pressing again cancels listening; the other two flags are cleared so only
                    // one binding is captured at a time, and the label switches to its prompt
                    // text.
                    listeningForKey = !listeningForKey;
                    listeningForLock = false;
                    listeningForTrack = false;
                    button.method_25355(getFormattedKeybindText(false));
                }).method_46434(col1X, y, width, 20).method_46431());

        // Kept in a field so the key and mouse handlers can reset its label after a capture.
        this.lockKeyButton = addWithTooltip(class_4185.method_46430(getFormattedKeybindText(true), button -> {
            listeningForLock = !listeningForLock;
            listeningForKey = false;
            listeningForTrack = false;
            button.method_25355(getFormattedKeybindText(true));
        }).method_46434(col2X, y, width, 20).method_46431(), () -> class_2561.method_43470("Press while zooming to lock the view."));
        y += gap;

        // Centred under the two keybind buttons at centerX-75, since width/2 is 75.
        this.trackKeyButton = addWithTooltip(class_4185.method_46430(getFormattedTrackKeyText(), button -> {
            listeningForTrack = !listeningForTrack;
            listeningForKey = false;
            listeningForLock = false;
            button.method_25355(getFormattedTrackKeyText());
        }).method_46434(centerX - width / 2, y, width, 20).method_46431(), () -> class_2561.method_43470("Hold to auto-aim at target."));

        // --- DONE BUTTON ---
        method_37063(class_4185.method_46430(class_2561.method_43470("Done / Save"), button -> {
            // Toggles and sliders change the shared config instance in place. Saving runs before
            // returning to the parent, here and when the screen is closed with Escape.
            SellaLiaConfig.save();
            field_22787.method_1507(parent);
        }).method_46434(centerX - 100, this.field_22790 - 30, 200, 20).method_46431());
    }

    /**
     * Runs when the screen is closed, including by Escape, so settings are saved the same way as
     * with the Done button; Escape during a key capture never reaches here because the key handler
     * consumes it first.
     */
    @Override
    public void method_25419() {
        SellaLiaConfig.save();
        field_22787.method_1507(parent);
    }

    // Custom Slider Implementation with Dynamic Text
    private static class ConfigSlider extends class_357 {
        /**
         * Builds the label from the slider position and, as a side effect, writes the mapped value
         * into the config.
         */
        private final Function<Double, class_2561> textProvider;

        public ConfigSlider(int x, int y, int width, int height, class_2561 initialText, double initialValue,
                Function<Double, class_2561> textProvider) {
            super(x, y, width, height, initialText, initialValue);
            this.textProvider = textProvider;
        }

        /**
         * Called when the slider value changes; field_22753 holds the 0 to 1 position that the
         * text provider maps onto the setting's range.
         */
        @Override
        protected void method_25346() {
            // textProvider also writes the value into the config
            method_25355(textProvider.apply(this.field_22753));
        }

        /**
         * Left empty because the text provider in the label update already stores the value.
         */
        @Override
        protected void method_25344() {
        }
    }

    /**
     * Shows the capture prompt while listening, otherwise the track binding's current key name.
     */
    private class_2561 getFormattedTrackKeyText() {
        if (listeningForTrack)
            return class_2561.method_43470("> Press Track Key <");
        return class_2561.method_43470("Track Key: " + SellaLiaMod.trackKey.method_16007().getString());
    }

    /**
     * One helper serves both the zoom and lock buttons; isLock picks which flag and binding it
     * reads.
     */
    private class_2561 getFormattedKeybindText(boolean isLock) {
        if (isLock) {
            if (listeningForLock)
                return class_2561.method_43470("> Press Lock Key <");
            return class_2561.method_43470("Lock Key: " + SellaLiaMod.lockKey.method_16007().getString());
        }

        if (listeningForKey)
            return class_2561.method_43470("> Press Zoom Key <");
        return class_2561.method_43470("Zoom Key: " + SellaLiaMod.zoomKey.method_16007().getString());
    }

    /**
     * While a capture is active the next key press becomes the binding and is consumed with true,
     * so it neither reaches the widgets nor closes the screen.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (listeningForTrack) {
            // Escape cancels the capture and leaves the old binding in place; any other key is
            // bound, then the game options are written and the key lookup is refreshed so the new
            // key takes effect at once.
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) {
                SellaLiaMod.trackKey.method_1422(class_3675.method_15985(keyCode, scanCode));
                field_22787.field_1690.method_1640();
                class_304.method_1426();
            }
            // The flag is cleared in both cases before the label is rebuilt, so the button shows
            // the binding instead of the prompt.
            listeningForTrack = false;
            trackKeyButton.method_25355(getFormattedTrackKeyText());
            return true;
        }
        if (listeningForKey) {
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) {
                SellaLiaMod.zoomKey.method_1422(class_3675.method_15985(keyCode, scanCode));
                field_22787.field_1690.method_1640();
                class_304.method_1426();
            }
            listeningForKey = false;
            keybindButton.method_25355(getFormattedKeybindText(false));
            return true;
        }
        if (listeningForLock) {
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) {
                SellaLiaMod.lockKey.method_1422(class_3675.method_15985(keyCode, scanCode));
                field_22787.field_1690.method_1640();
                class_304.method_1426();
            }
            listeningForLock = false;
            lockKeyButton.method_25355(getFormattedKeybindText(true));
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * During a capture any mouse click, on a widget or not, is bound as a mouse-button input and
     * consumed, so clicking the listening button again sets the binding instead of cancelling.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (listeningForTrack) {
            // Unlike the key handler there is no cancel case here: every mouse button, including
            // the left one, becomes the new binding.
            SellaLiaMod.trackKey.method_1422(class_3675.class_307.field_1672.method_1447(button));
            listeningForTrack = false;
            field_22787.field_1690.method_1640();
            class_304.method_1426();
            trackKeyButton.method_25355(getFormattedTrackKeyText());
            return true;
        }
        if (listeningForKey) {
            SellaLiaMod.zoomKey.method_1422(class_3675.class_307.field_1672.method_1447(button));
            listeningForKey = false;
            field_22787.field_1690.method_1640();
            class_304.method_1426();
            keybindButton.method_25355(getFormattedKeybindText(false));
            return true;
        }
        if (listeningForLock) {
            SellaLiaMod.lockKey.method_1422(class_3675.class_307.field_1672.method_1447(button));
            listeningForLock = false;
            field_22787.field_1690.method_1640();
            class_304.method_1426();
            lockKeyButton.method_25355(getFormattedKeybindText(true));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Draws in layers: background, title and headers first, then the widgets, then tooltips last
     * so they sit above everything.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        int centerX = this.field_22789 / 2;
        // The title is centred at the top in white.
        context.method_27534(this.field_22793, this.field_22785, centerX, 5, 0xFFFFFF);

        // Section Headers
        context.method_27534(this.field_22793, class_2561.method_43470("Visuals"), centerX - 85, 25, 0xAAAAAA);
        // x values of centerX-85 and centerX+85 are the centres of the two 150-wide columns
        // (col1X+75 and col2X+75).
        context.method_27534(this.field_22793, class_2561.method_43470("Mechanics"), centerX + 85, 25, 0xAAAAAA);
        // Drawn at y 205, just above the tuning row at y 224.
        context.method_27534(this.field_22793, class_2561.method_43470("Tuning"), centerX, 205, 0xAAAAAA);

        // Widgets are drawn by the parent renderer after the headers and before the tooltips.
        super.method_25394(context, mouseX, mouseY, delta);

        // Tooltips
        for (WrappedWidget ww : tooltipWidgets) {
            // Checks each tracked widget for hover and skips empty tooltip text; if widgets
            // overlapped, each hovered one would draw its tooltip in list order.
            if (ww.widget.method_49606() && !ww.tooltipSupplier.get().getString().isEmpty()) {
                context.method_51438(this.field_22793, ww.tooltipSupplier.get(), mouseX, mouseY);
            }
        }
    }
}
