// Stand-in for a sprite's region of an atlas: maps 0..1 sprite coordinates into atlas UVs.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    public TextureAtlasSprite(float u0, float u1, float v0, float v1) {
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public float getU(float offset) { return u0 + (u1 - u0) * offset; }
    public float getV(float offset) { return v0 + (v1 - v0) * offset; }
}
