/*
 * Maps each menu row index to an icon texture and draws it so that the painted region, not the
 * whole canvas, fills a given square.
 */
package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.SmoothTex;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The title menu's row icons. Each icon's drawn bounds inside its texture are scaled to fit the
 * given square and centered in it.
 */
final class TitleMenuIcon {
    /**
     * Holds the painted region of the texture, in texture pixels, as left/top/right/bottom edges.
     */
    private record Icon(SmoothTex texture, int left, int top, int right, int bottom) {
    }

    private static final Icon[] ICONS = {
            new Icon(new SmoothTex("textures/gui/title/icons/singleplayer.png", 1254, 1254, 1254, 1254), 372, 35, 882, 1189),
            new Icon(new SmoothTex("textures/gui/title/icons/multiplayer.png", 1254, 1254, 1254, 1254), 63, 275, 1193, 922),
            new Icon(new SmoothTex("textures/gui/title/icons/realms.png", 1254, 1254, 1254, 1254), 85, 27, 1171, 1230),
            new Icon(new SmoothTex("textures/gui/title/icons/mods.png", 1254, 1254, 1254, 1254), 112, 82, 1144, 1144),
            new Icon(new SmoothTex("textures/gui/title/icons/options.png", 1254, 1254, 1254, 1254), 112, 96, 1142, 1160),
            new Icon(new SmoothTex("textures/gui/title/icons/quit.png", 1254, 1254, 1254, 1254), 131, 47, 1178, 1219)
    };

    private TitleMenuIcon() {
    }

    static void draw(GuiGraphics graphics, int row, float x, float y, float squareSize, float alpha) {
        // Rows outside 0 to 5, empty squares and fully transparent icons draw nothing.
        if (row < 0 || row >= ICONS.length || squareSize <= 0f || alpha <= 0f) {
            return;
        }
        Icon icon = ICONS[row];
        // The longer side of the painted box fits the square. For singleplayer, the box is 510 by
        // 1154, so the scale is squareSize/1154.
        float scale = squareSize / Math.max(icon.right - icon.left, icon.bottom - icon.top);
        // The whole texture is drawn, offset so that the box's center lands on the square's
        // center. Its transparent margins can therefore extend past the square.
        Draw.tex(graphics, icon.texture,
                x + squareSize / 2f - (icon.left + icon.right) * 0.5f * scale,
                y + squareSize / 2f - (icon.top + icon.bottom) * 0.5f * scale,
                icon.texture.texW() * scale, icon.texture.texH() * scale, alpha);
    }
}
