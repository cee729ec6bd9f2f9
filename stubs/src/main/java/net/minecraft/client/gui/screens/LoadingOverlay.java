// Stand-in for the game's resource-loading overlay: logo and progress bar over the screen until the reload is done, then a fade out.
package net.minecraft.client.gui.screens;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ReloadInstance;

public class LoadingOverlay extends Overlay {
    private static final ResourceLocation LOGO = ResourceLocation.withDefaultNamespace("textures/gui/title/mojangstudios.png");
    private static final int BRAND = 0xFFEF323D;
    private final Minecraft minecraft;
    private final ReloadInstance reload;
    private final Consumer<Optional<Throwable>> onFinish;
    private final boolean fadeIn;
    private float currentProgress;
    private long fadeInStart = -1L;
    private long fadeOutStart = -1L;

    /**
     * {@code onFinish} runs once the reload is done (with its failure, where a reload reports one); {@code fadeIn} (a reload
     * started from the game, not at start-up) fades the overlay in over the current screen first.
     */
    public LoadingOverlay(Minecraft minecraft, ReloadInstance reload, Consumer<Optional<Throwable>> onFinish, boolean fadeIn) {
        this.minecraft = minecraft;
        this.reload = reload;
        this.onFinish = onFinish;
        this.fadeIn = fadeIn;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int width = graphics.guiWidth(), height = graphics.guiHeight();
        long now = Util.getMillis();
        if (fadeIn && fadeInStart == -1L) fadeInStart = now;
        float out = fadeOutStart > -1L ? (now - fadeOutStart) / 1000.0F : -1.0F;
        float in = fadeInStart > -1L ? (now - fadeInStart) / 500.0F : -1.0F;
        float alpha;
        if (out >= 1.0F) {
            // Fading out: the screen underneath shows through the brand colour.
            if (minecraft.screen != null) minecraft.screen.render(graphics, 0, 0, partialTick);
            alpha = 1.0F - Math.clamp(out - 1.0F, 0.0F, 1.0F);
            graphics.fill(RenderType.guiOverlay(), 0, 0, width, height, withAlpha(alpha));
        } else if (fadeIn) {
            if (minecraft.screen != null && in < 1.0F) minecraft.screen.render(graphics, mouseX, mouseY, partialTick);
            alpha = Math.clamp(in, 0.15F, 1.0F);
            graphics.fill(RenderType.guiOverlay(), 0, 0, width, height, withAlpha(alpha));
        } else {
            alpha = 1.0F;
            graphics.fill(RenderType.guiOverlay(), 0, 0, width, height, BRAND);
        }
        // The logo texture holds the two halves of the wordmark one above the other.
        int logoHeight = (int) (Math.min(width * 0.75, height) * 0.25), half = logoHeight / 2;
        int cx = width / 2, cy = height / 2;
        graphics.blit(LOGO, cx - logoHeight, cy - half, logoHeight, logoHeight, -0.0625F, 0.0F, 120, 60, 120, 120);
        graphics.blit(LOGO, cx, cy - half, logoHeight, logoHeight, 0.0625F, 60.0F, 120, 60, 120, 120);
        currentProgress = Math.clamp(currentProgress * 0.95F + reload.getActualProgress() * 0.05F, 0.0F, 1.0F);
        int barY = (int) (height * 0.8325), barHalf = (int) (Math.min(width * 0.75, height) * 0.5) / 2;
        if (out < 1.0F) drawProgressBar(graphics, cx - barHalf, barY - 5, cx + barHalf, barY + 5, 1.0F - Math.clamp(out, 0.0F, 1.0F));
        if (out >= 2.0F) minecraft.setOverlay(null);
        if (fadeOutStart == -1L && reload.isDone() && (!fadeIn || in >= 2.0F)) {
            // The stand-in's reload logs a failing listener and goes on, so it never ends in a failure.
            onFinish.accept(Optional.empty());
            fadeOutStart = Util.getMillis();
            if (minecraft.screen != null) minecraft.screen.resize(minecraft, width, height);
        }
    }

    private static int withAlpha(float alpha) {
        return Math.round(alpha * 255.0F) << 24 | BRAND & 0xFFFFFF;
    }

    private void drawProgressBar(GuiGraphics graphics, int minX, int minY, int maxX, int maxY, float alpha) {
        int filled = Math.round((maxX - minX - 2) * currentProgress);
        int white = Math.round(alpha * 255.0F) << 24 | 0xFFFFFF;
        graphics.fill(minX + 2, minY + 2, minX + filled, maxY - 2, white);
        graphics.fill(minX + 1, minY, maxX - 1, minY + 1, white);
        graphics.fill(minX + 1, maxY, maxX - 1, maxY - 1, white);
        graphics.fill(minX, minY, minX + 1, maxY, white);
        graphics.fill(maxX, minY, maxX - 1, maxY, white);
    }
}
