package com.chad.tensuramainmenu.client.hud.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import org.junit.jupiter.api.Test;

/** The angle convention of arcAA (north, clockwise) against Draw.arc's (east, clockwise on screen). */
class GuiShapesTest {

    /** The vertices one draw emits, once the graphics is flushed. */
    private static List<BufferBuilder.Vertex> drawn(Consumer<GuiGraphics> draw) {
        GuiGraphics g = new GuiGraphics(null, MultiBufferSource.immediate(null));
        int before = BufferUploader.draws();
        draw.accept(g);
        g.flush();
        assertTrue(BufferUploader.draws() > before, "nothing was drawn");
        return BufferUploader.lastDrawn().vertices();
    }

    /** Screen angle of a vertex about (cx, cy), 0 east, growing towards +y. */
    private static double angle(BufferBuilder.Vertex v, float cx, float cy) {
        return Math.atan2(v.y - cy, v.x - cx);
    }

    @Test
    void arcAAIsAQuarterTurnAheadOfDrawArc() {
        double a0 = 0.3, a1 = 1.2;
        List<BufferBuilder.Vertex> aa = drawn(g -> GuiShapes.arcAA(g, 50, 50, 8, 12,
                a0 + Math.PI / 2, a1 + Math.PI / 2, 0f, 0xFFFFFFFF));
        List<BufferBuilder.Vertex> plain = drawn(g -> Draw.arc(g, 50, 50, 8, 12, a0, a1, 0xFFFFFFFF));
        for (List<BufferBuilder.Vertex> arc : List.of(aa, plain)) {
            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
            for (BufferBuilder.Vertex v : arc) {
                lo = Math.min(lo, angle(v, 50, 50));
                hi = Math.max(hi, angle(v, 50, 50));
            }
            assertEquals(a0, lo, 1e-4);
            assertEquals(a1, hi, 1e-4);
        }
    }

    @Test
    void arcAAStartsAtNorthAndTurnsClockwise() {
        // Around 0 it sits above the centre; 0..π is the right half, π..2π the left (a switch's caps).
        for (BufferBuilder.Vertex v : drawn(g -> GuiShapes.arcAA(g, 0, 0, 4, 5, -0.2, 0.2, 0f, -1))) {
            assertTrue(v.y < 0, "north is up");
        }
        for (BufferBuilder.Vertex v : drawn(g -> GuiShapes.arcAA(g, 0, 0, 4, 5, 0, Math.PI, 0f, -1))) {
            assertTrue(v.x > -1e-3, "0..π is the right cap");
        }
        for (BufferBuilder.Vertex v : drawn(g -> GuiShapes.arcAA(g, 0, 0, 4, 5, Math.PI, Math.PI * 2, 0f, -1))) {
            assertTrue(v.x < 1e-3, "π..2π is the left cap");
        }
    }
}
