package com.chad.tensuramainmenu.client.frontend;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.junit.jupiter.api.Test;

/** When the obsidian skin takes over the themed controls. */
class ObsidianButtonSkinTest {
    @Test
    void activeOnlyOnThemedScreensWithTheObsidianDesign() {
        Minecraft mc = Game.MC;
        // Nothing is rendering, so nothing is themed.
        mc.screen = null;
        assertFalse(ObsidianButtonSkin.active());
        // The options screen is themed on the title side, and obsidian glass is the default design.
        mc.screen = new OptionsScreen(null, mc.options);
        assertTrue(ObsidianButtonSkin.active());
        InterfaceClientConfig.UI_BUTTON_DESIGN.set(ButtonDesign.CLASSIC);
        assertFalse(ObsidianButtonSkin.active());
        InterfaceClientConfig.UI_BUTTON_DESIGN.set(ButtonDesign.OBSIDIAN_GLASS);
        // Switching the section off, or the whole interface, unthemes the screen.
        InterfaceClientConfig.MENU_TITLE_OPTIONS.set(false);
        assertFalse(ObsidianButtonSkin.active());
        InterfaceClientConfig.MENU_TITLE_OPTIONS.set(true);
        InterfaceClientConfig.ENABLED.set(false);
        assertFalse(ObsidianButtonSkin.active());
        InterfaceClientConfig.ENABLED.set(true);
        // The title screen is never themed; the worlds family is (callers ask for rune panels first).
        mc.screen = new TitleScreen();
        assertFalse(ObsidianButtonSkin.active());
        mc.screen = new SelectWorldScreen(null);
        assertTrue(ObsidianButtonSkin.active());
        Game.title();
    }
}
