package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.Game;
import com.customcrosshairs.client.CustomCrosshairs;

import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import org.junit.jupiter.api.Test;

/**
 * Jobs that need optional mods, in a game the launcher starts with their stand-ins loaded (tensura.mods, set by
 * the build's second test run): the crosshair shortcut (J29).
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
}
