/*
 * Checks two of StartupSigil's static helpers without any client. The first test checks how
 * stage() turns a progress value into one of five stages, 0 to 4. The second test passes a Quads
 * callback to the four draw*Layer methods and checks each quad they send. The two tests share no
 * state.
 */
package com.chad.tensuramainmenu.client.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The stage the sigil reports across progress, and the one-pixel quads its baked layers send. */
class StartupSigilTest {

    @Test
    void stageStepsThroughFiveStagesAcrossProgress() {
        // The asserted boundaries are: below 0.2 is stage 0, 0.2 starts stage 1, 0.5 gives 2, 0.7
        // gives 3 and 0.8 gives 4. Values past 1 stay at 4, while negative values and NaN fall
        // back to 0.
        assertEquals(0, StartupSigil.stage(0f));
        assertEquals(0, StartupSigil.stage(0.19f));
        assertEquals(1, StartupSigil.stage(0.2f));
        assertEquals(2, StartupSigil.stage(0.5f));
        assertEquals(3, StartupSigil.stage(0.7f));
        assertEquals(4, StartupSigil.stage(0.8f));
        assertEquals(4, StartupSigil.stage(1f));
        assertEquals(4, StartupSigil.stage(3f));
        assertEquals(0, StartupSigil.stage(-1f));
        assertEquals(0, StartupSigil.stage(Float.NaN));
        // Sweeps 1001 evenly spaced progress values from 0 to 1. Between neighbours the stage may
        // stay or rise by exactly one, never skip or fall, and the sweep must end on stage 4.
        int last = 0;
        for (int i = 0; i <= 1000; i++) {
            int stage = StartupSigil.stage(i / 1000f);
            assertTrue(stage == last || stage == last + 1, "one stage at a time at " + i);
            last = stage;
        }
        assertEquals(4, last);
    }

    @Test
    void layersSendWholePixelsInsideTheBakeSquare() {
        // A one-element array, because the lambda cannot assign a captured local.
        int[] count = {0};
        StartupSigil.Quads pixels = (x1, y1, x2, y2, x3, y3, x4, y4, argb) -> {
            count[0]++;
            // Each quad is a one-pixel square at whole coordinates. With its centre at (256, 256)
            // and radius 220, every pixel must fall within 230 of the centre. The alpha byte must
            // be non-zero.
            assertEquals(x1 + 1, x2);
            assertEquals(y1 + 1, y3);
            assertEquals((int) x1, x1);
            assertTrue(x1 >= 256 - 230 && x1 < 256 + 230 && y1 >= 256 - 230 && y1 < 256 + 230);
            assertTrue(argb >>> 24 > 0);
        };
        StartupSigil.drawBaseLayer(pixels, 256, 256, 220, 1f);
        StartupSigil.drawCoreLayer(pixels, 256, 256, 220, 1f);
        StartupSigil.drawRunesLayer(pixels, 256, 256, 220, 1f);
        StartupSigil.drawTracerLayer(pixels, 256, 256, 220, 1f);
        // The four layers together must send more than 4000 pixels.
        assertTrue(count[0] > 4000);
    }
}
