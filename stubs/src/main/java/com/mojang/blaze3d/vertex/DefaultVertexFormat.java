// Stand-in for the game's standard vertex layouts.
package com.mojang.blaze3d.vertex;

/**
 * Only four of the game's layouts exist here, each named by element strings.
 */
public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat POSITION_TEX = new VertexFormat("Position", "UV0");
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("Position", "UV0", "Color");
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("Position", "Color", "Normal");

    private DefaultVertexFormat() {
    }
}
