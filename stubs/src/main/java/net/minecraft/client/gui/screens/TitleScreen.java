// Stand-in for the game's title screen: the main menu buttons, each opening its screen.
package net.minecraft.client.gui.screens;

import com.mojang.realmsclient.RealmsMainScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    /**
     * Only the buttons are laid out; the game's title screen also draws the logo, splash text and
     * version line and has language and accessibility buttons, which this stub leaves out.
     */
    @Override
    protected void init() {
        int x = width / 2 - 100, y = height / 4 + 48;
        button("menu.singleplayer", x, y, 200, () -> minecraft.setScreen(new SelectWorldScreen(this)));
        Button multiplayer = button("menu.multiplayer", x, y + 24, 200, () -> minecraft.setScreen(
                minecraft.options.skipMultiplayerWarning ? new JoinMultiplayerScreen(this) : new SafetyScreen(this)));
        Button realms = button("menu.online", x, y + 48, 200, () -> minecraft.setScreen(new RealmsMainScreen(this)));
        multiplayer.active = realms.active = minecraft.allowsMultiplayer();
        button("fml.menu.mods", x, y + 72, 200, () -> minecraft.setScreen(new ModListScreen(this)));
        button("menu.options", x, y + 108, 98, () -> minecraft.setScreen(new OptionsScreen(this, minecraft.options)));
        button("menu.quit", x + 102, y + 108, 98, minecraft::stop);
    }

    private Button button(String key, int x, int y, int w, Runnable action) {
        return addRenderableWidget(Button.builder(Component.translatable(key), b -> action.run()).bounds(x, y, w, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
