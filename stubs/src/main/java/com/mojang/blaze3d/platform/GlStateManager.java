// Stand-in for the game's thin GL wrapper: forwards to GL only while a context is current.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Each call is dropped while no GL context is current; the game's wrapper has no such gate.
 */
public final class GlStateManager {
    private GlStateManager() {
    }

    public static void _enableScissorTest() { if (Window.hasContext()) GL11.glEnable(GL11.GL_SCISSOR_TEST); }
    public static void _disableScissorTest() { if (Window.hasContext()) GL11.glDisable(GL11.GL_SCISSOR_TEST); }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (Window.hasContext()) GL30.glBindFramebuffer(target, framebuffer);
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
                                          int dstX1, int dstY1, int mask, int filter) {
        if (Window.hasContext()) {
            GL30.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
        }
    }

    public static void _glUseProgram(int program) { if (Window.hasContext()) GL20.glUseProgram(program); }

    public enum SourceFactor {
        ONE(GL11.GL_ONE), SRC_ALPHA(GL11.GL_SRC_ALPHA);

        public final int value;

        SourceFactor(int value) { this.value = value; }
    }

    public enum DestFactor {
        ZERO(GL11.GL_ZERO), ONE(GL11.GL_ONE), ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        DestFactor(int value) { this.value = value; }
    }
}
