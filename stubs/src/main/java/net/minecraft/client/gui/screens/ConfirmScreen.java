// Stand-in for the game's yes/no question screen: the answer goes to the caller's callback.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final Consumer<Boolean> callback;
    private final Component message;
    private final Component yes;
    private final Component no;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(yes, b -> callback.accept(true)).bounds(width / 2 - 155, height / 6 + 96, 150, 20).build());
        addRenderableWidget(Button.builder(no, b -> callback.accept(false)).bounds(width / 2 + 5, height / 6 + 96, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 70, 0xFFFFFF);
        // The message is drawn as one unwrapped line here; the game's ConfirmScreen wraps it to
        // fit the screen's width.
        graphics.drawCenteredString(font, message, width / 2, 90, 0xFFFFFF);
    }

    /** Escape answers no, as the game does. */
    @Override
    public void onClose() {
        callback.accept(false);
    }
}
