// Stand-in for the game's world-generation screen: ticks the spawn-area progress and hands over once it is complete.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

public class LevelLoadingScreen extends Screen {
    private final StoringChunkProgressListener progressListener;
    private final Runnable whenGenerated;
    private boolean done;

    /** {@code whenGenerated} runs once, on the tick the spawn area is complete. */
    public LevelLoadingScreen(StoringChunkProgressListener progressListener, Runnable whenGenerated) {
        super(Component.empty());
        this.progressListener = progressListener;
        this.whenGenerated = whenGenerated;
    }

    @Override
    public void tick() {
        progressListener.tick();
        if (!done && progressListener.isDone()) {
            done = true;
            whenGenerated.run();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, Component.translatable("loading.progress", progressListener.getProgress()),
                width / 2, height / 2 - 4, 0xFFFFFF);
    }

    /** Leaving the screen ends the hand-over: a screen closed early never starts the world. */
    @Override
    public void removed() {
        done = true;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
