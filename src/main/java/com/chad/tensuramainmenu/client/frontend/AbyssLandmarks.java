/*
 * Passes the layout and appearance unchanged to TitleScenery.background; the class holds no state
 * and cannot be instantiated.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.title.TitleLayout;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws the landmark background through {@link TitleScenery}.
 */
public final class AbyssLandmarks {
    private AbyssLandmarks() {}

    public static void render(GuiGraphics graphics, TitleLayout layout, float appearance) {
        TitleScenery.background(graphics, layout, appearance);
    }
}
