/*
 * Checks Rect hit testing, insetting, centring and size validation, and SliderTrack's mapping
 * between a 0..1 value and an x position, plus its preset builders.
 */
package com.chad.tensuramainmenu.client.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The layout primitives every page is placed with: Rect and SliderTrack. */
class LayoutGeometryTest {

    @Test
    void rectEdgesAreExclusiveAndInsetsClampToEmpty() {
        Rect r = new Rect(0, 0, 10, 10);
        assertTrue(r.contains(9.99, 9.99));
        assertFalse(r.contains(10, 5));
        // Insetting a 10-wide rect by 8 on each side would give width 10 - 16 = -6; the size
        // clamps to 0 while the corner moves to (8, 8).
        assertEquals(new Rect(8, 8, 0, 0), r.inset(8));
        assertTrue(r.inset(8).isEmpty());
        // Centring 120×10 in 100×20 gives x = (100 - 120) / 2 = -10 and y = (20 - 10) / 2 = 5, so
        // the result may spill past the outer rect.
        assertEquals(new Rect(-10, 5, 120, 10), new Rect(0, 0, 100, 20).centered(120, 10));
        assertThrows(IllegalArgumentException.class, () -> new Rect(0, 0, -1, 2));
    }

    @Test
    void sliderTrackMapsBothWaysAndNeverInverts() {
        SliderTrack track = new SliderTrack(100, 300);
        // With the track from 100 to 300, at(0.5) = 100 + 0.5 × 200 = 200; at(2.0) clamps to the
        // right end, and valueAt(150) = 50 / 200 = 0.25.
        assertEquals(200, track.at(0.5), 1e-9);
        assertEquals(300, track.at(2.0), 1e-9);
        assertEquals(0.25, track.valueAt(150), 1e-9);
        assertEquals(104, track.nativeMouse(200, 50, 108), 1e-9);
        SliderTrack collapsed = SliderTrack.dialogue(10, 20);
        assertEquals(collapsed.left(), collapsed.right(), 1e-9);
        // A track with zero width returns 0 for any position.
        assertEquals(0, collapsed.valueAt(500), 1e-9);
    }

    @Test
    void sliderTrackPresetsFollowTheirWidthRules() {
        assertEquals(new SliderTrack(192, 386), SliderTrack.settings(0, 400, 18));
        assertEquals(new SliderTrack(7, 393), SliderTrack.settings(0, 400, 17));
        assertEquals(new SliderTrack(4, 96), SliderTrack.runePanel(0, 100, 20));
        assertEquals(new SliderTrack(6, 94), SliderTrack.runePanel(0, 100, 60));
    }
}
