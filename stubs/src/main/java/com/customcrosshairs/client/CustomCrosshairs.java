// Stand-in for the custom crosshair mod's client entry point (the mod is not on these machines): it opens the
// mod's settings screen, a plain page here. Loaded as a mod only when the launcher is told to
// (tensura.mods=customcrosshairs).
package com.customcrosshairs.client;

import com.customcrosshairs.client.gui.GuiBootstrap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CustomCrosshairs {
    private static final CustomCrosshairs INSTANCE = new CustomCrosshairs();

    private CustomCrosshairs() {
    }

    public static CustomCrosshairs get() {
        return INSTANCE;
    }

    /** Opens the crosshair settings over the current screen, to which Done returns. */
    public void openSettings() {
        if (!GuiBootstrap.installed()) {
            throw new IllegalStateException("The crosshair GUI is not installed");
        }
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new SettingsScreen(minecraft.screen));
    }

    public static final class SettingsScreen extends Screen {
        private final Screen lastScreen;

        SettingsScreen(Screen lastScreen) {
            super(Component.literal("Crosshair Settings"));
            this.lastScreen = lastScreen;
        }

        @Override
        protected void init() {
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                    .bounds(width / 2 - 100, height - 27, 200, 20).build());
        }

        @Override
        public void onClose() {
            minecraft.setScreen(lastScreen);
        }
    }
}
