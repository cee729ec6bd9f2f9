/*
 * Connects the UI client parts to the mod lifecycle. Client setup applies the configured skin, and
 * each config reload applies it again through the client executor. Two tooltip handlers join the
 * game event bus. Resource reloads clear the texture cache, reload the SVG layers, scene types and
 * title scenery so they follow the active packs.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.frontend.TitleScenery;
import com.chad.tensuramainmenu.client.ui.widget.ThemedTooltip;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class UiClient {

    private UiClient() {
    }

    public static void init(IEventBus modBus, ModContainer modContainer) {
        modBus.addListener(FMLClientSetupEvent.class,
            event -> event.enqueueWork(UiSkins::apply));
        modBus.addListener(UiClient::reload);
        NeoForge.EVENT_BUS.addListener(ThemedTooltip::onTooltipColor);
        NeoForge.EVENT_BUS.addListener(ThemedTooltip::onScreenRenderPost);

        // execute schedules the re-apply on the client thread, whichever thread fires the config
        // callback.
        InterfaceClientConfig.onReload(() -> Minecraft.getInstance().execute(UiSkins::apply));
    }

    /**
     * Each listener runs on every resource reload, including the first load.
     */
    private static void reload(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> Draw.clearTextureCache());
        event.registerReloadListener((ResourceManagerReloadListener) manager -> SvgLayers.reload());
        event.registerReloadListener((ResourceManagerReloadListener) manager -> SceneType.reload());
        event.registerReloadListener((ResourceManagerReloadListener) TitleScenery::reload);
    }
}
