package com.chad.tensuramainmenu.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Batches the flat and textured quads {@link Draw} emits. Outside a batch each draw is flushed at
 * once; inside {@link #run} the quads queue in paint order, and consecutive quads of one texture
 * (or of flat colour) go out as one draw call when the outermost run ends. The graphics is managed
 * meanwhile, so text and {@code GuiShapes} geometry wait in its buffer source and are drawn after
 * the queue: the queue is the ground, text and geometry sit on it. {@code Draw.endGeom} and
 * {@link #flushForImmediate} cut the batch where a caller needs a different order.
 */
public final class SpriteBatch {
    /** Floats per queued vertex: x, y, z after the pose, then u, v. */
    private static final int STRIDE = 5;
    private static final Vector3f SCRATCH = new Vector3f();
    private static final List<Run> RUNS = new ArrayList<>();

    private static boolean open;
    private static float[] vertexData = new float[STRIDE * 1024];
    private static int[] colors = new int[1024];
    private static int vertices;

    /** Consecutive queued vertices up to {@code end} that share a texture; null is flat colour. */
    private static final class Run {
        final ResourceLocation texture;
        final boolean smooth;
        int end;

        Run(ResourceLocation texture, boolean smooth, int end) {
            this.texture = texture;
            this.smooth = smooth;
            this.end = end;
        }
    }

    private SpriteBatch() {
    }

    /** True while a {@link #run} or {@link #managed} body executes. */
    public static boolean active() {
        return open;
    }

    /**
     * Runs {@code body} as one batch. Nested calls just run their body: only the outermost flushes,
     * so a tooltip or widget that batches itself also batches inside a caller's run.
     */
    public static void run(GuiGraphics g, Runnable body) {
        if (open) {
            body.run();
            return;
        }
        open = true;
        try {
            // drawManaged flushes the buffer source after the body, so after the queue.
            g.drawManaged(() -> {
                body.run();
                flushForImmediate(g);
            });
        } finally {
            open = false;
            // A body that threw leaves its quads behind; they must not leak into the next batch.
            RUNS.clear();
            vertices = 0;
        }
    }

    /** Groups a few related text draws so they flush together; nests like {@link #run}. */
    public static void managed(GuiGraphics g, Runnable body) {
        run(g, body);
    }

    /**
     * Draws every queued quad now, in paint order. Callers follow it with {@code g.flush()} before
     * raw GL, a custom shader, a shader colour or a target switch, so what was queued lands first.
     */
    public static void flushForImmediate(GuiGraphics g) {
        if (vertices == 0) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Strokes and arcs come in either winding.
        RenderSystem.disableCull();
        int from = 0;
        for (Run run : RUNS) {
            boolean flat = run.texture == null;
            BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                    flat ? DefaultVertexFormat.POSITION_COLOR : DefaultVertexFormat.POSITION_TEX_COLOR);
            for (int i = from; i < run.end; i++) {
                int k = i * STRIDE;
                VertexConsumer v = buffer.addVertex(vertexData[k], vertexData[k + 1], vertexData[k + 2]);
                if (!flat) v.setUv(vertexData[k + 3], vertexData[k + 4]);
                v.setColor(colors[i]);
            }
            from = run.end;
            MeshData mesh = buffer.build();
            if (mesh == null) continue;
            if (flat) {
                RenderSystem.setShader(GameRenderer::getPositionColorShader);
            } else {
                RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
                RenderSystem.setShaderTexture(0, run.texture);
                // Smooth art is filtered linearly so it scales down without shimmer.
                if (run.smooth) Minecraft.getInstance().getTextureManager().getTexture(run.texture).setFilter(true, false);
            }
            BufferUploader.drawWithShader(mesh);
        }
        RUNS.clear();
        vertices = 0;
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Continues the current run if it has this texture, else opens a new one. */
    static void use(ResourceLocation texture, boolean smooth) {
        Run last = RUNS.isEmpty() ? null : RUNS.get(RUNS.size() - 1);
        if (last == null || !Objects.equals(last.texture, texture)) RUNS.add(new Run(texture, smooth, vertices));
    }

    /** Queues one vertex of the current run, placed by the pose now (it may change before the flush). */
    static void vertex(Matrix4f pose, float x, float y, float u, float v, int argb) {
        if (vertices == colors.length) {
            colors = Arrays.copyOf(colors, vertices * 2);
            vertexData = Arrays.copyOf(vertexData, vertices * 2 * STRIDE);
        }
        pose.transformPosition(x, y, 0f, SCRATCH);
        int k = vertices * STRIDE;
        vertexData[k] = SCRATCH.x;
        vertexData[k + 1] = SCRATCH.y;
        vertexData[k + 2] = SCRATCH.z;
        vertexData[k + 3] = u;
        vertexData[k + 4] = v;
        colors[vertices++] = argb;
        RUNS.get(RUNS.size() - 1).end = vertices;
    }

    /** Ends one draw: outside a batch it is flushed at once. */
    static void end(GuiGraphics g) {
        if (!open) flushForImmediate(g);
    }
}
