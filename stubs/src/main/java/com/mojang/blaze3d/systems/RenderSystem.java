// Stand-in for the game's render state: keeps the state callers read back; forwards to GL only while a context is current.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1F, 1F, 1F, 1F};
    private static final int[] SHADER_TEXTURES = new int[12];
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final Matrix4f TEXTURE_MATRIX = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.ORTHOGRAPHIC_Z;
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static void enableBlend() { toggle(GL11.GL_BLEND, true); }
    public static void disableBlend() { toggle(GL11.GL_BLEND, false); }
    public static void enableDepthTest() { toggle(GL11.GL_DEPTH_TEST, true); }
    public static void disableDepthTest() { toggle(GL11.GL_DEPTH_TEST, false); }
    public static void enableCull() { toggle(GL11.GL_CULL_FACE, true); }
    public static void disableCull() { toggle(GL11.GL_CULL_FACE, false); }
    public static void disableScissor() { GlStateManager._disableScissorTest(); }

    /** Window-pixel box with GL's bottom-left origin, as the game's callers assume. */
    public static void enableScissor(int x, int y, int width, int height) {
        GlStateManager._enableScissorTest();
        if (Window.hasContext()) GL11.glScissor(x, y, width, height);
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        blendFuncSeparate(source.value, dest.value, source.value, dest.value);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        if (Window.hasContext()) GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    /** The GUI's usual blend; the mod hooks it while capturing a page. */
    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        if (Window.hasContext()) GL11.glColorMask(red, green, blue, alpha);
    }

    public static void depthMask(boolean mask) { if (Window.hasContext()) GL11.glDepthMask(mask); }
    public static void depthFunc(int func) { if (Window.hasContext()) GL11.glDepthFunc(func); }
    public static void activeTexture(int unit) { if (Window.hasContext()) GL13.glActiveTexture(unit); }
    public static void bindTexture(int id) { if (Window.hasContext()) GL11.glBindTexture(GL11.GL_TEXTURE_2D, id); }
    public static void glBindBuffer(int target, int id) { if (Window.hasContext()) GL15.glBindBuffer(target, id); }
    public static void glBindVertexArray(int id) { if (Window.hasContext()) GL30.glBindVertexArray(id); }

    public static void viewport(int x, int y, int width, int height) {
        if (Window.hasContext()) GL11.glViewport(x, y, width, height);
    }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    /**
     * The colour is stored at once from any thread, where the game queues the change when called
     * off the render thread.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    /** The live array, as in the game: callers that keep it clone() it. */
    public static float[] getShaderColor() { return SHADER_COLOR; }

    public static void setShaderTexture(int unit, int texture) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) SHADER_TEXTURES[unit] = texture;
    }

    /** Binds a registered texture by name; an unregistered one binds nothing (0). */
    public static void setShaderTexture(int unit, ResourceLocation location) {
        Minecraft minecraft = Minecraft.getInstance();
        AbstractTexture texture = minecraft == null ? null : minecraft.getTextureManager().getTexture(location);
        setShaderTexture(unit, texture == null ? 0 : texture.getId());
    }

    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < SHADER_TEXTURES.length ? SHADER_TEXTURES[unit] : 0;
    }

    public static void setProjectionMatrix(Matrix4f projection, VertexSorting sorting) {
        PROJECTION.set(projection);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() { return PROJECTION; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }
    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW_STACK; }
    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }
    public static void setTextureMatrix(Matrix4f matrix) { TEXTURE_MATRIX.set(matrix); }
    public static Matrix4f getTextureMatrix() { return TEXTURE_MATRIX; }

    /** Publishes the stack's current matrix as the model-view the next draw uses. */
    public static void applyModelViewMatrix() { MODEL_VIEW.set(MODEL_VIEW_STACK); }

    /**
     * GL is skipped while no context is current, where the game's RenderSystem instead asserts
     * that it runs on the render thread.
     */
    private static void toggle(int capability, boolean on) {
        if (!Window.hasContext()) return;
        if (on) GL11.glEnable(capability);
        else GL11.glDisable(capability);
    }
}
