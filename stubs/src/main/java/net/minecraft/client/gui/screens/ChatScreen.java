// Stand-in for the game's chat screen, opened by the chat key in play: a line to type into; no server hears it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        EditBox input = addRenderableWidget(new EditBox(font, 4, height - 12, width - 4, 12, Component.empty()));
        input.setValue(initial);
        setInitialFocus(input);
    }
}
