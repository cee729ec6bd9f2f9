package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The list-row treatment: a zebra/hover/selected sprite set for row grounds. Disabled rows lean on
 * the fade alpha instead of their own greys.
 */
public final class ListRow {

    private ListRow() {
    }

    /**
     * The row's painted state.
     */
    public enum State {
        EVEN, ODD, HOVER, SELECTED
    }

    /**
     * The row state: selected > hover > zebra parity.
     */
    public static State state(int index, boolean hovered, boolean selected) {
        // Selection beats hover, and index 0 is EVEN. A negative odd index gives -1 from %, so it
        // falls to ODD.
        return selected ? State.SELECTED : hovered ? State.HOVER : index % 2 == 0 ? State.EVEN : State.ODD;
    }

    /**
     * Paints the row ground in {@code state}; the {@link State#ODD} stripe paints nothing unless
     * {@code faded}. Faded rows draw their ground at reduced alpha.
     */
    public static void paint(GuiGraphics graphics, Rect rect, State state, boolean faded) {
        // Unfaded odd rows let the background show through, which gives the zebra effect.
        if (state == State.ODD && !faded) {
            return;
        }
        float alpha = faded ? 0.35f : 1.0f;
        // ODD and EVEN both map to the plain row sprite here; only hover and selected pick other
        // art.
        Draw.sprite(graphics, SpriteFamilies.listRow(state == State.HOVER, state == State.SELECTED),
                rect.x(), rect.y(), rect.w(), rect.h(), alpha);
    }

    /**
     * The shared text color for unavailable rows.
     */
    public static int disabledText() {
        return -10656890;
    }
}
