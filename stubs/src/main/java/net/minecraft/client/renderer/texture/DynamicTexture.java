// Stand-in for the game's CPU-backed texture: holds a NativeImage, sent to GL on first bind while a context is current.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import org.lwjgl.opengl.GL11;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private boolean uploaded;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }

    /** Uploads on first use, so a texture made before the window opened still reaches GL. */
    @Override
    public int getId() {
        int glId = super.getId();
        if (glId > 0 && !uploaded && pixels != null) {
            uploaded = true;
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, glId);
            setFilter(blur, mipmap);
            pixels.upload();
        }
        return glId;
    }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
        super.close();
    }
}
