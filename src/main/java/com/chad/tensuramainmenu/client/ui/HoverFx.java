package com.chad.tensuramainmenu.client.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Per-control hover easing. Vanilla mouse-over is a boolean per frame;
 * this turns it into an eased 0..1 amount.
 *
 * <p>State keys on the control's rect (x,y,w,h) — immediate-mode
 * GUIs don't guarantee stable per-widget ids.
 */
public final class HoverFx {
    private HoverFx() {
    }

    private static final class State {
        float value;
        long last;
    }

    private static final Map<Long, State> STATES = new HashMap<>();
    private static long lastSweep;

    /**
     * Eased 0..1 hover amount. Rises quickly (~90 ms) and falls a
     * touch slower (~160 ms). Instant when reduced motion is on.
     */
    public static float of(float x, float y, float w, float h, boolean hovered) {
        // The rounded x, y, w and h keep 16 bits each. Two controls with the same rect share one
        // state, as do coordinates 65,536 apart.
        long key = ((long) (Math.round(x) & 0xFFFF) << 48)
                | ((long) (Math.round(y) & 0xFFFF) << 32)
                | ((long) (Math.round(w) & 0xFFFF) << 16)
                | ((long) (Math.round(h) & 0xFFFF));
        long now = Motion.now();
        State st = STATES.get(key);
        if (st == null) {
            st = new State();
            st.value = 0f;
            st.last = now;
            STATES.put(key, st);
        }
        float target = hovered ? 1f : 0f;
        if (Motion.reduced()) {
            st.value = target;
        } else {
            // A new entry has dt 0 and starts at 0. dt is capped at 250 ms, where k is already
            // about 0.999. At 16 ms with tau 90, k is about 0.36.
            float dt = Math.max(0, Math.min(250, now - st.last));
            float tau = hovered ? 90f : 160f;
            float k = 1f - (float) Math.exp(-dt / tau * 2.5f);
            st.value += (target - st.value) * k;
            // Snapping the last 0.005 lets the value reach exactly 0 or 1.
            if (Math.abs(target - st.value) < 0.005f) st.value = target;
        }
        st.last = now;
        // Sweep long-dead entries occasionally so the map can't grow
        // unbounded across many unique controls.
        if (now - lastSweep > 2000L) {
            lastSweep = now;
            Iterator<State> it = STATES.values().iterator();
            while (it.hasNext()) {
                // An entry idle for over 2 s is dropped, and its control restarts from 0 if it
                // reappears.
                if (now - it.next().last > 2000L) it.remove();
            }
        }
        return st.value;
    }
}
