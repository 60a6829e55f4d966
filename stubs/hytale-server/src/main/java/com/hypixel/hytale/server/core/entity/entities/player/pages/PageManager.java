package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** Stand-in for the game server's API: the custom page a player has open (at most one). */
public class PageManager {

    private InteractiveCustomUIPage<?> customPage;

    /** Opens the page: builds it and sends the build to the player's client. */
    public synchronized void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        customPage = page;
        UICommandBuilder commands = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        page.build(ref, commands, events, store);
        page.sendUpdate(commands, events, true);
    }

    /** Closes the page if it is the open one. */
    public synchronized void closeCustomPage(InteractiveCustomUIPage<?> page) {
        if (customPage == page) {
            customPage = null;
            page.getPlayerRef().getClient().closePage();
        }
    }

    /** The open page, or null. */
    public synchronized InteractiveCustomUIPage<?> getCustomPage() {
        return customPage;
    }
}
