/*
 * Checks the pause disc's geometry from PauseOrbit.of. On 1600 by 900 the radius is 150 and the
 * centre sits at 450. On 854 by 480 the radius stays 150 and the centre rises to about 199.33. An
 * out-of-range slot index throws, and auxiliary buttons keep the top margin on a short screen.
 */
package com.chad.tensuramainmenu.client.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The pause seal's disc: its radius, its lift above the HUD and its slots. */
class PauseOrbitTest {

    @Test
    void discKeepsTheDesignRadiusAndRisesAboveTheHudBand() {
        PauseOrbit design = PauseOrbit.of(1600, 900);
        assertEquals(150, design.radius(), 1e-4);
        assertEquals(450, design.cy(), 1e-4);
        assertEquals(72, design.titleWidth(), 1e-4);
        assertEquals(new PauseOrbit.Slot(655, 440, 104, 20), design.slot(3));
        PauseOrbit small = PauseOrbit.of(854, 480);
        assertEquals(150, small.radius(), 1e-4);
        assertEquals(199.33, small.cy(), 0.01);
        assertThrows(IllegalArgumentException.class, () -> design.slot(9));
    }

    @Test
    void auxiliaryButtonsKeepTheTopMarginOnAShortScreen() {
        PauseOrbit orbit = PauseOrbit.of(1600, 900);
        assertEquals(52, orbit.auxiliary(100, 0, 3, 50, 20).y());
        assertEquals(12, orbit.auxiliary(100, 0, 3, 50, 20).x());
    }
}
