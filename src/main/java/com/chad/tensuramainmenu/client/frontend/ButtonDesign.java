/*
 * Lists the button looks the player can choose from. Each constant's key builds the translation
 * keys for its name and tooltip. current() reads the choice from InterfaceClientConfig, and
 * select() writes it back there.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import net.minecraft.network.chat.Component;

public enum ButtonDesign {
    CLASSIC("classic"),
    CRYSTAL("crystal"),
    OBSIDIAN("obsidian"),
    RUNIC("runic"),
    SCROLL("scroll"),
    FORGED("forged"),
    DEMON("demon"),
    HERO("hero"),
    VERDANT("verdant"),
    DWARVEN("dwarven"),
    STORM("storm"),
    ABYSS("abyss"),
    OBSIDIAN_GLASS("obsidian_glass");

    /**
     * Used as-is inside translation keys, so renaming a key also needs the language entries
     * renamed.
     */
    public final String key;

    ButtonDesign(String key) {
        this.key = key;
    }

    public Component label() {
        return Component.translatable("tensura_mainmenu.frontend.buttons." + key);
    }

    public Component description() {
        return Component.translatable("tensura_mainmenu.frontend.buttons." + key + ".tip");
    }

    public static ButtonDesign current() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_BUTTON_DESIGN);
    }

    /**
     * The value is set first and then saved, so the saved config holds this constant.
     */
    public void select() {
        InterfaceClientConfig.UI_BUTTON_DESIGN.set(this);
        InterfaceClientConfig.UI_BUTTON_DESIGN.save();
    }
}
