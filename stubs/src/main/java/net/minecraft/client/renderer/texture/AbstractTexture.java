// Stand-in for the game's texture: a GL texture id, created only while a context is current.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.Window;
import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture implements AutoCloseable {
    /** -1 until a GL texture exists. */
    protected int id = -1;
    protected boolean blur;
    protected boolean mipmap;

    /** The GL texture id, generated on first use while a context is current; 0 (no texture) otherwise. */
    public int getId() {
        if (id == -1 && Window.hasContext()) id = GL11.glGenTextures();
        return Math.max(id, 0);
    }

    /** Linear or nearest sampling; the mod's font mixin hooks the first argument. */
    public void setFilter(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
        if (Window.hasContext() && id > 0) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
            int min = blur ? (mipmap ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_LINEAR)
                    : (mipmap ? GL11.GL_NEAREST_MIPMAP_LINEAR : GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, min);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, blur ? GL11.GL_LINEAR : GL11.GL_NEAREST);
        }
    }

    @Override
    public void close() {
        if (id > 0 && Window.hasContext()) GL11.glDeleteTextures(id);
        id = -1;
    }
}
