package com.chad.tensuramainmenu.client.ui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Immediate full-quad draws for the scene and transition effects: a custom shader over a rectangle,
 * a render target's colour image, and projected block faces. Each first flushes the queued GUI
 * draws, so they land beneath it.
 */
public final class SceneFx {
    private SceneFx() {
    }

    /** How a quad meets what is already drawn. */
    public enum Blend {
        /** The quad replaces everything under it. */
        OPAQUE,
        /** The shader's output is premultiplied colour: ONE, ONE_MINUS_SRC_ALPHA. */
        PREMULTIPLIED
    }

    /** One projected face: four screen points (x, y pairs) in drawing order, their atlas uvs and an ARGB tint. */
    public record MaterialFace(float[] poly, float[] uv, int color) {
    }

    /**
     * Draws (x0, y0)-(x1, y1) in pose space through {@code shader}, whose uniforms and samplers the
     * caller has set; u0, v0 sit at the top-left corner and u1, v1 at the bottom-right. The
     * previous shader and the default blend come back afterwards.
     */
    public static void quad(GuiGraphics g, ShaderInstance shader, float x0, float y0, float x1, float y1,
            float u0, float v0, float u1, float v1, Blend blend) {
        SpriteBatch.flushForImmediate(g);
        g.flush();
        ShaderInstance previous = RenderSystem.getShader();
        RenderSystem.setShader(() -> shader);
        // The shader's output goes out as it is, untinted by an earlier fade.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        if (blend == Blend.OPAQUE) {
            RenderSystem.disableBlend();
        } else {
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        }
        try {
            Matrix4f pose = g.pose().last().pose();
            BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            buffer.addVertex(pose, x0, y0, 0).setUv(u0, v0);
            buffer.addVertex(pose, x0, y1, 0).setUv(u0, v1);
            buffer.addVertex(pose, x1, y1, 0).setUv(u1, v1);
            buffer.addVertex(pose, x1, y0, 0).setUv(u1, v0);
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        } finally {
            if (previous != null) {
                RenderSystem.setShader(() -> previous);
            }
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Draws the GL texture {@code texture} (a render target's colour image, so upside down) at
     * x, y, w by h, faded by {@code alpha}. The targets hold premultiplied colour, so the fade
     * scales all four channels.
     */
    public static void image(GuiGraphics g, int texture, float x, float y, float w, float h, float alpha) {
        SpriteBatch.flushForImmediate(g);
        g.flush();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShaderColor(alpha, alpha, alpha, alpha);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        try {
            Matrix4f pose = g.pose().last().pose();
            BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            buffer.addVertex(pose, x, y, 0).setUv(0, 1);
            buffer.addVertex(pose, x, y + h, 0).setUv(0, 0);
            buffer.addVertex(pose, x + w, y + h, 0).setUv(1, 0);
            buffer.addVertex(pose, x + w, y, 0).setUv(1, 1);
            BufferUploader.drawWithShader(buffer.buildOrThrow());
        } finally {
            RenderSystem.setShaderColor(1, 1, 1, 1);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Draws the faces in list order (the caller sorts them back to front) with {@code atlas},
     * each tinted by its colour; alpha fades the scene. Faces of one colour in a row share a draw.
     */
    public static void materials(GuiGraphics g, ResourceLocation atlas, List<MaterialFace> faces) {
        if (faces.isEmpty()) {
            return;
        }
        SpriteBatch.flushForImmediate(g);
        g.flush();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, atlas);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f pose = g.pose().last().pose();
        try {
            for (int i = 0; i < faces.size(); ) {
                int color = faces.get(i).color();
                RenderSystem.setShaderColor((color >> 16 & 0xFF) / 255F, (color >> 8 & 0xFF) / 255F,
                        (color & 0xFF) / 255F, (color >>> 24) / 255F);
                BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
                for (; i < faces.size() && faces.get(i).color() == color; i++) {
                    MaterialFace face = faces.get(i);
                    for (int c = 0; c < 4; c++) {
                        buffer.addVertex(pose, face.poly()[c * 2], face.poly()[c * 2 + 1], 0)
                                .setUv(face.uv()[c * 2], face.uv()[c * 2 + 1]);
                    }
                }
                BufferUploader.drawWithShader(buffer.buildOrThrow());
            }
        } finally {
            RenderSystem.setShaderColor(1, 1, 1, 1);
            RenderSystem.disableBlend();
        }
    }
}
