// Stand-in for the game's pause menu: back to game, options, mods, and save-and-quit to the title.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    /** {@code showPauseMenu} false is the game's F3+Esc pause: paused, with only the title shown. */
    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }

    @Override
    protected void init() {
        StringWidget heading = addRenderableWidget(new StringWidget(width, 9, title, font));
        heading.setPosition(0, showPauseMenu ? 40 : 10);
        if (!showPauseMenu) return;
        int x = width / 2 - 102, y = height / 4 + 24 - 16;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null))
                .bounds(x, y, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(x, y + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("fml.menu.mods"),
                b -> minecraft.setScreen(new ModListScreen(this))).bounds(x + 106, y + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(minecraft.isLocalServer() ? "menu.returnToMenu" : "menu.disconnect"),
                b -> {
                    b.active = false;
                    onDisconnect();
                }).bounds(x, y + 96, 204, 20).build());
    }

    private void onDisconnect() {
        saveAndQuit(minecraft);
    }

    /** Leaves the world, saving it under the game's "saving" message, and opens the title screen. */
    static void saveAndQuit(Minecraft minecraft) {
        if (minecraft.level != null) minecraft.level.disconnect();
        minecraft.disconnect(new GenericMessageScreen(Component.translatable("menu.savingLevel")));
        minecraft.setScreen(new TitleScreen());
    }
}
