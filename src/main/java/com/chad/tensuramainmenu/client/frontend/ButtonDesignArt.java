/*
 * Paints buttons in whichever ButtonDesign is chosen. OBSIDIAN_GLASS is sent to ObsidianButtonSkin
 * for its face and label, and every other design is sent to IllustratedButtonFrames. text() picks
 * the label colour from the button's state. preview() puts these together into a sample card: a
 * highlighted primary button and, when the card is tall enough, a back button and a disabled
 * delete button.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.FittedText;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class ButtonDesignArt {
    private ButtonDesignArt() {
    }

    /**
     * Disabled is checked before hovered, so a disabled button under the cursor still gets the dim
     * tone. The primary flag only changes the result for OBSIDIAN_GLASS.
     */
    public static int text(ButtonDesign design, boolean enabled, boolean hovered, boolean primary) {
        if (design == ButtonDesign.OBSIDIAN_GLASS) {
            return ObsidianButtonSkin.text(enabled, hovered, primary);
        }
        if (design == ButtonDesign.CLASSIC) {
            return !enabled ? 0xFF788398 : hovered ? 0xFFFFFFFF : 0xFFF4F1E8;
        }
        return !enabled ? 0xFF858DA1 : hovered ? 0xFFFFFFFF : 0xFFE0F2FE;
    }

    public static void face(
            GuiGraphics graphics,
            ButtonDesign design,
            Rect bounds,
            boolean active,
            float hover,
            boolean pressed,
            boolean primary,
            float alpha
    ) {
        if (design == ButtonDesign.OBSIDIAN_GLASS) {
            ObsidianButtonSkin.paint(graphics, bounds, active, hover, pressed, primary, false, alpha);
            return;
        }
        IllustratedButtonFrames.paint(graphics, design, bounds, active, hover, pressed, primary, alpha);
    }

    public static void label(
            GuiGraphics graphics,
            ButtonDesign design,
            Rect bounds,
            Component text,
            int color
    ) {
        if (design == ButtonDesign.OBSIDIAN_GLASS) {
            ObsidianButtonSkin.label(graphics, bounds, text, color);
            return;
        }
        Rect area = IllustratedButtonFrames.textArea(design, bounds);
        // Subtracting 9 and halving centres a 9-pixel line in the frame's text area. For example,
        // an area 24 high puts the text at y + 7.5.
        FittedText.fittedCentered(graphics, text, area.centerX(), area.y() + (area.h() - 9) / 2f, area.w(), color, true);
    }

    public static void preview(GuiGraphics graphics, Rect card, ButtonDesign design, boolean current, boolean highlighted, boolean pressed) {
        MenuControls.panel(graphics, card.x(), card.y(), card.w(), card.h());
        if (current) {
            Draw.outline(graphics, card.x(), card.y(), card.w(), card.h(), 1f, 0xFF7DD3FC);
        }
        // The title switches to the accent colour on the current design, matching the outline and
        // check mark.
        TextStyles.draw(graphics, design.label(), card.x() + 12, card.y() + 9, current ? 0xFF7DD3FC : 0xFFEFE6CF, true);
        if (current) {
            Draw.sprite(graphics, Sprites.Icon.CHECK, card.right() - 26, card.y() + 6, 16, 16);
        }
        // A card under 80 high shows only the main button. It starts at y + 24 and is the card
        // height minus 30 tall, but never less than 14: height 60 gives 30, and height 40 gives
        // 14. Taller cards use a fixed 24-high button at y + 29 plus a second row at y + 60.
        boolean compact = card.h() < 80;
        Rect mainButton = new Rect(card.x() + 12, card.y() + (compact ? 24 : 29), card.w() - 24, compact ? Math.max(14, card.h() - 30) : 24);
        // highlighted drives both the hover of the face and the hovered label colour.
        face(graphics, design, mainButton, true, highlighted ? 1f : 0f, pressed, true, 1f);
        label(graphics, design, mainButton, Component.translatable("selectWorld.select"), text(design, true, highlighted, true));
        if (compact) {
            return;
        }
        // The two lower buttons share the width minus 30 and have a 6-pixel gap between them. On a
        // 200-wide card each is 85 wide, at x + 12 and x + 103, which leaves a 12-pixel right
        // margin like the left one.
        Rect backButton = new Rect(card.x() + 12, card.y() + 60, (card.w() - 30) / 2, 20);
        face(graphics, design, backButton, true, 0f, false, false, 1f);
        label(graphics, design, backButton, Component.translatable("gui.back"), text(design, true, false, false));
        Rect deleteButton = new Rect(backButton.right() + 6, backButton.y(), backButton.w(), 20);
        // Passed as inactive so the preview also shows the design's disabled face and colour.
        face(graphics, design, deleteButton, false, 0f, false, false, 1f);
        label(graphics, design, deleteButton, Component.translatable("selectWorld.delete"), text(design, false, false, false));
    }
}
