// Stand-in for NeoForge's loading overlay, which keeps showing the early loading window's frames
// while the game's resources load for the first time; the launcher shows it at start.
package net.neoforged.neoforge.client.loading;

import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.neoforged.fml.earlydisplay.DisplayWindow;

public class NeoForgeLoadingOverlay extends LoadingOverlay {
    private final Minecraft minecraft;
    private final ReloadInstance reload;
    private final Consumer<Optional<Throwable>> onFinish;
    private final DisplayWindow displayWindow;
    private float currentProgress;
    private long fadeOutStart = -1L;

    public NeoForgeLoadingOverlay(Minecraft minecraft, ReloadInstance reload, Consumer<Optional<Throwable>> onFinish,
            DisplayWindow displayWindow) {
        super(minecraft, reload, onFinish, false);
        this.minecraft = minecraft;
        this.reload = reload;
        this.onFinish = onFinish;
        this.displayWindow = displayWindow;
    }

    /**
     * The early window's frame covers the window until the reload is done; then the screen below
     * shows through it as it fades out over a second, and the overlay removes itself.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = Util.getMillis();
        float out = fadeOutStart > -1L ? (now - fadeOutStart) / 1000.0F : -1.0F;
        currentProgress = Math.clamp(currentProgress * 0.95F + reload.getActualProgress() * 0.05F, 0.0F, 1.0F);
        if (out >= 1.0F) {
            if (minecraft.screen != null) minecraft.screen.render(graphics, mouseX, mouseY, partialTick);
            displayWindow.render(Math.round(255 * (1.0F - Math.clamp(out - 1.0F, 0.0F, 1.0F))));
            BufferUploader.drawWithShader(fullWindowQuad());
        } else {
            displayWindow.render(255);
            BufferUploader.drawWithShader(fullWindowQuad());
        }
        if (out >= 2.0F) minecraft.setOverlay(null);
        if (fadeOutStart == -1L && reload.isDone()) {
            // The stand-in's reload logs a failing listener and goes on, so it never ends in a failure.
            onFinish.accept(Optional.empty());
            fadeOutStart = now;
        }
    }

    /** The quad in clip space that the early frame's texture is drawn on. */
    private static MeshData fullWindowQuad() {
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        buffer.addVertex(-1.0F, -1.0F, 0.0F).setUv(0.0F, 0.0F);
        buffer.addVertex(1.0F, -1.0F, 0.0F).setUv(1.0F, 0.0F);
        buffer.addVertex(1.0F, 1.0F, 0.0F).setUv(1.0F, 1.0F);
        buffer.addVertex(-1.0F, 1.0F, 0.0F).setUv(0.0F, 1.0F);
        return buffer.buildOrThrow();
    }
}
