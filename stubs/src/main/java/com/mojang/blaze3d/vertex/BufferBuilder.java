// Stand-in for the game's vertex builder: collects vertices (position after the pose, colour, uv, light, normal).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();
    private boolean built;

    /** Every mode is kept as a plain vertex list: the stand-in assembles no primitives. */
    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.format = format; }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (built) throw new IllegalStateException("Not building");
        vertices.add(new Vertex(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        last().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    /** Overlay coordinates are not kept: the stand-in draws no overlay. */
    @Override
    public VertexConsumer setUv1(int u, int v) { return this; }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        last().light = (v & 0xFFFF) << 16 | u & 0xFFFF;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        last().normal = new float[] {x, y, z};
        return this;
    }

    /** The mesh, or null when no vertex was added (callers skip the draw then). */
    public MeshData build() {
        if (built) throw new IllegalStateException("Not building");
        built = true;
        return vertices.isEmpty() ? null : new MeshData(format, vertices);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("No vertex to set an attribute on");
        return vertices.getLast();
    }

    /** One vertex; colour is packed ARGB (white unless set), light packed as setLight packs it. */
    public static final class Vertex {
        public final float x, y, z;
        public float u, v;
        public int color = -1, light;
        public float[] normal;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
