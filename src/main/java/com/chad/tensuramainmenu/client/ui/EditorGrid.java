package com.chad.tensuramainmenu.client.ui;

/**
 * Square snap grid for the editor, sized to the screen.
 *
 * <p>The object is immutable. In {@code OFF} mode nothing is snapped.
 */
public record EditorGrid(EditorGrid.Mode mode, int columns, int rows, double cell,
        double left, double top) {

    /** Cycle order: odd cell count, even cell count, no grid. */
    public enum Mode {
        ODD, EVEN, OFF;

        public Mode next() {
            return switch (this) {
                case ODD -> EVEN;
                case EVEN -> OFF;
                case OFF -> ODD;
            };
        }
    }

    /** Builds a perfectly square grid close to twenty logical pixels per cell. */
    public static EditorGrid of(int width, int height, Mode mode) {
        if (mode == Mode.OFF) {
            // OFF has no columns or rows and keeps a cell of 20 with the origin at the screen
            // center; snapping ignores it.
            return new EditorGrid(mode, 0, 0, 20, width / 2.0, height / 2.0);
        }
        int columns = count(width, mode);
        int rows = count(height, mode);
        // The smaller fit keeps cells square on both axes; max(1, ...) avoids a zero extent. For
        // example, 427x240 ODD gives 21x13 cells of about 18.46, with left about 19.65 and top 0.
        double cell = Math.min(Math.max(1, width) / (double) columns,
                Math.max(1, height) / (double) rows);
        return new EditorGrid(mode, columns, rows, cell,
                (width - columns * cell) / 2.0, (height - rows * cell) / 2.0);
    }

    private static int count(int extent, Mode mode) {
        int approx = Math.max(1, (int) Math.round(extent / 20.0));
        // If the rounded count has the wrong parity, it is bumped up by one.
        return (approx & 1) == (mode == Mode.ODD ? 1 : 0) ? approx : approx + 1;
    }

    public boolean visible() {
        return mode != Mode.OFF;
    }

    public double xLine(int index) {
        return left + index * cell;
    }

    public double yLine(int index) {
        return top + index * cell;
    }

    public double snapX(double x) {
        return visible() ? xLine(nearest(x, left, columns)) : x;
    }

    public double snapY(double y) {
        return visible() ? yLine(nearest(y, top, rows)) : y;
    }

    private int nearest(double value, double origin, int cells) {
        // Snaps to line indexes 0..cells, so points outside the grid land on its border lines.
        return Math.clamp((int) Math.round((value - origin) / cell), 0, cells);
    }

    /**
     * Snaps a span by whichever of its start, center or end lies nearest a
     * grid line.
     */
    public double snapCoord(double a, double length, boolean horizontal) {
        // With no grid or an empty span, only the start is snapped, and snapX/snapY return it
        // unchanged when OFF.
        if (!visible() || length <= 0.0) {
            return horizontal ? snapX(a) : snapY(a);
        }
        double raw1 = horizontal ? snapX(a) : snapY(a);
        double raw2 = horizontal ? snapX(a + length / 2) : snapY(a + length / 2);
        double raw3 = horizontal ? snapX(a + length) : snapY(a + length);
        double e1 = Math.abs(raw1 - a);
        double e2 = Math.abs(raw2 - (a + length / 2));
        double e3 = Math.abs(raw3 - (a + length));
        // Ties go to the start: the center wins only when strictly nearest, and the end only when
        // strictly nearer than the start.
        if (e2 < e1 && e2 < e3) {
            return raw2 - length / 2;
        }
        return e3 < e1 ? raw3 - length : raw1;
    }

    public int offset(double first, int span, double cell, int pixelCell,
            int pixelSize, boolean horizontal, boolean snap) {
        return offset(first, span, 0.0, cell, pixelCell, pixelSize, horizontal, snap);
    }

    /** Snaps the span's far edge when asked, then clamps the resulting step count. */
    public int offset(double first, int span, double size, double cell,
            int pixelCell, int pixelSize, boolean horizontal, boolean snap) {
        int value = span;
        if (snap && visible()) {
            double edge = first + span * cell;
            // The snapped far edge is converted back into a whole number of cells from first.
            value = (int) Math.round(((size > 0
                    ? snapCoord(edge, size, horizontal)
                    : (horizontal ? snapX(edge) : snapY(edge))) - first) / cell);
        }
        // If pixelSize is below pixelCell, the range collapses and the result is pixelCell.
        return Math.clamp(value, pixelCell, Math.max(pixelCell, pixelSize));
    }

    /** Position and size of a resized square. */
    public record Square(int x, int y, int size) {
    }

    /**
     * Resizes a square from the given corner while the opposite corner stays
     * fixed; the size follows the larger of the two cursor distances.
     */
    public Square resize(int corner, int left, int top, int width, double cursorX,
            double cursorY, int margin, int min, int max, boolean snapped) {
        // An even corner is on the left, so the fixed edge is the right one. Corners 0 and 1 are
        // on top, so the fixed edge is the bottom. Height uses width because the shape is square.
        int oppositeX = (corner & 1) == 0 ? left + width : left;
        int oppositeY = corner < 2 ? top + width : top;
        if (snapped && visible()) {
            cursorX = snapX(cursorX);
            cursorY = snapY(cursorY);
        }
        // The larger cursor distance less the margin sets the size, clamped to [min, max(min,
        // max)].
        int size = Math.clamp((int) Math.round(Math.max(
                (corner & 1) == 0 ? oppositeX - cursorX : cursorX - oppositeX,
                corner < 2 ? oppositeY - cursorY : cursorY - oppositeY) - margin),
                min, Math.max(min, max));
        return new Square((corner & 1) == 0 ? oppositeX - size : oppositeX,
                corner < 2 ? oppositeY - size : oppositeY, size);
    }
}
