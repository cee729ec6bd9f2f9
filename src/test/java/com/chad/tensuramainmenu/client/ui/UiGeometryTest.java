package com.chad.tensuramainmenu.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The pure geometry the editor, the pause ring and the vector art rest on. */
class UiGeometryTest {

    @Test
    void editorGridIsSquareWithTheRequestedParityAndSnapsToItsBorder() {
        EditorGrid odd = EditorGrid.of(427, 240, EditorGrid.Mode.ODD);
        assertEquals(21, odd.columns());
        assertEquals(13, odd.rows());
        assertEquals(240 / 13.0, odd.cell(), 1e-9);
        assertEquals(0, odd.top(), 1e-9);
        assertEquals(0, EditorGrid.of(400, 200, EditorGrid.Mode.EVEN).columns() % 2);
        // Points outside the grid land on its border lines.
        assertEquals(odd.xLine(21), odd.snapX(10_000), 1e-9);
        assertEquals(odd.left(), odd.snapX(-50), 1e-9);
        EditorGrid off = EditorGrid.of(427, 240, EditorGrid.Mode.OFF);
        assertEquals(33.3, off.snapX(33.3), 1e-9);
        assertEquals(EditorGrid.Mode.ODD, EditorGrid.Mode.OFF.next());
    }

    @Test
    void editorGridSnapsASpanByItsNearestEdgeAndResizesFromTheFixedCorner() {
        EditorGrid grid = new EditorGrid(EditorGrid.Mode.EVEN, 10, 10, 20, 0, 0);
        // Start 3 off, centre 8 off, end 1 off: the end wins.
        assertEquals(22, grid.snapCoord(23, 18, true), 1e-9);
        // Start and end both 2 off: the tie goes to the start.
        assertEquals(20, grid.snapCoord(22, 16, true), 1e-9);
        // Corner 0 (top left) keeps the bottom-right corner at (100, 100).
        EditorGrid.Square sq = grid.resize(0, 60, 60, 40, 30, 50, 0, 10, 200, false);
        assertEquals(new EditorGrid.Square(30, 30, 70), sq);
        assertEquals(10, grid.resize(3, 0, 0, 40, 1, 1, 0, 10, 200, false).size());
    }

    @Test
    void annularSectorContainsAcrossTheSeamAndBoundsCoverTheSweep() {
        // A slice from -0.5 to 0.5 rad around north crosses the atan2 seam at 0.
        AnnularSector north = new AnnularSector(0, 0, 10, 20, -0.5, 0.5);
        assertTrue(north.contains(0, -15));
        assertFalse(north.contains(0, 15));
        assertFalse(north.contains(0, -5));
        assertFalse(new AnnularSector(0, 0, 10, 20, 1, 1).contains(0, -15));
        // A quarter from north to east reaches the north and east extremes of the outer radius.
        AnnularSector.Bounds b = new AnnularSector(0, 0, 10, 20, 0, Math.PI / 2).bounds();
        assertEquals(new AnnularSector.Bounds(0, -20, 20, 20), b);
    }

    @Test
    void vectorMaskKeepsTheStrongestCoverageAndFillsByEvenOdd() {
        VectorMask mask = new VectorMask(10, 10);
        VectorMask.Path line = new VectorMask.Path().moveTo(0, 5.5f).lineTo(10, 5.5f);
        mask.stroke(line, 2, 1);
        assertEquals(1, mask.at(4, 5), 1e-6);
        assertEquals(0.5f, mask.at(4, 4), 1e-6);
        assertEquals(0, mask.at(4, 3), 1e-6);
        mask.stroke(line, 2, 0.2f);
        assertEquals(1, mask.at(4, 5), 1e-6);

        VectorMask.Path square = new VectorMask.Path().moveTo(1, 1).lineTo(9, 1).lineTo(9, 9).lineTo(1, 9).close();
        VectorMask filled = new VectorMask(10, 10);
        filled.fill(square, 1);
        assertEquals(1, filled.at(5, 5), 1e-6);
        assertEquals(1, filled.at(1, 5), 1e-6);
        assertEquals(0, filled.at(9, 5), 1e-6);
        assertEquals(0, filled.at(0, 0), 1e-6);
        // A second subpath inside the first cuts a hole.
        VectorMask holed = new VectorMask(10, 10);
        holed.fill(square.moveTo(3, 3).lineTo(7, 3).lineTo(7, 7).lineTo(3, 7).close(), 1);
        assertEquals(0, holed.at(5, 5), 1e-6);
        assertEquals(1, holed.at(1, 5), 1e-6);
    }
}
