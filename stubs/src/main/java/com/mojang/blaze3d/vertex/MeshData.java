// Stand-in for the game's built mesh: the vertices of one draw, in the order they were added.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final VertexFormat format;
    private final List<BufferBuilder.Vertex> vertices;
    private boolean closed;

    MeshData(VertexFormat format, List<BufferBuilder.Vertex> vertices) {
        this.format = format;
        this.vertices = List.copyOf(vertices);
    }

    public VertexFormat format() { return format; }
    public List<BufferBuilder.Vertex> vertices() { return vertices; }
    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
