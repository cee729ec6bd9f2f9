// Stand-in for the game's controls page: leads to the key binds screen.
package net.minecraft.client.gui.screens.options.controls;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.title"));
    }

    @Override
    protected void addOptions() {
        // Only Key Binds here; the game also lists mouse settings and toggles.
        list.addSmall(List.of(Button.builder(Component.translatable("controls.keybinds"),
                b -> minecraft.setScreen(new KeyBindsScreen(this, options))).width(150).build()));
    }
}
