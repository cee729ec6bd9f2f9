/*
 * Draws the loading screens' heading and caption, each first offered to SceneType.draw and, only
 * when that returns false, drawn through SmoothText at the GUI scale. Both scale by the smaller of
 * width/960 and height/540.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SceneType;
import com.chad.tensuramainmenu.client.ui.SmoothText;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The loading screens' heading and caption text, laid out relative to the
 * sigil.
 */
public final class WorldScreenText {
    private WorldScreenText() {}

    /**
     * The heading below the sigil: drawn by SceneType when it can, otherwise
     * as centered display text.
     */
    public static void heading(GuiGraphics graphics, Component text, int width, int height,
                               float alpha) {
        float ratio = Math.min((float) width / 960f, (float) height / 540f);
        // Same sigil size formula as WorldLoadLayout's wordsFrame, so the heading lands under the
        // sigil; change both together.
        float sigilSize = Math.max(25f, 69f * ratio);
        // The sigil origin plus its size plus a gap; at 960x540 the ratio is 1, so top is 205.2 +
        // 69 + 20 = 294.2.
        float top = height * 0.38f + sigilSize + Math.max(15f, 20f * ratio);
        int tint = Palette.alpha(0xFFF4F1E8, alpha);
        float labelScale = Math.max(9f, 12f * ratio);
        if (SceneType.draw(graphics, text, SceneType.Face.LABEL, width / 2f,
                top, width * 0.8f, labelScale, tint, true, true)) return;
        // At ratio 1 this gives 17/12, about 1.42.
        float size = Math.max(13f, 17f * ratio) / 12f;
        MutableComponent words = TextStyles.display(text.getString(), size);
        SmoothText.run((float) Ui.guiScale(), () -> {
            // A null from display falls back to the raw component.
            TextStyles.centered(graphics, words == null ? text : words, width / 2f, top,
                    tint, false);
            // Flushing inside the run draws the batched text before SmoothText.run returns.
            graphics.flush();
        });
    }

    /**
     * The caption: drawn by SceneType when it can, otherwise as Sage dialogue
     * body text, in the dark or the light variant.
     */
    public static void caption(GuiGraphics graphics, Component text, int width, int height,
                               float alpha, boolean scrim) {
        float ratio = Math.min((float) width / 960f, (float) height / 540f);
        int tint = Palette.alpha(0xFFA9B7CC, alpha);
        float bodyScale = Math.max(7f, 8f * ratio);
        // The fallback box starts at 0.2 of the width with width 0.6, so it is centered like the
        // SceneType box.
        if (SceneType.draw(graphics, text, SceneType.Face.BODY, width / 2f,
                height * 0.58f, width * 0.6f, bodyScale, tint, true, scrim)) return;
        SmoothText.run((float) Ui.guiScale(), () -> {
            // WorldLoadLayout passes its lake flag as scrim, so text over the lake uses body and
            // text inside the world-entry light uses bodyOnLight.
            if (scrim) SageDialogueSkin.body(graphics, text, width * 0.2f, height * 0.58f,
                    width * 0.6f, Math.max(9f, 10f * ratio), tint, true);
            else SageDialogueSkin.bodyOnLight(graphics, text, width * 0.2f, height * 0.58f,
                    width * 0.6f, Math.max(9f, 10f * ratio), tint, true);
            graphics.flush();
        });
    }
}
