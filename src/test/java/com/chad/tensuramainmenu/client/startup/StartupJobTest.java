package com.chad.tensuramainmenu.client.startup;

import static com.chad.tensuramainmenu.Game.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.title.TempestTitleScreen;
import com.chad.tensuramainmenu.client.ui.SvgLayers;
import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.fml.earlydisplay.DisplayWindow;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;
import org.junit.jupiter.api.Test;

/**
 * The loader's startup overlay shows the archive crystal instead of the early window's frames, then the title;
 * F3+T reloads the resources, and the mod's reload listeners drop their caches.
 */
class StartupJobTest {

    @Test
    void startupOverlayDrawsTheCrystalInsteadOfTheEarlyWindowThenGivesWayToTheTitle() {
        Game.title();
        // The overlay the launcher shows over the first resource load, as it builds it.
        DisplayWindow early = new DisplayWindow();
        MC.setOverlay(new NeoForgeLoadingOverlay(MC,
                ((ReloadableResourceManager) MC.getResourceManager()).createReload(MC::execute), error -> { }, early));
        int draws = BufferUploader.draws();
        Game.play("wait 1");
        // The early window's frame is not shown: the crystal is drawn with the game's shaders.
        assertEquals(0, early.frames());
        assertTrue(BufferUploader.draws() > draws);
        for (int i = 0; i < 100 && MC.getOverlay() != null; i++) {
            Game.play("wait 1");
        }
        assertNull(MC.getOverlay());
        assertInstanceOf(TempestTitleScreen.class, MC.screen);
    }

    @Test
    void f3AndTReloadsTheResourcesBehindTheGamesOverlay() {
        Game.title();
        ResourceLocation art = TensuraInterface.id("menu/pause_seal.svg");
        SvgLayers.Sheet before = SvgLayers.sheet(art);
        Game.play("key f3+t");
        assertInstanceOf(LoadingOverlay.class, MC.getOverlay());
        for (int i = 0; i < 150 && MC.getOverlay() != null; i++) {
            Game.play("wait 1");
        }
        assertNull(MC.getOverlay());
        // The mod's listener dropped the parsed art, so it is read again.
        assertNotSame(before, SvgLayers.sheet(art));
    }
}
