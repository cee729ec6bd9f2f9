/*
 * Wires the client side of the mod onto the mod event bus, once. Legacy settings are migrated
 * first. The client config is then registered, and its Loading and Reloading events are routed to
 * InterfaceClientConfig.onConfigEvent. After that come the config screen factory, a client-setup
 * logger and the pack finder. Last, the same bus and container are handed to TitleClient,
 * FrontendClient and UiClient, in that order.
 */
package com.chad.tensuramainmenu.client;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.container.ThemePack;
import com.chad.tensuramainmenu.client.frontend.FrontendClient;
import com.chad.tensuramainmenu.client.title.TitleClient;
import com.chad.tensuramainmenu.client.ui.UiClient;
import com.chad.tensuramainmenu.config.LegacyConfigMigration;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Client-only wiring, invoked behind a {@code dist.isClient()} check so the constructor in {@link TensuraInterface} never links these types on a server. */
public final class TensuraInterfaceClient {
    /**
     * Set by the first init and never cleared, so a repeated call throws before any listener or
     * config could be registered a second time.
     */
    private static boolean initialised;

    private TensuraInterfaceClient() {}

    public static void init(IEventBus modBus, ModContainer container) {
        if (initialised) throw new IllegalStateException("TensuraInterfaceClient.init called twice");
        initialised = true;
        // Copy any legacy client config into place before registering the client config file.
        LegacyConfigMigration.copyClient();
        container.registerConfig(ModConfig.Type.CLIENT, InterfaceClientConfig.SPEC, InterfaceClientConfig.FILE_NAME);
        modBus.addListener(ModConfigEvent.Loading.class, InterfaceClientConfig::onConfigEvent);
        modBus.addListener(ModConfigEvent.Reloading.class, InterfaceClientConfig::onConfigEvent);
        // Supplies NeoForge's generic ConfigurationScreen, built from this mod's registered specs,
        // as its config screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener(TensuraInterfaceClient::onClientSetup);
        modBus.addListener(ThemePack::onAddPackFinders);
        TitleClient.init(modBus, container);
        FrontendClient.init(modBus, container);
        UiClient.init(modBus, container);
        TensuraInterface.LOG.info("{} client init done", TensuraInterface.DISPLAY_NAME);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        TensuraInterface.LOG.info("{} client setup (client config enabled = {})",
                TensuraInterface.DISPLAY_NAME, InterfaceClientConfig.enabled());
    }
}
