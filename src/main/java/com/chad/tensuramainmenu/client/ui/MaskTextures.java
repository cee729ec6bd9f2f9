package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Procedural coverage masks (from {@link VectorMask}) uploaded once as white alpha textures and
 * drawn tinted. A sprite is cached by its key alone, so the key must encode every input of its
 * builder; the least recently used sprites are released once the cache outgrows its caps.
 */
public final class MaskTextures {
    /** Cap on cached sprites; keys that carry a generation or a text keep coming. */
    static final int MAX_SPRITES = 512;
    /** Cap on cached texels over all layers (64 MB of RGBA). */
    static final long MAX_TEXELS = 1L << 24;

    /** A cached mask: one linear-filtered texture per layer, all {@code width x height} raster pixels. */
    public static final class Sprite {
        private final ResourceLocation[] layers;
        private final int width, height;

        private Sprite(ResourceLocation[] layers, int width, int height) {
            this.layers = layers;
            this.width = width;
            this.height = height;
        }

        private long texels() {
            return (long) width * height * layers.length;
        }
    }

    /** Access-ordered, so the first entry is the least recently used. */
    private static final LinkedHashMap<String, Sprite> SPRITES = new LinkedHashMap<>(64, 0.75F, true);
    /** Textures of evicted sprites that a batch may still have queued; released outside a batch. */
    private static final List<ResourceLocation> RETIRED = new ArrayList<>();
    private static long texels;
    private static int serial;

    private MaskTextures() {
    }

    /** Raster pixels per GUI unit for masks: the GUI scale rounded up, so masks are never upscaled. */
    public static int scale() {
        return (int) Math.ceil(Ui.guiScale());
    }

    /**
     * The sprite cached under {@code key} at the current {@link #scale()}, built on a miss from
     * {@code layers}: coverage arrays of {@code width * height} values 0..1, row-major. The scale is
     * part of the cache key, as masks size their cuts, insets and strokes by it, so a scale change
     * never reuses a mask built for another scale even where the pixel size is the same.
     *
     * @throws IllegalArgumentException when a layer does not hold {@code width * height} values
     */
    public static Sprite get(String key, int width, int height, Supplier<float[][]> layers) {
        if (!SpriteBatch.active()) {
            for (ResourceLocation id : RETIRED) Minecraft.getInstance().getTextureManager().release(id);
            RETIRED.clear();
        }
        String scaled = scale() + "/" + key;
        Sprite cached = SPRITES.get(scaled);
        if (cached != null) return cached;
        float[][] masks = layers.get();
        for (float[] mask : masks) {
            if (mask.length != width * height) {
                throw new IllegalArgumentException("Mask " + key + " has a layer of " + mask.length
                        + " values for " + width + "x" + height);
            }
        }
        ResourceLocation[] ids = new ResourceLocation[masks.length];
        for (int i = 0; i < masks.length; i++) ids[i] = upload(masks[i], width, height);
        Sprite made = new Sprite(ids, width, height);
        SPRITES.put(scaled, made);
        texels += made.texels();
        // The new sprite is last in access order, so it is never the one evicted. Evicted textures
        // are released on the next call outside a batch, as a batch may have queued them.
        Iterator<Map.Entry<String, Sprite>> eldest = SPRITES.entrySet().iterator();
        while (SPRITES.size() > 1 && (SPRITES.size() > MAX_SPRITES || texels > MAX_TEXELS)) {
            Sprite old = eldest.next().getValue();
            eldest.remove();
            texels -= old.texels();
            RETIRED.addAll(List.of(old.layers));
        }
        return made;
    }

    /** Draws {@code layer} at its raster size divided by {@link #scale()}, in GUI units. */
    public static void draw(GuiGraphics g, Sprite sprite, int layer, float x, float y, int argb, float alpha) {
        float s = scale();
        draw(g, sprite, layer, x, y, sprite.width / s, sprite.height / s, argb, alpha);
    }

    /**
     * Draws {@code layer} stretched over {@code w x h} under the current pose, tinted with the RGB of
     * {@code argb} (its alpha byte is ignored) at opacity {@code alpha} times the coverage. It queues
     * in {@link SpriteBatch} in paint order, like {@code Draw.tex}.
     */
    public static void draw(GuiGraphics g, Sprite sprite, int layer, float x, float y, float w, float h,
                            int argb, float alpha) {
        ResourceLocation id = sprite.layers[layer];
        if (alpha <= 0f || w <= 0f || h <= 0f) return;
        Matrix4f m = g.pose().last().pose();
        int c = Palette.withAlpha(argb, alpha);
        // The filter was set linear at upload.
        SpriteBatch.use(id, false);
        SpriteBatch.vertex(m, x, y, 0f, 0f, c);
        SpriteBatch.vertex(m, x, y + h, 0f, 1f, c);
        SpriteBatch.vertex(m, x + w, y + h, 1f, 1f, c);
        SpriteBatch.vertex(m, x + w, y, 1f, 0f, c);
        SpriteBatch.end(g);
    }

    /** One coverage layer as a white texture whose alpha is the coverage, filtered linearly. */
    private static ResourceLocation upload(float[] mask, int width, int height) {
        NativeImage image = new NativeImage(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = Math.round(Math.clamp(mask[y * width + x], 0f, 1f) * 255f);
                // White in every byte order; only the alpha byte (the top one) carries the mask.
                image.setPixelRGBA(x, y, a << 24 | 0xFFFFFF);
            }
        }
        DynamicTexture texture = new DynamicTexture(image);
        texture.setFilter(true, false);
        // Ids are never reused, so a released texture's id is never registered again.
        ResourceLocation id = TensuraInterface.id("dynamic/mask_" + serial++);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        return id;
    }
}
