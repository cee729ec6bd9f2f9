// Stand-in for the game's image: real pixels held as ABGR ints (R in the low byte), as GL reads RGBA bytes.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import org.lwjgl.opengl.GL11;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) { this(Format.RGBA, width, height, useCalloc); }

    /** Only RGBA exists here; useCalloc (zeroed native memory) is moot: a Java array starts transparent. */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG (any format ImageIO reads); colours are turned from ARGB into this class's ABGR. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) throw new IOException("Not a readable image");
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = decoded.getRGB(x, y);
                image.pixels[y * image.width + x] = argb & 0xFF00FF00 | argb >> 16 & 0xFF | (argb & 0xFF) << 16;
            }
        }
        return image;
    }

    /** The value is ABGR, as the game's name belies: 0xFF0000FF is opaque red. */
    public void setPixelRGBA(int x, int y, int abgr) { pixels()[index(x, y)] = abgr; }

    /** Uploads all pixels into the texture bound to GL_TEXTURE_2D; little-endian ABGR ints are RGBA bytes. */
    public void upload() {
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, pixels());
    }

    @Override
    public void close() { pixels = null; }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        return y * width + x;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        return pixels;
    }

    public enum Format {
        RGBA
    }
}
