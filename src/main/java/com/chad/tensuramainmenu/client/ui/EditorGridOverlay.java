/*
 * Paints the editor grid across the whole GUI area and marks its center, doing nothing when the
 * grid is off. Each column and row boundary becomes one full-height or full-width line, the center
 * mark is drawn twice as thick, and Draw.endGeom then flushes every line at once.
 */
package com.chad.tensuramainmenu.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** Draws the editor grid lines and marks the grid's center. */
public final class EditorGridOverlay {

    private EditorGridOverlay() {
    }

    public static void render(GuiGraphics g, EditorGrid grid) {
        if (!grid.visible()) {
            return;
        }
        float width = Ui.px();
        // High-contrast mode uses a more opaque line color.
        int line = Ui.highContrast() ? 0xA06FD9EE : 0x506FD9EE;
        int center = 0xD9F3CF6A;
        float minX = 0.0F;
        float minY = 0.0F;
        float maxX = g.guiWidth();
        float maxY = g.guiHeight();
        for (int i = 0; i <= grid.columns(); i++) {
            float x = (float) grid.xLine(i);
            Draw.lineGeom(g, x, minY, x, maxY, width, line);
        }
        for (int j = 0; j <= grid.rows(); j++) {
            float y = (float) grid.yLine(j);
            Draw.lineGeom(g, minX, y, maxX, y, width, line);
        }

        // With even counts a grid line passes through the center, so a thick cross is drawn on it;
        // otherwise the middle cell, from line columns / 2 to the next (2 to 3 for five columns),
        // is outlined.
        int centerColumn = grid.columns() / 2;
        int centerRow = grid.rows() / 2;
        float x0 = (float) grid.xLine(centerColumn);
        float y0 = (float) grid.yLine(centerRow);
        if (grid.mode() == EditorGrid.Mode.EVEN) {
            Draw.lineGeom(g, x0, minY, x0, maxY, width * 2.0F, center);
            Draw.lineGeom(g, minX, y0, maxX, y0, width * 2.0F, center);
        } else {
            float x1 = (float) grid.xLine(centerColumn + 1);
            float y1 = (float) grid.yLine(centerRow + 1);
            Draw.lineGeom(g, x0, y0, x1, y0, width * 2.0F, center);
            Draw.lineGeom(g, x1, y0, x1, y1, width * 2.0F, center);
            Draw.lineGeom(g, x1, y1, x0, y1, width * 2.0F, center);
            Draw.lineGeom(g, x0, y1, x0, y0, width * 2.0F, center);
        }
        Draw.endGeom(g);
    }
}
