package com.sellalia.hud.sections;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.sellalia.model.GatewayDisplayData;

/**
 * Builds the Fragment Gateway panel of the SellaLia HUD (fragment header, "Time limit"/"Time
 * left" with a shrinking bar, the players currently inside, and the breach/forsaken badges).
 */
public final class GatewaySectionBuilder {
    private GatewaySectionBuilder() {}

    private static final String PINK = "#ea4fa4";
    private static final String BREACH = "#b61a82";

    /** The gateway block. Null -> hidden. */
    public static void build(UICommandBuilder builder, GatewayDisplayData data, int contentWidth) {
        // Any non-null data shows the panel; only null hides it.
        boolean show = data != null;
        builder.set("#SELLALIAGatewaySpacer.Visible", show);
        builder.set("#SELLALIAGatewaySection.Visible", show);
        if (!show) {
            return;
        }

        // The timer and the player roster only carry meaning while the portal is ACTIVE; hide
        // them in every other state.
        boolean active = data.status() == GatewayDisplayData.Status.ACTIVE;
        // applyTime and applyPlayers run only for ACTIVE, so in other states their rows keep old
        // text. These flags keep that text hidden.
        builder.set("#SELLALIAGatewayTime.Visible", active);
        builder.set("#SELLALIAGatewayPlayers.Visible", active);

        switch (data.status()) {
            // Non-active titles are raw English text; only the ACTIVE header uses translation
            // keys.
            case INACTIVE -> status(builder, "Inactive", "#95a5a6", "Use it while holding a Fragment Key.");
            case FORMING -> status(builder, "Portal forming...", "#f39c12", "The Fragment is still loading.");
            case LOST -> status(builder, "Fragment lost", "#e74c3c", "Its Fragment closed or failed to load.");
            case ACTIVE -> {
                builder.set("#SELLALIAGatewayFragment.TextSpans",
                        Message.translation(data.fragmentKey()).color(data.themeColor()).bold(true));
                builder.set("#SELLALIAGatewayStatus.TextSpans",
                        Message.translation("server.customUI.portalDevice.fragmentSubtitle"));
                applyTime(builder, data, contentWidth);
                applyPlayers(builder, data);
            }
            // Any other status sets no header text, leaving the previous fragment and status lines
            // in place.
            default -> {
            }
        }

        // Badges only ever show while ACTIVE. A positive breachSeconds marks a breach as scheduled
        // or running; breachActive tells which.
        boolean breach = active && data.breachSeconds() > 0;
        boolean forsaken = active && data.forsaken();
        builder.set("#SELLALIAGatewayBadges.Visible", breach || forsaken);
        builder.set("#SELLALIAGatewayBreach.Visible", breach);
        if (breach) {
            // An active breach is highlighted; otherwise it is only scheduled.
            builder.set("#SELLALIAGatewayBreachLabel.Text", data.breachActive() ? "Void Breach!" : "Void Breach");
            builder.set("#SELLALIAGatewayBreachLabel.Style.TextColor",
                    data.breachActive() ? "#e74c3c" : "#d78bff");
        }
        builder.set("#SELLALIAGatewayForsaken.Visible", forsaken);
    }

    /** Paints one non-active status (colored title + explanation line). */
    private static void status(UICommandBuilder builder, String title, String color, String line) {
        builder.set("#SELLALIAGatewayFragment.TextSpans",
                Message.raw(title).color(color).bold(true));
        builder.set("#SELLALIAGatewayStatus.TextSpans", Message.raw(line));
    }

    /**
     * The timer row. Before any player enters it shows the full limit ("Time limit"); once a
     * session has started it counts down ("Time left"), the bar shrinking in step, and it
     * turns dark magenta once a Void Breach is active. An unlimited gateway shows
     * "Unlimited" and no bar.
     */
    private static void applyTime(UICommandBuilder builder, GatewayDisplayData data, int contentWidth) {
        // A zero or negative limit means unlimited. Returning before the ratio keeps it from
        // dividing by zero.
        boolean unlimited = data.timeLimitSeconds() <= 0;
        if (!data.started()) {
            builder.set("#SELLALIAGatewayTimeCaption.Text", "Time limit (starts on entry)");
            builder.set("#SELLALIAGatewayTimeText.Text",
                    unlimited ? "Unlimited" : clock(data.timeLimitSeconds()));
        } else {
            builder.set("#SELLALIAGatewayTimeCaption.Text",
                    data.breachActive() ? "Void Breach - time left" : "Time left");
            builder.set("#SELLALIAGatewayTimeText.Text",
                    unlimited ? "Unlimited" : clock(data.remainingSeconds()));
        }
        String color = data.breachActive() ? BREACH : PINK;
        builder.set("#SELLALIAGatewayTimeText.Style.TextColor", color);

        builder.set("#SELLALIAGatewayBarBack.Visible", !unlimited);
        if (unlimited) {
            return;
        }
        // Before start, the bar is full. For example, a 600s limit with 150s left gives 0.25; with
        // contentWidth 200 that is round(190*0.25)=48px.
        double ratio = data.started()
                ? Math.max(0, Math.min(1, data.remainingSeconds() / (double) data.timeLimitSeconds()))
                : 1;
        Anchor fill = new Anchor();
        fill.setTop(Value.of(0));
        fill.setBottom(Value.of(0));
        fill.setLeft(Value.of(0));
        fill.setWidth(Value.of(Math.max(1, (int) Math.round((contentWidth - 10) * ratio))));
        builder.setObject("#SELLALIAGatewayBarFill.Anchor", fill);
        builder.set("#SELLALIAGatewayBarFill.Background.Color", color);
    }

    /** The roster line: the player count, then the names of those inside. */
    private static void applyPlayers(UICommandBuilder builder, GatewayDisplayData data) {
        Message players = Message.raw("Players inside: ").color("#95a5a6");
        // A count of zero prints "none yet". Names are appended only when the list is non-empty,
        // so a count can show without names.
        if (data.playerCount() == 0) {
            players = players.insert(Message.raw("none yet").color(PINK));
        } else {
            players = players.insert(
                    Message.raw(String.valueOf(data.playerCount())).color(PINK).bold(true));
            if (!data.playerNames().isEmpty()) {
                players = players.insert(Message.raw("  " + String.join(", ", data.playerNames())).color("#ecf0f1"));
            }
        }
        builder.set("#SELLALIAGatewayPlayers.TextSpans", players);
    }

    /**
     * Formats seconds as {@code h:mm:ss} (or {@code m:ss} under an hour), clamping negative
     * values to zero.
     */
    static String clock(int seconds) {
        // Negative input shows as zero. For example, 3725 gives "1:02:05", 59 gives "0:59" and -5
        // gives "0:00".
        int safe = Math.max(0, seconds);
        int hours = safe / 3600;
        int minutes = (safe % 3600) / 60;
        int secs = safe % 60;
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, secs)
                : String.format("%d:%02d", minutes, secs);
    }

}
