/*
 * Draws the loading checkpoint screen into a reusable offscreen target the size of the main render
 * target, then passes a blit of it to StartupCrystalGpu.present. Both draw and release snapshot GL
 * and RenderSystem state into a State before touching anything. They restore it in a finally
 * block, so the caller's bindings, blend, depth, scissor, viewport, matrices and shader textures
 * come back even when drawing throws. The static offscreen target is shared by the two methods:
 * draw creates or resizes it, and release destroys it and sets it to null so the next draw builds
 * a new one.
 */
package com.chad.tensuramainmenu.client.loading;

import com.chad.tensuramainmenu.client.frontend.WorldLoadLayout;
import com.chad.tensuramainmenu.client.startup.StartupCrystalGpu;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Renders the loading checkpoint GUI into an offscreen target and presents it, saving and
 * restoring the GL and render-system state around the draw.
 */
final class GuiCheckpointFrame {
    /**
     * Reused across frames; null until the first draw and again after release.
     */
    private static TextureTarget offscreen;

    private GuiCheckpointFrame() {
    }

    /**
     * The snapshot is taken before destroyBuffers so any bindings it disturbs are put back
     * afterwards; a null offscreen skips all GL work.
     */
    static void release() {
        if (offscreen != null) {
            RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
            State restoreState = new State(main);
            try {
                offscreen.destroyBuffers();
                offscreen = null;
            } finally {
                restoreState.restore(main);
            }
        }
    }

    static void draw(Minecraft minecraft) {
        Window window = minecraft.getWindow();
        // A zero-sized framebuffer, such as a minimized window, skips the frame before any state
        // is captured or changed.
        if (window.getWidth() <= 0 || window.getHeight() <= 0) {
            return;
        }
        RenderTarget main = minecraft.getMainRenderTarget();
        // Captured before any state change below; every exit after this point passes through the
        // finally block that restores it.
        State restoreState = new State(main);
        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        // Pushed so the translation below can overwrite the top matrix, and the finally block can
        // pop back to the caller's model-view.
        modelView.pushMatrix();
        try (ByteBufferBuilder buffers = new ByteBufferBuilder(16384)) {
            // Scissor off and every write mask on, so the clear and GUI draw into offscreen are not
            // clipped or masked by state left by the caller.
            RenderSystem.disableScissor();
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(true);
            // Created at the main target's pixel size with a depth buffer; later frames only
            // resize it when the main target's width or height has changed since the last draw.
            if (offscreen == null) {
                offscreen = new TextureTarget(main.width, main.height, true, Minecraft.ON_OSX);
            } else if (offscreen.width != main.width || offscreen.height != main.height) {
                offscreen.resize(main.width, main.height, Minecraft.ON_OSX);
            }
            // Points LoadingRenderTarget.current() at offscreen while drawing. The finally block
            // always clears it.
            LoadingRenderTarget.select(offscreen);
            offscreen.setClearColor(0f, 0f, 0f, 1f);
            offscreen.clear(Minecraft.ON_OSX);
            offscreen.bindWrite(true);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0f, (float) window.getGuiScaledWidth(),
                    (float) window.getGuiScaledHeight(), 0f, 1000f, 21000f), VertexSorting.ORTHOGRAPHIC_Z);
            // Moves GUI geometry 11000 units away, inside the 1000 to 21000 depth range: a vertex
            // at GUI z 0 lands at depth 11000, so z values from -10000 to 10000 stay unclipped.
            modelView.translation(0f, 0f, -11000f);
            RenderSystem.applyModelViewMatrix();
            MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediate(buffers);
            GuiGraphics graphics = new GuiGraphics(minecraft, bufferSource);
            WorldLoadLayout.renderCheckpoint(graphics);
            // Both must run so every buffered GUI vertex lands in offscreen before it is presented.
            graphics.flush();
            bufferSource.endBatch();
            // When the tensura.loading.failCheckpoint system property is true, this throws after
            // drawing and before presenting, which runs the finally-block cleanup path.
            if (Boolean.getBoolean("tensura.loading.failCheckpoint")) {
                throw new IllegalStateException("Injected checkpoint QA failure");
            }
            // The blit uses the window's framebuffer size in pixels, not the GUI-scaled size used
            // for the projection.
            StartupCrystalGpu.present(window.getWindow(), () -> offscreen.blitToScreen(window.getWidth(), window.getHeight()));
        } finally {
            // The target selection and model-view are unwound first; State.restore then reads the
            // main target again, because it may have been recreated during the draw.
            LoadingRenderTarget.select(null);
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
            restoreState.restore(minecraft.getMainRenderTarget());
        }
    }

    /**
     * Field initializers run in declaration order before the constructor body, so every direct GL
     * query, including activeTexture, happens before the constructor switches texture units.
     */
    private static final class State {
        final float[] clearColor = floats(GL11.GL_COLOR_CLEAR_VALUE, 4);
        final double clearDepth = GL11.glGetDouble(GL11.GL_DEPTH_CLEAR_VALUE);
        final Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        final Matrix4f textureMatrix = new Matrix4f(RenderSystem.getTextureMatrix());
        final VertexSorting sorting = RenderSystem.getVertexSorting();
        final ShaderInstance shader = RenderSystem.getShader();
        final float[] color = RenderSystem.getShaderColor().clone();
        final int[] viewport = integers(GL11.GL_VIEWPORT, 4);
        final int[] scissorBox = integers(GL11.GL_SCISSOR_BOX, 4);
        final boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        final boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        final boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        final boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        final int depthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        final int[] colorMask = integers(GL11.GL_COLOR_WRITEMASK, 4);
        final int blendSourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        final int blendDestinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        final int blendSourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        final int blendDestinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        final int blendEquationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
        final int blendEquationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
        final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        final int vao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        final int vbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        final int ebo = GL11.glGetInteger(GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING);
        final int activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        final int readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        final int drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        /**
         * Identity and size of the main target at capture time; restore compares them with the
         * main target it is given to detect a recreated or resized target.
         */
        final int originalMainFramebuffer;
        final int originalMainColor;
        final int originalMainDepth;
        final int mainWidth;
        final int mainHeight;
        final int[] textures = new int[12];
        final int[] shaderTextures = new int[12];

        State(RenderTarget main) {
            originalMainFramebuffer = main.frameBufferId;
            originalMainColor = main.getColorTextureId();
            originalMainDepth = main.getDepthTextureId();
            mainWidth = main.width;
            mainHeight = main.height;
            // A unit must be active for its binding to be read, so the loop leaves the last unit
            // active; the line after it reactivates the captured unit.
            for (int unit = 0; unit < textures.length; unit++) {
                shaderTextures[unit] = RenderSystem.getShaderTexture(unit);
                RenderSystem.activeTexture(GL13.GL_TEXTURE0 + unit);
                textures[unit] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            }
            RenderSystem.activeTexture(activeTexture);
        }

        void restore(RenderTarget main) {
            GL11.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GL11.glClearDepth(clearDepth);
            // Clears BufferUploader's cached buffer before the raw VAO and buffer rebinds, so its
            // cache does not disagree with what is actually bound.
            BufferUploader.invalidate();
            RenderSystem.glBindVertexArray(vao);
            RenderSystem.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
            // The element-array binding is stored in the bound vertex array object, so it is only
            // restored when a non-zero VAO was bound.
            if (vao != 0) {
                RenderSystem.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, ebo);
            }
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.setTextureMatrix(textureMatrix);
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            GlStateManager._glUseProgram(program);
            // Texture ids that were the old main target's colour or depth attachments are swapped
            // for the current main target's, so a recreated target does not leave the previous
            // attachment id bound.
            for (int unit = 0; unit < textures.length; unit++) {
                RenderSystem.setShaderTexture(unit, remapAttachment(shaderTextures[unit], main));
                RenderSystem.activeTexture(GL13.GL_TEXTURE0 + unit);
                RenderSystem.bindTexture(remapAttachment(textures[unit], main));
            }
            RenderSystem.activeTexture(activeTexture);
            RenderSystem.blendFuncSeparate(blendSourceRgb, blendDestinationRgb, blendSourceAlpha, blendDestinationAlpha);
            GL20.glBlendEquationSeparate(blendEquationRgb, blendEquationAlpha);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.depthFunc(depthFunc);
            RenderSystem.depthMask(depthMask);
            RenderSystem.colorMask(colorMask[0] != 0, colorMask[1] != 0, colorMask[2] != 0, colorMask[3] != 0);
            if (scissor) RenderSystem.enableScissor(scissorBox[0], scissorBox[1], scissorBox[2], scissorBox[3]);
            else RenderSystem.disableScissor();
            // Framebuffer bindings that pointed at the main target are redirected to its current
            // id; other framebuffers are rebound unchanged.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER,
                    readFramebuffer == originalMainFramebuffer ? main.frameBufferId : readFramebuffer);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER,
                    drawFramebuffer == originalMainFramebuffer ? main.frameBufferId : drawFramebuffer);
            // When the main target was the draw target and its size changed, the saved viewport is
            // stale and the full current view is used. For example, a capture at 1280x720 followed
            // by a resize to 1920x1080 gives viewport 0, 0, 1920, 1080.
            if (drawFramebuffer == originalMainFramebuffer
                    && (main.width != mainWidth || main.height != mainHeight)) {
                RenderSystem.viewport(0, 0, main.viewWidth, main.viewHeight);
            } else {
                RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            }
        }

        /**
         * When the captured attachment id is not positive, nothing is remapped, so texture 0
         * (nothing bound) stays unbound.
         */
        int remapAttachment(int texture, RenderTarget main) {
            if (originalMainColor > 0 && texture == originalMainColor) {
                return main.getColorTextureId();
            }
            if (originalMainDepth > 0 && texture == originalMainDepth) {
                return main.getDepthTextureId();
            }
            return texture;
        }

        static float[] floats(int name, int size) {
            float[] values = new float[size];
            GL11.glGetFloatv(name, values);
            return values;
        }

        static int[] integers(int name, int size) {
            int[] values = new int[size];
            GL11.glGetIntegerv(name, values);
            return values;
        }
    }
}
