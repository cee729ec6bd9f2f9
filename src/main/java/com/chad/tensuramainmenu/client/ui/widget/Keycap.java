package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The chrome keycap chip rendered as {@code KEYCAP} ground plus a mini-font label.
 * Layout math lives here so every caller draws the same cap.
 *
 * <p>The label sits 2px in from the left and 1px from the top; the cap is
 * {@code miniWidth + 3} wide and 7px tall.
 */
public final class Keycap {

    private Keycap() {
    }

    /**
     * Paints the keycap ground at {@code (x, y)} and its {@code text} label. Returns the cap's width.
     */
    public static int paint(GuiGraphics graphics, String text, int x, int y) {
        // Uses the same width() that callers measure with, so a measured cap and a painted cap
        // always agree.
        int width = width(text);
        Draw.sprite(graphics, Sprites.Menu.KEYCAP, x, y, width, 7);
        TextStyles.mini(graphics, text, x + 2, y + 1, -3649);
        return width;
    }

    /**
     * The width {@link #paint} gives {@code text}'s cap.
     */
    public static int width(String text) {
        // Example: a label 10px wide in the mini font gives a 13px cap.
        return TextStyles.miniWidth(text) + 3;
    }
}
