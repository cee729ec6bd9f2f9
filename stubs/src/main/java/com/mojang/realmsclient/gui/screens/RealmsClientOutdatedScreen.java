// Stand-in for the game's "Realms needs a newer client" screen: the notice and a Back button.
package com.mojang.realmsclient.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RealmsClientOutdatedScreen extends Screen {
    private final Screen lastScreen;

    public RealmsClientOutdatedScreen(Screen lastScreen) {
        super(Component.translatable("mco.client.outdated.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Shows only the first line of the notice; the game's screen also shows the second line,
        // mco.client.outdated.msg.line2.
        addRenderableWidget(new MultiLineTextWidget(Component.translatable("mco.client.outdated.msg.line1"), font))
                .setMaxWidth(width - 60).setPosition(30, height / 3);
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 - 100, height - 52, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
