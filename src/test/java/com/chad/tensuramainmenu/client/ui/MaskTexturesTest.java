/*
 * Exercises MaskTextures' keyed cache and its draw call on a live client instance. The counted
 * suppliers show how often a mask is built: once per key, again after a failed build, and again
 * after least-recently-used eviction. The cache persists across tests, so each test uses its own
 * key prefix.
 */
package com.chad.tensuramainmenu.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What MaskTextures keeps, when it builds a mask again, and how a layer is sized and tinted. */
class MaskTexturesTest {

    @BeforeAll
    static void client() throws Exception {
        // Creates a client only when none exists yet, so the instance is reused by later classes
        // in the same JVM.
        if (Minecraft.getInstance() == null) new Minecraft(Files.createTempDirectory("masks"));
    }

    /** A one-layer w x h mask whose builder counts its runs. */
    private static Supplier<float[][]> counted(AtomicInteger runs, int w, int h) {
        // Returns one layer of w·h zeros. Passing a w or h that differs from the requested size
        // yields a malformed build.
        return () -> {
            runs.incrementAndGet();
            return new float[][] {new float[w * h]};
        };
    }

    @Test
    void aKeyIsBuiltOnceAndAMalformedBuildIsNotKept() {
        AtomicInteger runs = new AtomicInteger();
        MaskTextures.Sprite first = MaskTextures.get("test-once", 4, 2, counted(runs, 4, 2));
        // The key alone decides: a different size under the same key still gets the cached sprite.
        assertSame(first, MaskTextures.get("test-once", 8, 8, counted(runs, 8, 8)));
        assertEquals(1, runs.get());
        // A 3×2 layer holds 6 values where a 4×2 key needs 8, so the build throws. That is run 2.
        assertThrows(IllegalArgumentException.class, () -> MaskTextures.get("test-bad", 4, 2, counted(runs, 3, 2)));
        // Run 3 rebuilds the same key, which proves the failed build was not cached.
        MaskTextures.get("test-bad", 4, 2, counted(runs, 4, 2));
        assertEquals(3, runs.get());
    }

    @Test
    void theLeastRecentlyUsedKeyIsRebuiltOnceTheCacheOverflows() {
        AtomicInteger first = new AtomicInteger(), kept = new AtomicInteger(), filler = new AtomicInteger();
        MaskTextures.get("lru-first", 1, 1, counted(first, 1, 1));
        // Each round inserts a new filler key and then touches lru-kept. After MAX_SPRITES rounds,
        // lru-first is the oldest entry and has been evicted, while lru-kept stays the most
        // recently used.
        for (int i = 0; i < MaskTextures.MAX_SPRITES; i++) {
            MaskTextures.get("lru-" + i, 1, 1, counted(filler, 1, 1));
            MaskTextures.get("lru-kept", 1, 1, counted(kept, 1, 1));
        }
        MaskTextures.get("lru-first", 1, 1, counted(first, 1, 1));
        MaskTextures.get("lru-kept", 1, 1, counted(kept, 1, 1));
        assertEquals(2, first.get());
        assertEquals(1, kept.get());
    }

    @Test
    void aLayerDrawsAtRasterSizeOverScaleTintedByRgbWithTheGivenOpacity() {
        GuiGraphics g = new GuiGraphics(Minecraft.getInstance(), MultiBufferSource.immediate(null));
        // The raster is scale() times the drawn size. An 8s×4s mask drawn at (10, 20) spans x from
        // 10 to 18 and reaches y = 24.
        int s = MaskTextures.scale();
        MaskTextures.Sprite sprite = MaskTextures.get("test-draw-" + s, 8 * s, 4 * s,
                () -> new float[][] {new float[32 * s * s], new float[32 * s * s]});
        // The colour's own alpha byte is 0: only its RGB counts, the opacity comes from the argument.
        MaskTextures.draw(g, sprite, 1, 10, 20, 0x0002040A, 0.45f);
        List<BufferBuilder.Vertex> quad = BufferUploader.lastDrawn().vertices();
        assertEquals(4, quad.size());
        assertEquals(10, quad.get(0).x, 1e-4);
        assertEquals(18, quad.get(2).x, 1e-4);
        assertEquals(24, quad.get(2).y, 1e-4);
        // The opacity gives 0.45 × 255 = 114.75, which rounds to 115 (0x73). The RGB bytes pass
        // through unchanged.
        assertEquals(0x7302040A, quad.get(0).color);
    }
}
