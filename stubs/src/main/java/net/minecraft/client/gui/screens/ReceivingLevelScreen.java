// Stand-in for the game's "loading terrain" screen: closes once the level has arrived (or after 30 s).
package net.minecraft.client.gui.screens;

import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The reason is stored but never used for drawing: the game's screen shows a nether portal
 * backdrop for NETHER_PORTAL, while this stub always draws the plain background.
 */
public class ReceivingLevelScreen extends Screen {
    private static final long CHUNK_LOADING_START_WAIT_LIMIT_MS = 30000L;
    private final long createdAt;
    private final BooleanSupplier levelReceived;
    private final Reason reason;

    public ReceivingLevelScreen(BooleanSupplier levelReceived, Reason reason) {
        super(Component.translatable("multiplayer.downloadingTerrain"));
        this.levelReceived = levelReceived;
        this.reason = reason;
        this.createdAt = Util.getMillis();
    }

    @Override
    public void tick() {
        if (levelReceived.getAsBoolean() || Util.getMillis() > createdAt + CHUNK_LOADING_START_WAIT_LIMIT_MS) onClose();
    }

    /** Closing lets the game run: no screen, level and player in place. */
    @Override
    public void onClose() {
        minecraft.setScreen(null);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 50, 0xFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    public enum Reason {
        NETHER_PORTAL, OTHER
    }
}
