// Stand-in for the game's GL constant table: the OpenGL values the project names through it.
package com.mojang.blaze3d.platform;

public final class GlConst {
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_READ_FRAMEBUFFER = 0x8CA8;
    public static final int GL_DRAW_FRAMEBUFFER = 0x8CA9;

    private GlConst() {
    }
}
