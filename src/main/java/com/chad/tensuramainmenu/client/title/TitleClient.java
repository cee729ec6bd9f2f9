package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.client.frontend.AbyssJourney;
import com.chad.tensuramainmenu.client.frontend.MenuSection;
import com.chad.tensuramainmenu.client.ui.ProceduralLake;
import com.chad.tensuramainmenu.client.ui.SceneMeshRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client setup for the title: registers the scene shaders and the listeners that swap the vanilla
 * {@link TitleScreen} for {@link TempestTitleScreen}.
 */
public final class TitleClient
{
    private TitleClient() {}

    /** Disconnects and opens the title screen, the custom one if the title section is enabled. */
    public static void returnToTitle(Minecraft minecraft)
    {
        // The screen is created before disconnecting so it can be handed to disconnect.
        Screen title = MenuSection.TITLE.enabled() ? new TempestTitleScreen() : new TitleScreen();
        if(minecraft.level != null) minecraft.level.disconnect();
        minecraft.disconnect(title);
        // If disconnect left another screen open, the chosen title is forced.
        if(minecraft.screen != title) minecraft.setScreen(title);
        // Only the custom title screen is attached to the scene.
        if(title instanceof TempestTitleScreen tempest) AbyssJourney.attach(tempest);
    }

    public static void init(IEventBus modBus, ModContainer container)
    {
        modBus.addListener(LakeScene::registerShaders);
        modBus.addListener(TitleRise::registerShaders);
        modBus.addListener(SceneMeshRenderer::registerShaders);
        modBus.addListener(ProceduralLake::registerShaders);
        // LOWEST priority lets other listeners act on the opening screen before the swap.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, TitleScreenSwap::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, TitleScreenSwap::onClientTick);
    }
}
