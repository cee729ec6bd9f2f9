package com.chad.tensuramainmenu.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.client.frontend.PauseSealGeometry;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The pause seal's vector rendering and the scene mesh counts the renderer reports. */
class SceneArtTest {

    private static SvgCanvas sheet() throws Exception {
        try (InputStream in = SceneArtTest.class.getResourceAsStream("/assets/tensura_mainmenu/menu/pause_seal.svg")) {
            return new SvgCanvas(in, Map.of());
        }
    }

    private static int alpha(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) >>> 24;
    }

    private static boolean blank(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (alpha(image, x, y) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    void svgPartsDrawTheirStateOverridesAndUnknownPartsStayBlank() throws Exception {
        SvgCanvas canvas = sheet();
        SvgCanvas.State six = PauseSealGeometry.state(6);
        // The selector's paths are empty in the sheet; the state's arcs centre them on the top.
        assertTrue(blank(canvas.render("Selector", -162, -162, 324, 324, 1, new SvgCanvas.State())));
        BufferedImage lit = canvas.render("Selector", -162, -162, 324, 324, 1, six);
        assertEquals(324, lit.getWidth());
        assertEquals(255, alpha(lit, 162, 10));
        assertEquals(0, alpha(lit, 162, 314));
        // The dash array and rotation leave one dash per slot centred on the top, gaps at the markers.
        BufferedImage full = canvas.render("trackLine", -172, -172, 344, 344, 1, new SvgCanvas.State());
        BufferedImage dashed = canvas.render("trackLine", -172, -172, 344, 344, 1, six);
        assertTrue(alpha(full, 230, 70) > 0);
        assertEquals(0, alpha(dashed, 230, 70));
        assertTrue(alpha(dashed, 172, 55) > 0);
        BufferedImage missing = canvas.render("NoSuchPart", -10, -10, 20, 20, 2, six);
        assertEquals(40, missing.getWidth());
        assertTrue(blank(missing));
    }

    @Test
    void meshBuilderCountsTheTrianglesItEmitted() {
        SceneMesh.Builder builder = new SceneMesh.Builder();
        assertEquals(0, builder.build().triangles());
        // A box is six quads; the bevel adds twelve edge quads and eight corner triangles.
        assertEquals(12, new SceneMesh.Builder().stone(0, 1, 0, 2, 2, 2).build().triangles());
        assertEquals(44, new SceneMesh.Builder().block(0, 1, 0, 2, 2, 2, 0.1F, 0xFF536579, SceneMesh.Surface.STONE)
                .build().triangles());
        // Each ring segment has a front, a back, an outer and an inner quad.
        assertEquals(8 * 16, new SceneMesh.Builder().ring(0, 0, 0, 2, 0.5F, 0.2F, 16, -1, SceneMesh.Surface.RUNE)
                .build().triangles());
        // Faces without area are neither emitted nor counted: a flat box keeps its top and bottom.
        assertEquals(4, new SceneMesh.Builder().stone(0, 0, 0, 1, 0, 1).build().triangles());
        assertEquals(0, new SceneMesh.Builder().line(1, 1, 1, 1, 1, 1, 0.1F).build().triangles());
        // Transforms move geometry, never change what is emitted, and the builder keeps adding after a build.
        builder.push().move(3, 0, 0).rotate(1, 0.5F, 0);
        builder.line(0, 0, 0, 0, 1, 0, 0.02F);
        builder.pop();
        builder.crystal(0, 0, 0, 0.2F, 0.8F, -1);
        assertEquals(12 + 12, builder.build().triangles());
    }

    @Test
    void aModelSumsItsPartsAndMayCloseASharedMeshTwice() {
        SceneMesh wall = new SceneMesh.Builder().stone(0, 0, 0, 1, 1, 1).build();
        var model = new SceneMeshRenderer.Model(List.of(new SceneMeshRenderer.Part(wall), new SceneMeshRenderer.Part(wall)));
        assertEquals(24, model.triangles());
        model.close();
        assertEquals(24, model.triangles());
    }
}
