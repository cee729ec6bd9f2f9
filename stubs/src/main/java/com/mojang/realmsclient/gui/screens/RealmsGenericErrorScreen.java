// Stand-in for the game's Realms error screen: the message and an OK button back to the next screen.
package com.mojang.realmsclient.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RealmsGenericErrorScreen extends Screen {
    private final Component message;
    private final Screen nextScreen;

    public RealmsGenericErrorScreen(Component message, Screen nextScreen) {
        super(Component.translatable("mco.errorMessage.generic"));
        this.message = message;
        this.nextScreen = nextScreen;
    }

    @Override
    protected void init() {
        addRenderableWidget(new MultiLineTextWidget(message, font)).setMaxWidth(width - 60).setPosition(30, height / 3);
        addRenderableWidget(Button.builder(Component.translatable("gui.ok"), b -> onClose())
                .bounds(width / 2 - 100, height - 52, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(nextScreen);
    }
}
