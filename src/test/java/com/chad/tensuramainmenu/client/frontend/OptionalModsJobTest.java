package com.chad.tensuramainmenu.client.frontend;

import static com.chad.tensuramainmenu.Game.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.customcrosshairs.client.CustomCrosshairs;

import java.util.stream.Stream;

import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import org.junit.jupiter.api.Test;

/**
 * Jobs that need optional mods, in a game the launcher starts with their stand-ins loaded (tensura.mods, set by
 * the build's second test run): the crosshair shortcut and the Sodium video settings restyle.
 */
class OptionalModsJobTest {

    @Test
    void controlsScreenOffersTheCrosshairShortcutThatOpensTheCrosshairSettings() {
        Game.title();
        Game.click("Options...");
        Game.play("wait 40");
        Game.click("Controls");
        Game.await(ControlsScreen.class, 20);
        Game.clickText("Crosshair...");
        Game.await(CustomCrosshairs.SettingsScreen.class, 1);
        Game.title();
    }

    @Test
    void videoSettingsOpenSodiumsScreenWithItsSliderTickBoxAndSearchBandDrawnByTheMod() {
        Game.title();
        Game.click("Options...");
        Game.play("wait 40");
        Game.click("Vision");
        VideoSettingsScreen screen = Game.await(VideoSettingsScreen.class, 20);
        SodiumMenu.Layout layout = SodiumMenu.layout(screen.width, screen.height);
        // The search box sits on the mod's band, right of the magnifier search() draws; Sodium's band is not drawn.
        assertEquals(layout.x() + 30, text("Search video settings...").x(), Game.PLAYER::describe);
        assertTrue(fills().noneMatch(f -> f.y() < layout.searchY() + 26 && f.y() + f.height() > layout.searchY()));
        // Sodium's tick box (a 10-pixel box and its tick) is not drawn: toggle() draws a switch in its place.
        GuiGraphics.Recorded vsync = text("VSync");
        assertTrue(fills().noneMatch(f -> f.width() <= 10 && f.height() <= 10
                && f.y() < vsync.y() + 10 && f.y() + f.height() > vsync.y()));
        // Hovered, slider() draws its 90-pixel band and the value 12 pixels left of it, where it stood at its end.
        GuiGraphics.Recorded value = text("12 chunks"), name = text("Render Distance");
        Game.play("move " + (int) name.x() + " " + (int) name.y());
        assertEquals(value.x() - 90 - 12, text("12 chunks").x(), Game.PLAYER::describe);
        Game.title();
    }

    private static GuiGraphics.Recorded text(String text) {
        return MC.lastFrame.recorded().stream().filter(r -> r.kind() == GuiGraphics.Kind.TEXT && text.equals(r.text()))
                .findFirst().orElseThrow(() -> new AssertionError(text + " is not drawn in\n" + Game.PLAYER.describe()));
    }

    private static Stream<GuiGraphics.Recorded> fills() {
        return MC.lastFrame.recorded().stream().filter(r -> r.kind() == GuiGraphics.Kind.FILL);
    }
}
