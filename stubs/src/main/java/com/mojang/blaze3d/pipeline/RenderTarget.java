// Stand-in for the game's framebuffer: keeps its size and clear state; makes a real GL framebuffer when a context is current.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.Window;
import java.nio.ByteBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    /** -1 while no GL framebuffer exists (before the window opens, or after destroyBuffers). */
    public int frameBufferId = -1;
    public final boolean useDepth;
    private int colorTextureId = -1;
    private int depthBufferId = -1;
    private int filterMode = GL11.GL_NEAREST;
    private final float[] clearChannels = {1F, 1F, 1F, 0F};

    protected RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    public void resize(int width, int height, boolean clearError) {
        destroyBuffers();
        this.width = this.viewWidth = width;
        this.height = this.viewHeight = height;
        // Without a current context only the size is kept and no GL objects are made, so
        // frameBufferId stays -1. The game's version creates the GL objects at once.
        if (!Window.hasContext()) return;
        frameBufferId = GL30.glGenFramebuffers();
        colorTextureId = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTextureId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        if (useDepth) {
            depthBufferId = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthBufferId);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0,
                    GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (ByteBuffer) null);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        }
        setFilterMode(filterMode);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTextureId, 0);
        if (useDepth) {
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthBufferId, 0);
        }
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
        clear(clearError);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void destroyBuffers() {
        if (Window.hasContext()) {
            if (depthBufferId > 0) GL11.glDeleteTextures(depthBufferId);
            if (colorTextureId > 0) GL11.glDeleteTextures(colorTextureId);
            if (frameBufferId > 0) GL30.glDeleteFramebuffers(frameBufferId);
        }
        depthBufferId = colorTextureId = frameBufferId = -1;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
        if (Window.hasContext() && colorTextureId > 0) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTextureId);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filterMode);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filterMode);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL30.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL30.GL_CLAMP_TO_EDGE);
        }
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /** A target made before the window opened gets its GL framebuffer on first bind. */
    public void bindWrite(boolean setViewport) {
        if (!Window.hasContext()) return;
        if (frameBufferId < 0 && width > 0 && height > 0) resize(width, height, false);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, Math.max(frameBufferId, 0));
        if (setViewport) GL11.glViewport(0, 0, viewWidth, viewHeight);
    }

    public void clear(boolean clearError) {
        if (!Window.hasContext()) return;
        bindWrite(true);
        GL11.glClearColor(clearChannels[0], clearChannels[1], clearChannels[2], clearChannels[3]);
        GL11.glClearDepth(1.0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | (useDepth ? GL11.GL_DEPTH_BUFFER_BIT : 0));
        if (clearError) GL11.glGetError();
    }

    /** Copies the colour to the window's default framebuffer, stretched to width x height window pixels. */
    public void blitToScreen(int width, int height) {
        if (!Window.hasContext() || frameBufferId <= 0) return;
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, frameBufferId);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
        GL11.glViewport(0, 0, width, height);
        // This copies with glBlitFramebuffer and linear filtering, where the game draws a textured
        // quad through its blit shader.
        GL30.glBlitFramebuffer(0, 0, this.width, this.height, 0, 0, width, height, GL11.GL_COLOR_BUFFER_BIT,
                GL11.GL_LINEAR);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public int getColorTextureId() { return colorTextureId; }
    public int getDepthTextureId() { return depthBufferId; }
}
