package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.frontend.MenuSection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Replaces vanilla's title screen with the custom one while the title section is enabled, and puts
 * vanilla's back when it is disabled. Replacement happens when the screen opens, with a client-tick
 * check as a backstop.
 */
public final class TitleScreenSwap {
    private TitleScreenSwap() {
    }

    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (!MenuSection.TITLE.enabled()) {
            // Only the custom screen is swapped back; any other screen opens unchanged.
            if (event.getNewScreen() instanceof TempestTitleScreen) {
                // Title section disabled: hand back vanilla's own.
                event.setNewScreen(new TitleScreen());
            }
            return;
        }
        Screen opening = event.getNewScreen();
        // An exact class match, so subclasses of TitleScreen are never replaced.
        if (opening != null && opening.getClass() == TitleScreen.class) {
            TensuraInterface.LOG.info("Replacing vanilla title screen during screen opening");
            event.setNewScreen(new TempestTitleScreen());
        }
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        if (!MenuSection.TITLE.enabled()) {
            Minecraft minecraft = Minecraft.getInstance();
            // Also covers the section being disabled while the custom screen is already showing.
            if (minecraft.screen instanceof TempestTitleScreen) {
                minecraft.setScreen(new TitleScreen());
            }
            return;
        }
        // Backstop for a vanilla title screen that got on screen without the opening event.
        Minecraft minecraft = Minecraft.getInstance();
        Screen current = minecraft.screen;
        // The same exact class match as at opening.
        if (current != null && current.getClass() == TitleScreen.class) {
            TensuraInterface.LOG.info("Replacing vanilla title screen after client tick");
            minecraft.setScreen(new TempestTitleScreen());
        }
    }
}
