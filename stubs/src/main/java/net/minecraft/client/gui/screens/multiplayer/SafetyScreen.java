// Stand-in for the game's online-play warning shown before the server list: proceed (optionally never again) or go back.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends Screen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
        this.previous = previous;
    }

    @Override
    protected void init() {
        Checkbox stopShowing = addRenderableWidget(new Checkbox(width / 2 - 155, height - 80, 310, 20,
                Component.translatable("multiplayerWarning.check"), false));
        addRenderableWidget(Button.builder(Component.translatable("gui.proceed"), b -> {
            if (stopShowing.selected()) {
                minecraft.options.skipMultiplayerWarning = true;
                minecraft.options.save();
            }
            minecraft.setScreen(new JoinMultiplayerScreen(previous));
        }).bounds(width / 2 - 155, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 + 5, height - 52, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(previous);
    }

    /**
     * Only the title is drawn here; the game's warning screen also shows the body text of the
     * warning above the checkbox.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 30, 0xFFFFFF);
    }
}
