// Stand-in for the game's vertex layout: names its elements (the stand-in uploads no vertex buffers).
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    public VertexFormat(String... elements) { this.elements = List.of(elements); }

    @Override
    public String toString() { return "VertexFormat" + elements; }

    public enum Mode {
        QUADS
    }
}
