package com.chad.tensuramainmenu.client.startup;

import static com.chad.tensuramainmenu.Game.MC;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.client.title.TempestTitleScreen;
import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import org.junit.jupiter.api.Test;

/** J14: the startup loading overlay shows the archive crystal instead of the game's logo, then the title. */
class StartupJobTest {

    @Test
    void startupOverlayDrawsTheCrystalInsteadOfTheLogoThenGivesWayToTheTitle() {
        Game.title();
        // The overlay the launcher shows over the first resource load, as it builds it.
        LoadingOverlay overlay = new LoadingOverlay(MC,
                ((ReloadableResourceManager) MC.getResourceManager()).createReload(MC::execute), error -> { }, false);
        MC.setOverlay(overlay);
        int draws = BufferUploader.draws();
        Game.play("wait 1");
        // Neither the logo nor the backdrop and bar: the crystal is drawn with the game's shaders.
        assertTrue(MC.lastFrame.recorded().stream().noneMatch(r -> r.kind() == GuiGraphics.Kind.BLIT || r.kind() == GuiGraphics.Kind.FILL),
                Game.PLAYER::describe);
        assertTrue(BufferUploader.draws() > draws);
        for (int i = 0; i < 100 && MC.getOverlay() != null; i++) {
            Game.play("wait 1");
        }
        assertNull(MC.getOverlay());
        assertInstanceOf(TempestTitleScreen.class, MC.screen);
        // The last frame closed the archive.
        assertFalse(((ArchiveLoadingAccess) overlay).tensura_mainmenu$usesArchive());
    }
}
