package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.ui.AnnularSector;
import com.chad.tensuramainmenu.client.ui.MenuPieceEntry;

/**
 * The pause menu's radial geography: equal annular sectors around the
 * seal, placed on the {@link PauseOrbit} centre and radius.
 */
public record PausePie(float cx, float cy, float radius, int count) {
    /// Inner, outer and seal radii as fractions of the pie radius.
    public static final float INNER_RATIO = 0.31F;
    /**
     * At radius 150: inner 46.5, outer 108, seal 39.
     */
    public static final float OUTER_RATIO = 0.72F;
    public static final float SEAL_RATIO = 0.26F;
    /// Clear angle, in radians, trimmed from each side of a sector.
    public static final double GAP = 0.021;

    public static PausePie of(int screenWidth, int screenHeight, int count) {
        PauseOrbit orbit = PauseOrbit.of(screenWidth, screenHeight);
        return new PausePie(orbit.cx(), orbit.cy(), orbit.radius(), Math.max(1, count));
    }

    /// Uniform shrink factor over the design size, so sprite geometry
    /// follows the hit area through mode changes.
    public float scale() {
        // Radius 150 gives scale 1; radius 120 gives 0.8.
        return radius / 150.0F;
    }

    public AnnularSector sector(int index, MenuPieceEntry.Frame frame) {
        // Angles are in radians. Sector 0 is centred on angle 0: with 9 sectors it spans -20 to
        // +20 degrees, less GAP on each side.
        double slice = Math.PI * 2 / count;
        double start = -slice / 2 + index * slice + GAP;
        // The inner and outer edges come from MenuPieceEntry, so they animate with the frame.
        float pieInner = MenuPieceEntry.pieInner(radius * INNER_RATIO, radius * SEAL_RATIO, frame);
        return new AnnularSector(
                cx, cy,
                pieInner,
                MenuPieceEntry.pieOuter(radius * INNER_RATIO, radius * OUTER_RATIO, radius * SEAL_RATIO, frame),
                start,
                -slice / 2 + (index + 1) * slice - GAP);
    }
}
