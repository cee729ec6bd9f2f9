/*
 * Counts uploads through BufferUploader.draws() to pin down SpriteBatch ordering. Outside a run,
 * each Draw call uploads at once. Inside the outermost run, calls queue in paint order, and
 * neighbouring calls that share a texture merge into one upload. Buffer-source geometry, endGeom,
 * flushForImmediate, clip and unclip each force out whatever is queued at that moment. The counter
 * is cumulative across tests, so each test measures from its own starting value.
 */
package com.chad.tensuramainmenu.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import org.junit.jupiter.api.Test;

/** The order in which the batch emits what it queued, against the draw calls the stand-in counts. */
class SpriteBatchTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF;
    /**
     * No Minecraft instance; the buffer source flushes into BufferUploader, where the counts are
     * read.
     */
    private final GuiGraphics g = new GuiGraphics(null, MultiBufferSource.immediate(new ByteBufferBuilder(256)));

    private static List<BufferBuilder.Vertex> last() {
        return BufferUploader.lastDrawn().vertices();
    }

    @Test
    void outsideABatchEachDrawGoesOutAtOnce() {
        int before = BufferUploader.draws();
        assertFalse(SpriteBatch.active());
        Draw.fill(g, 0, 0, 10, 10, RED);
        assertEquals(before + 1, BufferUploader.draws());
        Draw.sprite(g, Sprites.Menu.FLEURON, 0f, 0f);
        assertEquals(before + 2, BufferUploader.draws());
        // A sprite drawn outside a batch is uploaded with the position-texture-colour format.
        assertSame(DefaultVertexFormat.POSITION_TEX_COLOR, BufferUploader.lastDrawn().format());
    }

    @Test
    void aRunQueuesInPaintOrderAndMergesNeighboursOfOneTexture() {
        int before = BufferUploader.draws();
        SpriteBatch.run(g, () -> {
            assertTrue(SpriteBatch.active());
            Draw.fill(g, 0, 0, 10, 10, RED);
            Draw.fill(g, 0, 0, 10, 10, BLUE);
            // A nested run only runs its body: nothing is drawn before the outermost ends.
            SpriteBatch.run(g, () -> Draw.sprite(g, Sprites.Menu.WINDOW, 0, 0, 40, 40));
            Draw.sprite(g, Sprites.Menu.WELL, 0, 0, 40, 40);
            Draw.fill(g, 0, 0, 10, 10, GREEN);
            // Still inside the outer run, so nothing has been uploaded yet.
            assertEquals(before, BufferUploader.draws());
        });
        assertFalse(SpriteBatch.active());
        // Flat, sheet (two sprites of the menu sheet in one call), flat.
        assertEquals(before + 3, BufferUploader.draws());
        // The last upload is the GREEN fill, which confirms that paint order was kept.
        assertEquals(GREEN, last().get(0).color);
        SpriteBatch.run(g, () -> {
            Draw.fill(g, 0, 0, 10, 10, RED);
            Draw.fill(g, 0, 0, 10, 10, BLUE);
        });
        MeshData mesh = BufferUploader.lastDrawn();
        // Two fills in one run become a single mesh of 8 vertices, with RED's vertices first and
        // BLUE's last.
        assertEquals(8, mesh.vertices().size());
        assertEquals(RED, mesh.vertices().get(0).color);
        assertEquals(BLUE, mesh.vertices().get(7).color);
    }

    @Test
    void theQueueGoesOutBeforeTheBufferSourceUnlessCut() {
        int before = BufferUploader.draws();
        // Geometry queued first still lands on top of the batch's ground.
        SpriteBatch.run(g, () -> {
            GuiShapes.rect(g, 0, 0, 10, 10, GREEN);
            Draw.fill(g, 0, 0, 10, 10, RED);
        });
        // The queued RED fill goes out before the buffer source, so the GREEN rect is the second
        // and last upload.
        assertEquals(before + 2, BufferUploader.draws());
        assertEquals(GREEN, last().get(0).color);
        // endGeom draws the queue, then the geometry; what follows lands on top of both.
        SpriteBatch.run(g, () -> {
            Draw.fill(g, 0, 0, 10, 10, RED);
            GuiShapes.rect(g, 0, 0, 10, 10, GREEN);
            Draw.endGeom(g);
            // endGeom uploads the queued RED fill and then the GREEN geometry, giving two more
            // uploads.
            assertEquals(before + 4, BufferUploader.draws());
            assertEquals(GREEN, last().get(0).color);
            // Queued after endGeom, so the disc becomes the fifth upload, on top of both.
            Draw.disc(g, 5, 5, 2, WHITE);
        });
        assertEquals(before + 5, BufferUploader.draws());
        assertEquals(WHITE, last().get(0).color);
    }

    @Test
    void flushForImmediateAndClipsEmitWhatIsQueuedNow() {
        int before = BufferUploader.draws();
        SpriteBatch.run(g, () -> {
            Draw.fill(g, 0, 0, 10, 10, RED);
            SpriteBatch.flushForImmediate(g);
            // flushForImmediate uploads the queued RED fill at once.
            assertEquals(before + 1, BufferUploader.draws());
            Draw.fill(g, 0, 0, 10, 10, BLUE);
            // The clip must not cut what was queued before it.
            Draw.clip(g, 0, 0, 5, 5);
            // The clip first uploads the BLUE fill queued before it, and the last recorded entry
            // is the scissor.
            assertEquals(before + 2, BufferUploader.draws());
            assertEquals(GuiGraphics.Kind.SCISSOR, g.recorded().get(g.recorded().size() - 1).kind());
            Draw.fill(g, 0, 0, 10, 10, GREEN);
            Draw.unclip(g);
            // unclip uploads the GREEN fill that was queued under the clip.
            assertEquals(before + 3, BufferUploader.draws());
        });
        // The queue is empty when the run ends, so closing the run adds no upload.
        assertEquals(before + 3, BufferUploader.draws());
    }
}
