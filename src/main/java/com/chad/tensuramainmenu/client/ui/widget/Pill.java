package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Reusable status pills. The READY kind draws its text with a warm tint.
 */
public final class Pill {
    private Pill() {
    }

    /** Draws a pill at (x,y) and returns its width. */
    public static int paint(GuiGraphics g, SpriteFamilies.PillKind kind, String text, int x, int y) {
        // The sprite height is fixed at 7. Text starts 3 px in, leaving 2 px on the right.
        int w = width(text);
        Draw.sprite(g, SpriteFamilies.pill(kind), x, y, w, 7);
        int ink = kind == SpriteFamilies.PillKind.READY ? 0xFFFFF6D0 : 0xFFFFFFFF;
        TextStyles.mini(g, text, x + 3, y + 1, ink);
        return w;
    }

    /** Measured width of a pill carrying {@code text}. */
    public static int width(String text) {
        // This must stay in step with paint, so callers can lay out pills before drawing them.
        return TextStyles.miniWidth(text) + 5;
    }
}
