package com.chad.tensuramainmenu.client.ui;

import static org.lwjgl.opengl.GL11.GL_COLOR_BUFFER_BIT;
import static org.lwjgl.opengl.GL11.GL_LINEAR;
import static org.lwjgl.opengl.GL11.GL_NEAREST;
import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER;

import com.chad.tensuramainmenu.client.loading.LoadingRenderTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;

/**
 * Copies the finished frame off the loading overlay's render target into a
 * texture target of its own (flipped vertically), sized to the overlay, so an
 * effect can read the picture back.
 */
public final class FrameCopy {
    private FrameCopy() {}

    /**
     * Copy the current frame into {@code held}, creating it on the first call
     * or resizing it when the overlay's size changed.
     *
     * @return the texture holding the captured frame — the caller's, resized
     *         when the window changed, or a fresh one on the first call
     */
    public static TextureTarget keep(@Nullable TextureTarget held) {
        // The overlay target must exist, and its size sets the copy's size.
        RenderTarget overlay = LoadingRenderTarget.current();
        TextureTarget frame = held;
        if (frame == null) {
            frame = new TextureTarget(overlay.width, overlay.height, false, Minecraft.ON_OSX);
            // Linear filtering lets an effect sample the copy smoothly at another size.
            frame.setFilterMode(GL_LINEAR);
        } else if (frame.width != overlay.width || frame.height != overlay.height) {
            frame.resize(overlay.width, overlay.height, Minecraft.ON_OSX);
            // The filter is set again after the resize so a resized copy samples like a fresh one.
            frame.setFilterMode(GL_LINEAR);
        }
        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, overlay.frameBufferId);
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, frame.frameBufferId);
        // Destination rows run from frame.height down to 0, which flips the image. The sizes
        // match, so nearest copies pixels one to one.
        GlStateManager._glBlitFrameBuffer(0, 0, overlay.width, overlay.height,
                0, frame.height, frame.width, 0, GL_COLOR_BUFFER_BIT, GL_NEAREST);
        // Leave the rest of the frame drawing where it always was.
        overlay.bindWrite(true);
        return frame;
    }

    public static void release(@Nullable TextureTarget frame) {
        if (frame == null) return;
        // The target is unusable after this, so the caller must drop its reference.
        frame.destroyBuffers();
        // Rebind the overlay target for whatever draws next.
        LoadingRenderTarget.current().bindWrite(true);
    }
}
