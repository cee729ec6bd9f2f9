package com.chad.tensuramainmenu.client.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Centered text shortened with an ellipsis to fit a width. */
public final class FittedText {

    private FittedText() {
    }

    /** Ellipsizes the text when it exceeds the width and draws it centered on {@code cx}. */
    public static void fittedCentered(GuiGraphics g, Component text, float cx, float y,
            int width, int color, boolean shadow) {
        // A null text or a non-positive width draws nothing.
        if (width <= 0 || text == null) {
            return;
        }
        Component shown = TextStyles.width(text) <= width
                ? text : Component.literal(TextStyles.ellipsize(text.getString(), width)).withStyle(text.getStyle());
        TextStyles.readable(g, shown, cx - TextStyles.width(shown) / 2.0F, y, color);
    }
}
