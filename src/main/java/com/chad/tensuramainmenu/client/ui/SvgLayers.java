package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Rasterizes named parts of SVG sheets into square dynamic textures and draws them, keeping the most recently used
 * rasters cached.
 */
public final class SvgLayers {
    private SvgLayers() {}

    /** A loaded vector sheet, cached by resource location (a failed load is cached as {@code null} too). */
    public static final class Sheet {
        private final String name;

        private final SvgCanvas canvas;

        private Sheet(String name, SvgCanvas canvas) {
            this.name = name;
            this.canvas = canvas;
        }
    }

    private static final Map<ResourceLocation, Sheet> SHEETS = new HashMap<>();

    private static final int LIMIT = 48;

    private static final record Layer(ResourceLocation id, SmoothTex texture, int side) {}

    /** Access-ordered, so the cap evicts the least recently used layer. */
    private static final LinkedHashMap<String, Layer> LAYERS = new LinkedHashMap<>(64, 0.75F, true);

    private static int serial;

    /** A resource pack reloaded: the cached layers and sheets are stale. */
    public static void reload() {
        // Each texture is released before the map is cleared; otherwise it would stay registered
        // with the texture manager.
        for (Layer layer : LAYERS.values()) Minecraft.getInstance().getTextureManager().release(layer.id);
        LAYERS.clear();
        SHEETS.clear();
    }

    /** The cached sheet for {@code res} — parsed on first request; {@code null} when the resource is missing or
     * malformed. */
    @Nullable
    public static Sheet sheet(ResourceLocation res) {
        // A cached null counts as a hit, so a failing resource is read and logged once until the
        // next reload.
        if (SHEETS.containsKey(res)) return SHEETS.get(res);
        Sheet sheet = null;
        try (InputStream in = Minecraft.getInstance().getResourceManager().open(res)) {
            sheet = new Sheet(res.toString(), new SvgCanvas(in, Map.of()));
        } catch (Exception e) {
            TensuraInterface.LOG.warn("Vector art {} could not be loaded", res, e);
        }
        SHEETS.put(res, sheet);
        return sheet;
    }

    /** Builds (or touches) the raster {@link #draw} would use, without drawing it. */
    public static void prepare(Sheet sheet, String part, SvgCanvas.State state, int argb, float half, float size, float detail) {
        // This uses the same density as draw so the raster is found again by its key.
        layer(sheet, part, state, argb, half, density(size, detail));
    }

    /** Blit {@code part}'s raster of {@code sheet} centered at {@code (x, y)}, scaled by {@code side}, rotated
     * {@code degrees} about that center, with {@code alpha}. */
    public static void draw(GuiGraphics g, Sheet sheet, String part, SvgCanvas.State state, int argb, float x, float y, float half, float size, float detail, float side, float degrees, float alpha) {
        // Draws that are practically invisible or have no size are skipped before any raster is
        // built.
        if (alpha <= 0.002F || side <= 0.002F || size <= 0f) return;
        double device = density(size, detail);
        Layer layer = layer(sheet, part, state, argb, half, device);
        // Raster side in sheet units times size gives GUI units. Example: side 20 at density 8
        // (scale 2, size 4, detail 1) draws 10 units wide, which is 20 device pixels.
        float draw = (float) (layer.side / device * size);
        if (degrees == 0f && side == 1f) {                                                                             //  rest pose: snap the top-left to a whole pixel
            x = Ui.snap(x - draw / 2f) + draw / 2f;
            y = Ui.snap(y - draw / 2f) + draw / 2f;
        }
        Draw.texRotated(g, layer.texture, x, y, draw * side, draw * side, degrees, alpha);
    }

    /** Device pixels per sheet unit, quantized to 1/1024 steps and never below 0.125. */
    private static double density(float size, float detail) {
        // Quantizing keeps tiny float jitter in size or scale from creating new cache keys, since
        // density is part of the key. Example: scale 2, size 1.3, detail 0.7 gives 1.82, stored as
        // 1864/1024 = 1.8203125.
        return Math.max(0.125, Math.round(Ui.guiScale() * size * detail * 1024d) / 1024d);
    }

    private static Layer layer(Sheet sheet, String part, SvgCanvas.State state, int argb, float half, double device) {
        // The side is always even and at least 2. Example: half 1.2 at density 8 gives ceil(9.6) =
        // 10, so the side is 20.
        int side = 2 * Math.max(1, (int) Math.ceil(half * device));                                                    //  even pixel side
        // Calls agreeing on sheet, part, color, side and density share one raster.
        String key = sheet.name + "/" + part + "/" + argb + "/" + side + "/" + device;
        Layer existing = LAYERS.get(key);
        if (existing != null) return existing;
        // Example: side 20 at density 8 gives 1.25, so the render spans -1.25 to 1.25 sheet units.
        double tile = side / (2.0 * device);                                                                           //  half the raster's extent in sheet units, centered on the origin
        BufferedImage image = sheet.canvas.render(part, -tile, -tile, (side - 1e-3) / device, (side - 1e-3) / device, device, state);
        int[] rgb = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        int stride = image.getWidth();
        long r = 0, g = 0, b = 0, a = 0;
        for (int px : rgb) {
            int coverage = px >>> 24;                                                                                  //  alpha-weighted average color of the raster
            r += (px >> 16 & 0xff) * coverage;
            g += (px >> 8 & 0xff) * coverage;
            b += (px & 0xff) * coverage;
            a += coverage;
        }
        // The fringe keeps alpha 0. A fully transparent raster gets a black fringe instead of
        // dividing by zero.
        int fringe = a == 0 ? 0 : (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
        NativeImage bake = new NativeImage(side, side, false);
        for (int y = 0; y < side; y++) {
            for (int px = 0; px < side; px++) {
                // The rendered image may be smaller than side; missing rows and columns are padded
                // here.
                int argbpx = y < image.getHeight() && px < stride ? rgb[y * stride + px] : 0;                          //  outside the rendered buffer: transparent
                if (argbpx >>> 24 == 0) argbpx = fringe;                                                               //  fully transparent pixels take the average color, so filtering blends toward it
                // This swaps the red and blue bytes: 0xAARRGGBB becomes 0xAABBGGRR.
                bake.setPixelRGBA(px, y, argbpx & 0xff00ff00 | argbpx >> 16 & 0xff | (argbpx & 0xff) << 16);           //  native image is ABGR, the buffer is packed ARGB
            }
        }
        DynamicTexture dyn = new DynamicTexture(bake);
        dyn.setFilter(true, false);                                                                                    //  linear filtering, no mipmaps
        // Ids are never reused, so a released texture's id is never registered again.
        ResourceLocation id = TensuraInterface.id("dynamic/svg_layer_" + serial++);
        Minecraft.getInstance().getTextureManager().register(id, dyn);
        Layer made = new Layer(id, new SmoothTex(id, side, side, side, side), side);
        LAYERS.put(key, made);
        // Access order puts the just-inserted layer last, so the evicted first entry is never the
        // one being returned.
        if (LAYERS.size() > LIMIT) {                                                                                   //  evict the least recently used layer
            Iterator<Map.Entry<String, Layer>> eldest = LAYERS.entrySet().iterator();
            Minecraft.getInstance().getTextureManager().release(eldest.next().getValue().id);
            eldest.remove();
        }
        return made;
    }

}
