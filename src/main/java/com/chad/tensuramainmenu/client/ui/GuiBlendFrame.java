package com.chad.tensuramainmenu.client.ui;

import static org.lwjgl.opengl.GL11.GL_BLEND;
import static org.lwjgl.opengl.GL11.GL_COLOR;
import static org.lwjgl.opengl.GL11.GL_ONE;
import static org.lwjgl.opengl.GL11.GL_ONE_MINUS_SRC_ALPHA;
import static org.lwjgl.opengl.GL11.GL_SCISSOR_TEST;
import static org.lwjgl.opengl.GL11.GL_SRC_ALPHA;
import static org.lwjgl.opengl.GL11.GL_ZERO;
import static org.lwjgl.opengl.GL14.GL_BLEND_DST_ALPHA;
import static org.lwjgl.opengl.GL14.GL_BLEND_DST_RGB;
import static org.lwjgl.opengl.GL14.GL_BLEND_SRC_ALPHA;
import static org.lwjgl.opengl.GL14.GL_BLEND_SRC_RGB;
import static org.lwjgl.opengl.GL14.GL_FUNC_ADD;
import static org.lwjgl.opengl.GL20.GL_BLEND_EQUATION_ALPHA;
import static org.lwjgl.opengl.GL20.GL_BLEND_EQUATION_RGB;
import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

/**
 * Scoped blend state for a menu's draws: source-over colour blending with
 * separate alpha factors. The outermost frame captures the previous blend
 * state and restores it on close; nested frames only count their depth.
 */
public final class GuiBlendFrame implements AutoCloseable {

    /** Number of currently open frames. */
    private static int depth;

    private final GuiGraphics graphics;
    private final State state;
    private boolean closed;

    private GuiBlendFrame(GuiGraphics graphics, State state) {
        this.graphics = graphics;
        this.state = state;
    }

    /** The base frame: draws write their own alpha, and the target's alpha
     *  is made opaque on close. */
    public static GuiBlendFrame begin(GuiGraphics graphics) {
        return open(graphics, true);
    }

    /** A frame whose alpha composites over the target; alpha is left as drawn. */
    public static GuiBlendFrame layer(GuiGraphics graphics) {
        return open(graphics, false);
    }

    private static GuiBlendFrame open(GuiGraphics graphics, boolean opaque) {
        // Depth is shared by every frame, and only the outermost one sets and restores state. An
        // inner layer inside a base frame keeps the base's factors, and an inner frame's close
        // only counts down.
        if (depth > 0) {
            // Already inside a frame: only count the nesting.
            depth++;
            return new GuiBlendFrame(graphics, null);
        }
        // State is captured before any change so restore returns to the pre-frame values,
        // including the draw framebuffer that is later made opaque.
        State state = new State(opaque);
        try {
            // The flush comes first so draws batched before the frame blend with the old state.
            if (graphics != null) graphics.flush();
            GL20.glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD);
            // Colour: source-over. Alpha: replaced by the source in the base
            // frame, composited over the destination in a layer.
            factors(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, opaque ? GL_ZERO : GL_ONE_MINUS_SRC_ALPHA);
            blend(true);
            // Depth becomes 1 only once the state is set. On a throw, the captured state is
            // restored and depth stays 0.
            depth = 1;
            return new GuiBlendFrame(graphics, state);
        } catch (Throwable t) {
            state.restore();
            throw t;
        }
    }

    @Override
    public void close() {
        // Closing twice does nothing, so one frame never decrements depth twice.
        if (closed) return;
        closed = true;
        // The nested finally blocks run each later step even if an earlier one throws, so depth is
        // always decremented.
        try {
            // Draws may be batched lazily; make them reach the framebuffer
            // while this frame's blend state still applies.
            if (graphics != null) graphics.flush();
        } finally {
            try {
                // This fills the framebuffer captured at open, not whatever is bound at close.
                if (state != null && state.opaque) opaqueAlpha(state.framebuffer);
            } finally {
                try {
                    if (state != null) state.restore();
                } finally {
                    depth--;
                }
            }
        }
    }

    /**
     * Blend state captured when the frame opens and restored when it closes.
     */
    private static final class State {
        final boolean opaque;
        /**
         * The field initializers query GL as the State is built, so it must be constructed where
         * the GL context is current.
         */
        final boolean enabled = GL11.glIsEnabled(GL_BLEND);
        final int source = GL11.glGetInteger(GL_BLEND_SRC_RGB);
        final int destination = GL11.glGetInteger(GL_BLEND_DST_RGB);
        final int sourceAlpha = GL11.glGetInteger(GL_BLEND_SRC_ALPHA);
        final int destinationAlpha = GL11.glGetInteger(GL_BLEND_DST_ALPHA);
        final int equation = GL11.glGetInteger(GL_BLEND_EQUATION_RGB);
        final int equationAlpha = GL11.glGetInteger(GL_BLEND_EQUATION_ALPHA);
        /** The draw framebuffer bound when the frame opened. */
        final int framebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);

        State(boolean opaque) { this.opaque = opaque; }

        void restore() {
            factors(source, destination, sourceAlpha, destinationAlpha);
            blend(enabled);
            // The equation is set directly through GL, so no cached value can skip it.
            GL20.glBlendEquationSeparate(equation, equationAlpha);
        }
    }

    /**
     * Sets the separate factors. {@code RenderSystem.blendFuncSeparate} caches
     * them and skips the call when unchanged, so an opposite value is set first
     * to force the real values through.
     */
    private static void factors(int source, int destination, int sourceAlpha, int destinationAlpha) {
        // The opposite is ONE for a ZERO target and ZERO otherwise, so it always differs from the
        // target. For example, SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ZERO goes through ZERO, ZERO,
        // ZERO, ONE first.
        RenderSystem.blendFuncSeparate(source == GL_ZERO ? GL_ONE : GL_ZERO,
                destination == GL_ZERO ? GL_ONE : GL_ZERO,
                sourceAlpha == GL_ZERO ? GL_ONE : GL_ZERO,
                destinationAlpha == GL_ZERO ? GL_ONE : GL_ZERO);
        RenderSystem.blendFuncSeparate(source, destination, sourceAlpha, destinationAlpha);
    }

    /** Toggles through the opposite state so the cached flag cannot skip the call. */
    private static void blend(boolean enabled) {
        if (enabled) {
            RenderSystem.disableBlend();
            RenderSystem.enableBlend();
        } else {
            RenderSystem.enableBlend();
            RenderSystem.disableBlend();
        }
    }

    /** Sets the colour mask through its opposite, for the same reason as {@link #blend}. */
    private static void colorMask(boolean r, boolean g, boolean b, boolean a) {
        RenderSystem.colorMask(!r, !g, !b, !a);
        RenderSystem.colorMask(r, g, b, a);
    }

    /** The same reason as {@link #blend}, for the scissor test. */
    private static void scissor(boolean enabled) {
        if (enabled) {
            GlStateManager._disableScissorTest();
            GlStateManager._enableScissorTest();
        } else {
            GlStateManager._enableScissorTest();
            GlStateManager._disableScissorTest();
        }
    }

    /**
     * Sets alpha to 1 over the whole of {@code framebuffer}, with the scissor
     * test off and only alpha writable. The colour mask, scissor test and
     * draw framebuffer binding are restored afterwards.
     */
    private static void opaqueAlpha(int framebuffer) {
        // GL_FRAMEBUFFER_BINDING reports the draw framebuffer binding, which is rebound at the
        // end.
        int drawFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        boolean wasScissorEnabled = GL11.glIsEnabled(GL_SCISSOR_TEST);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer current = stack.malloc(4);
            GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, current);
            boolean r = current.get() != 0, g = current.get() != 0,
                    b = current.get() != 0, a = current.get() != 0;
            try {
                if (drawFramebuffer != framebuffer) {
                    GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, framebuffer);
                }
                scissor(false);
                colorMask(false, false, false, true);
                // A clear ignores blending. With only alpha writable and no scissor, it sets alpha
                // to 1 across the whole buffer and leaves colour untouched.
                GL30.glClearBufferfv(GL_COLOR, 0, stack.floats(0.0f, 0.0f, 0.0f, 1.0f));
            } finally {
                // The mask is restored from the values read above, not assumed to be all true.
                colorMask(r, g, b, a);
                scissor(wasScissorEnabled);
                if (drawFramebuffer != framebuffer) {
                    GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, drawFramebuffer);
                }
            }
        }
    }
}
