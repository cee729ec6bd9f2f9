/*
 * Registers every frontend handler once at startup. Screen, input, render and client-tick handlers
 * go on the game event bus, shader registration goes on the mod event bus, and DeathGlass gets a
 * loading-close hook. Priorities order handlers that share an event type against other listeners.
 */
package com.chad.tensuramainmenu.client.frontend;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class FrontendClient {
    private FrontendClient() {
    }

    public static void init(IEventBus modEvents, ModContainer container) {
        // LOWEST lets these theme and low-spec handlers run after default-priority listeners have
        // acted on the same event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FrontendTheme::onOpening);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FrontendTheme::onInit);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LowSpecControl::init);
        // Each handler's event type comes from its method parameter, so these input handlers
        // attach to their respective events.
        NeoForge.EVENT_BUS.addListener(AbyssJourney::mouse);
        NeoForge.EVENT_BUS.addListener(AbyssJourney::key);
        NeoForge.EVENT_BUS.addListener(AbyssJourney::scroll);
        NeoForge.EVENT_BUS.addListener(TitleSceneSelector::beforeRender);
        NeoForge.EVENT_BUS.addListener(DestinationMenus::beforeRender);
        NeoForge.EVENT_BUS.addListener(SystemMenus::before);
        NeoForge.EVENT_BUS.addListener(RealmMenuSkin::before);
        NeoForge.EVENT_BUS.addListener(SystemMenus::scroll);
        NeoForge.EVENT_BUS.addListener(SystemMenus::key);
        NeoForge.EVENT_BUS.addListener(SystemMenus::mouse);
        // Surface before runs at LOWEST and after at HIGHEST, which places both next to the
        // screen's own drawing, inside the other listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, AbyssPageSurface::before);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, AbyssPageSurface::after);
        NeoForge.EVENT_BUS.addListener(PausePageLayout::after);
        NeoForge.EVENT_BUS.addListener(PausePageLayout::before);
        // Shader registration goes to the mod bus, separate from the per-frame game-bus handlers
        // below.
        modEvents.addListener(LeavingWorld::registerShaders);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LeavingWorld::before);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, LeavingWorld::after);
        modEvents.addListener(WorldEntryLight::registerShaders);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, WorldEntryLight::opening);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, WorldEntryLight::before);
        // The event class is given explicitly, so tick runs once after each client tick.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, WorldEntryLight::tick);
        modEvents.addListener(DeathGlass::registerShaders);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, DeathGlass::opening);
        NeoForge.EVENT_BUS.addListener(DeathGlass::arrange);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, DeathGlass::before);
        NeoForge.EVENT_BUS.addListener(DeathGlass::after);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, DeathGlass::tick);
        // The death screen's respawn ends on the level-receiving screen; its close hands over to the mending.
        FrontendHooks.onLoadingClosed(DeathGlass::arrived);
    }
}
