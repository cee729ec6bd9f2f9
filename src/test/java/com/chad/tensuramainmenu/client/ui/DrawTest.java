/*
 * Draws into a GuiGraphics backed by an immediate buffer source and reads the last uploaded mesh
 * back through BufferUploader.lastDrawn(). The tests check where Draw's angles point, how a
 * bordered sprite is split into nine quads, and how the pose moves the output. A resource test
 * collects every sprite, sheet and smooth texture the UI names. It checks each one against the
 * real pixel size of its image on the classpath.
 */
package com.chad.tensuramainmenu.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Draw's angle convention, the nine-slice of border sprites, and the sheets the sprites point into. */
class DrawTest {
    /**
     * There is no Minecraft instance here. The buffer source starts from a 256-byte builder and
     * flushes as each draw ends.
     */
    private final GuiGraphics g = new GuiGraphics(null, MultiBufferSource.immediate(new ByteBufferBuilder(256)));

    /**
     * Returns the vertices of the most recently uploaded mesh, so each assertion reads only what
     * the preceding call drew.
     */
    private static List<BufferBuilder.Vertex> last() {
        return BufferUploader.lastDrawn().vertices();
    }

    @Test
    void arcStartsEastAndTurnsTowardsPlusYWhileArcAAStartsNorth() {
        // Radii 9 to 10 and angles ±0.2 rad. If angle 0 points east, every vertex has x above 8
        // and |y| at most 10·sin 0.2 ≈ 1.99, inside the 2.5 bound.
        Draw.arc(g, 0, 0, 9, 10, -0.2, 0.2, 0xFFFFFFFF);
        for (BufferBuilder.Vertex v : last()) assertTrue(v.x > 8 && Math.abs(v.y) < 2.5f);
        // Turning to π/2 puts the sweep on +y, which is down on screen.
        Draw.arc(g, 0, 0, 9, 10, Math.PI / 2 - 0.2, Math.PI / 2 + 0.2, 0xFFFFFFFF);
        for (BufferBuilder.Vertex v : last()) assertTrue(v.y > 8 && Math.abs(v.x) < 2.5f);
        // The same angles through GuiShapes point north: the two conventions differ by design.
        GuiShapes.arcAA(g, 0, 0, 9, 10, -0.2, 0.2, 0f, 0xFFFFFFFF);
        // GuiShapes goes through the buffer source, so it must be flushed before lastDrawn() sees
        // it.
        g.flush();
        for (BufferBuilder.Vertex v : last()) assertTrue(v.y < -8 && Math.abs(v.x) < 2.5f);
    }

    @Test
    void borderSpritesKeepTheirCornersWhenStretched() {
        Sprite s = Sprites.Menu.WINDOW;
        Draw.sprite(g, s, 0, 0, 100, 50);
        List<BufferBuilder.Vertex> v = last();
        // Nine slices with four vertices each.
        assertEquals(9 * 4, v.size());
        // The first quad is the top-left corner: border x border, at the sprite's own texels.
        assertEquals(s.border(), v.get(2).x, 1e-6);
        assertEquals(s.border(), v.get(2).y, 1e-6);
        // Its u coordinate is the sprite's texel u plus the border, divided by the sheet width.
        assertEquals((s.u() + s.border()) / (float) s.sheetW(), v.get(2).u, 1e-6);
        // A sprite without a border stretches whole, and the pose moves it.
        g.pose().pushPose();
        g.pose().translate(5, 7, 0);
        // A 30×1 sprite at the origin, translated by (5, 7), puts vertex 2 at (35, 8).
        Draw.sprite(g, Sprites.Menu.FILL_MP, 0, 0, 30, 1);
        g.pose().popPose();
        assertEquals(4, last().size());
        assertEquals(35, last().get(2).x, 1e-6);
        assertEquals(8, last().get(2).y, 1e-6);
    }

    @Test
    void everySpriteLiesInsideItsPlaceholderSheet() throws Exception {
        List<Sprite> sprites = new ArrayList<>();
        for (Class<?> holder : List.of(Sprites.Menu.class, Sprites.Icon.class)) {
            for (Field f : holder.getFields()) sprites.add((Sprite) f.get(null));
        }
        for (SpriteFamilies.ToggleState t : SpriteFamilies.ToggleState.values()) {
            sprites.add(SpriteFamilies.toggle(t, true));
            sprites.add(SpriteFamilies.toggle(t, false));
        }
        for (boolean a : new boolean[] {false, true}) {
            for (boolean b : new boolean[] {false, true}) {
                sprites.add(SpriteFamilies.listRow(a, b));
                sprites.add(SpriteFamilies.scrollThumb(a, b));
            }
            sprites.add(SpriteFamilies.textField(a));
            // The two sizes 12 and 20 are tied to the same flag, so each one is covered once.
            sprites.add(SpriteFamilies.iconButton(a, a ? 12 : 20));
        }
        for (SpriteFamilies.PresetState p : SpriteFamilies.PresetState.values()) sprites.add(SpriteFamilies.presetButton(p));
        sprites.add(SpriteFamilies.pill(SpriteFamilies.PillKind.READY));
        for (Sprite s : sprites) {
            assertSize(s.sheet(), s.sheetW(), s.sheetH());
            // The rectangle must lie inside its sheet, and the two borders along each axis must
            // not overlap (2·border ≤ the smaller side).
            assertTrue(s.u() + s.w() <= s.sheetW() && s.v() + s.h() <= s.sheetH() && 2 * s.border() <= Math.min(s.w(), s.h()), s.toString());
        }
        for (Sheets.SpriteSheet sheet : List.of(Sheets.GEMS_6, Sheets.GEMS_8, Sheets.GEMS_12)) {
            // Sixteen cells: a lit and a dim one for each of the eight gems.
            assertEquals(16, sheet.columns() * sheet.rows());
            // The gem texture must be exactly columns × cellW wide and rows × cellH high.
            assertSize(sheet.texture(), sheet.columns() * sheet.cellW(), sheet.rows() * sheet.cellH());
        }
        for (Field f : Sprites.Smooth.class.getFields()) {
            SmoothTex t = (SmoothTex) f.get(null);
            assertSize(t.id(), t.texW(), t.texH());
        }
    }

    /**
     * Maps a ResourceLocation to /assets/<namespace>/<path> on the test classpath. It fails, with
     * the id in the message, when the file is missing or its size differs.
     */
    private static void assertSize(ResourceLocation id, int w, int h) throws Exception {
        try (InputStream in = DrawTest.class.getResourceAsStream("/assets/" + id.getNamespace() + "/" + id.getPath())) {
            assertNotNull(in, id.toString());
            BufferedImage image = ImageIO.read(in);
            assertEquals(w, image.getWidth(), id.toString());
            assertEquals(h, image.getHeight(), id.toString());
        }
    }
}
