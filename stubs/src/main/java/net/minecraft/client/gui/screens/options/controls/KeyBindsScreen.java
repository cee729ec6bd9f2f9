// Stand-in for the game's key binds screen: one row per key mapping; click a key, then press the new one.
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyBindsScreen extends OptionsSubScreen {
    private final List<Button> keyButtons = new ArrayList<>();
    /** The mapping waiting for its new key, or null. */
    private KeyMapping selectedKey;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.keybinds.title"));
    }

    @Override
    protected void addOptions() {
        keyButtons.clear();
        // Rows come in array order with no category headings and no per-row reset button, unlike
        // the game's list.
        for (KeyMapping mapping : options.keyMappings) {
            Button key = Button.builder(mapping.getKey().getDisplayName(), b -> {
                selectedKey = mapping;
                refreshLabels();
            }).width(75).build();
            keyButtons.add(key);
            list.addSmall(List.<AbstractWidget>of(new StringWidget(150, 20, mapping.getDisplayName(), font), key));
        }
    }

    @Override
    protected void addFooter() {
        layout.addToFooter(Button.builder(Component.translatable("controls.resetAll"), b -> {
            for (KeyMapping mapping : options.keyMappings) {
                mapping.setKeyModifierAndCode(mapping.getDefaultKeyModifier(), mapping.getDefaultKey());
            }
            bound();
        }).width(150).build());
        super.addFooter();
    }

    /** While a mapping is selected, the next key binds it; Escape unbinds it. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (selectedKey == null) return super.keyPressed(keyCode, scanCode, modifiers);
        // The modifier is always NONE here, whereas NeoForge binds the held modifier key; mouse
        // buttons cannot be bound, unlike the game.
        selectedKey.setKeyModifierAndCode(KeyModifier.NONE, keyCode == InputConstants.KEY_ESCAPE
                ? InputConstants.UNKNOWN : InputConstants.getKey(keyCode, scanCode));
        bound();
        return true;
    }

    private void bound() {
        selectedKey = null;
        KeyMapping.resetMapping();
        options.save();
        refreshLabels();
    }

    private void refreshLabels() {
        for (int i = 0; i < keyButtons.size(); i++) {
            KeyMapping mapping = options.keyMappings[i];
            Component name = mapping.getKey().getDisplayName();
            keyButtons.get(i).setMessage(mapping == selectedKey ? Component.literal("> " + name.getString() + " <") : name);
        }
    }
}
