/*
 * Full-screen quit screen that draws only the shared journey scene and stops the client once the
 * exit move finishes.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.title.TempestTitleScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AbyssExitScreen extends Screen {
    public AbyssExitScreen(TempestTitleScreen home) {
        super(Component.translatable("menu.quit"));
    }

    @Override public void render(GuiGraphics g, int mx, int my, float d) {
        AbyssJourney.world(g, this, mx, my);
    }

    @Override public void tick() {
        if (AbyssJourney.exitWeight() >= 1f) minecraft.stop();
    }

    /**
     * Escape is disabled, so the quit cannot be interrupted once it has started.
     */
    @Override public boolean shouldCloseOnEsc() { return false; }
}
