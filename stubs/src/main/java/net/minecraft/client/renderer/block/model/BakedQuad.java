// Stand-in for a baked model face: packed vertex ints (x, y, z float bits, colour, u, v, ...) and its flags.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices;
    private final int tintIndex;
    private final Direction direction;
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.shade = shade;
    }

    public int[] getVertices() { return vertices; }
    public boolean isTinted() { return tintIndex != -1; }
    public int getTintIndex() { return tintIndex; }
    public Direction getDirection() { return direction; }
    public boolean isShade() { return shade; }
}
