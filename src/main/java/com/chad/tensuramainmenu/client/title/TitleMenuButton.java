/*
 * A title-menu entry placed in the row slot that the shared TitleLayout gives it, which runs its
 * action only through activate() after a matching press and release. The press handlers set
 * mouseArmed or keyArmed. The release handlers clear that flag and activate only if the button is
 * still active and visible, and still under the pointer or focused. Losing focus clears both
 * flags, so a release that comes afterwards does nothing. Rendering reads the same flags to sink
 * the orb while it is held, and drives one hover tween from whether the external chosen index
 * equals this row.
 */
package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SmoothTex;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.mojang.math.Axis;

import java.util.Locale;
import java.util.function.IntSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.navigation.CommonInputs;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * One entry of the title menu, drawn as a lake orb with its icon and lettering. Mouse and key
 * presses arm the button and it fires on release.
 */
final class TitleMenuButton extends AbstractButton {
    private static final SmoothTex ORB = new SmoothTex("textures/gui/title/lake_orb.png", 288, 288, 288, 288);
    private static final SmoothTex ORB_ON = new SmoothTex("textures/gui/title/lake_orb_on.png", 450, 450, 450, 450);
    private static final SmoothTex RUNES = new SmoothTex("textures/gui/title/lake_runes.png", 1000, 1000, 1000, 1000);

    private final TitleLayout layout;
    private final int row;
    private final Runnable action;
    /**
     * Returns the row currently selected across the menu; this button counts as highlighted only
     * while that value equals its own row.
     */
    private final IntSupplier chosen;
    /**
     * Upper-cased with Locale.ROOT so the caption does not change with the player's locale; the
     * display-face path builds its text from this.
     */
    private final String caps;
    private final Component lettering;
    /**
     * Eased each frame toward 1 or 0 by renderWidget; every lit layer scales with its value.
     */
    private final Motion.Tween hover = new Motion.Tween(0, 140);

    private boolean mouseArmed;
    /**
     * -1 means no key is held; otherwise it holds the key code that armed the press, so only
     * releasing that same key can fire.
     */
    private int keyArmed = -1;

    TitleMenuButton(TitleLayout layout, int row, Component label, Runnable action, IntSupplier chosen) {
        // The row's rectangle is computed once and handed to the private constructor, so its four
        // fields feed the super call.
        this(layout, row, label, action, chosen, layout.button(row));
    }

    private TitleMenuButton(TitleLayout layout, int row, Component label, Runnable action,
            IntSupplier chosen, Rect anchor) {
        super(anchor.x(), anchor.y(), anchor.w(), anchor.h(), label);
        this.layout = layout;
        this.row = row;
        this.action = action;
        this.chosen = chosen;
        this.caps = label.getString().toUpperCase(Locale.ROOT);
        // Bold plain-text copy of the caption, used only by the fallback drawing path.
        this.lettering = Component.literal(caps).withStyle(ChatFormatting.BOLD);
    }

    int row() {
        return row;
    }

    boolean highlighted() {
        // Requiring active means a disabled button never lights, even when its row is the chosen
        // one.
        return active && chosen.getAsInt() == row;
    }

    @Override
    public void onPress() {
        // The active check is repeated here because onPress can be reached without going through
        // activate.
        if (active) {
            action.run();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) arms the button. Returning true claims the click, so the
        // matching release is routed back here.
        if (!active || !visible || button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        mouseArmed = true;
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // An armed release is consumed even when the pointer has moved off. Dragging away
        // therefore cancels the press without firing.
        if (button != 0 || !mouseArmed) {
            return false;
        }
        mouseArmed = false;
        if (active && visible && isMouseOver(mouseX, mouseY)) {
            activate();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!active || !visible || !isFocused() || !CommonInputs.selected(key)) {
            return false;
        }
        // If a second select key is pressed, or the key repeats while one is held, the first key
        // stays armed; the press is still consumed.
        if (keyArmed == -1) {
            keyArmed = key;
        }
        return true;
    }

    @Override
    public boolean keyReleased(int key, int scanCode, int modifiers) {
        if (keyArmed == -1 || key != keyArmed) {
            return false;
        }
        keyArmed = -1;
        if (active && visible && isFocused()) {
            activate();
        }
        return true;
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Dropping both flags on focus loss stops a held key or button from firing after focus has
        // moved elsewhere.
        if (!focused) {
            mouseArmed = false;
            keyArmed = -1;
        }
    }

    private void activate() {
        // The click sound plays before the action runs.
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Skips all drawing while the button is almost fully faded out.
        if (alpha < 0.02f) {
            return;
        }
        graphics.pose().pushPose();
        // The try/finally keeps the outer push and pop balanced even if a draw call throws.
        try {
            // While fading in, the button slides up from below.
            graphics.pose().translate(0.0f, 80.0f * layout.unit() * (1.0f - alpha), 0.0f);

            boolean lit = highlighted();
            hover.to(lit ? 1f : 0f);
            float h = hover.value();
            // The button counts as pressed while a key is armed, or while the mouse is armed and
            // still over it; a pressed orb drops by 2 units.
            boolean pressed = active && (keyArmed != -1 || mouseArmed && isMouseOver(mouseX, mouseY));
            float unit = layout.unit();
            float cx = layout.itemX(row);
            float cy = layout.orbY(h) + (pressed ? 2f * unit : 0f);
            // A disabled button draws at half opacity.
            float a = alpha * (active ? 1f : 0.5f);

            if (h > 0f) {
                // Glow behind the highlighted orb and the lit rule beneath it.
                LakeScene.light(graphics, cx - 130f * unit, cy - 130f * unit, 260f * unit,
                        260f * unit, 0x8CDEFF, 0.70f * Motion.pulse(3800, 0.82f, 1f) * h * alpha);
                float ruleY = layout.ruleY();
                // The rule is at least one physical pixel thick even when 3 units would be
                // thinner.
                float ruleHalf = Math.max(Ui.px(), 3f * unit) / 2f;
                LakeScene.light(graphics, cx - 125f * unit, ruleY - 20f * unit, 250f * unit,
                        150f * unit, 0x2896FF, 0.42f * h * alpha);
                Draw.hGradient(graphics, cx - 120f * unit, ruleY - ruleHalf, cx, ruleY + ruleHalf,
                        0xFFFFFF, Palette.withAlpha(0xFFFFFF, h * alpha));
                Draw.hGradient(graphics, cx, ruleY - ruleHalf, cx + 120f * unit, ruleY + ruleHalf,
                        Palette.withAlpha(0xFFFFFF, h * alpha), 0xFFFFFF);
            }

            // The orb: the plain dark orb, then its lit twin, cross-faded by the hover.
            float size = 96f * unit;
            // As the hover goes from 0 to 1, the lit orb grows from 123 units (150 × 0.82) to 150
            // units, while the plain 96-unit orb fades out.
            float litSize = 150f * unit * (0.82f + 0.18f * h);
            Draw.tex(graphics, ORB, cx - size / 2f, cy - size / 2f, size, size, (1f - h) * a);
            Draw.tex(graphics, ORB_ON, cx - litSize / 2f, cy - litSize / 2f, litSize, litSize, h * a);
            if (h > 0.02f) {
                float runeSize = 175f * unit * (0.88f + 0.12f * h);
                // The runes are held still when reduced motion is on.
                float angle = Motion.reduced() ? 0f : Motion.rotation(36_000);
                graphics.pose().pushPose();
                graphics.pose().translate(cx, cy, 0f);
                graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
                Draw.tex(graphics, RUNES, -runeSize / 2f, -runeSize / 2f, runeSize, runeSize,
                        0.70f * h * a);
                graphics.pose().popPose();
            }
            // The icon grows from 52 units at rest to 76 units when fully lit.
            float iconSize = (52f + 24f * h) * unit;
            TitleMenuIcon.draw(graphics, row, Ui.snap(cx - iconSize / 2f),
                    Ui.snap(cy - iconSize / 2f), iconSize, a);

            // The lettering, in a display face when one is available.
            Font font = Minecraft.getInstance().font;
            float maxWidth = 236f * unit;
            float scale = (lit ? 2.3f : 2.1f) * unit;
            float ty = layout.height() - 40f * unit;
            float th = 28f * unit;
            int fill = Palette.alpha(active ? (lit ? 0xFFFFFFFF : 0xFFDCE8F6) : 0xFF788398, alpha);
            int ghost = Palette.withAlpha(0x63D8FF, 0.40f * h * alpha);
            // A null result means no display face is available, which selects the bold fallback
            // below.
            Component face = smoothLettering(font, scale, maxWidth);
            if (face != null) {
                FormattedCharSequence text = face.getVisualOrderText();
                float dx = Ui.snap(cx - font.width(face) / 2f);
                float dy = Ui.snap(TextStyles.centerY(face.getStyle().getFont(), ty, th));
                // Only ever shrinks the text, taking the smaller of two ratios: the requested
                // scale against the face's own size, and the width fit. For example, scale 2.0
                // with a face sized 24 gives 20/24 ≈ 0.83.
                float stretch = Math.min(1f, Math.min(10f * scale / faceSize(face),
                        maxWidth / Math.max(1, font.width(face))));
                graphics.pose().pushPose();
                // Translating to the text box's center, scaling, and translating back keeps the
                // shrunken text centered on the same point.
                graphics.pose().translate(cx, ty + th / 2f, 0f);
                graphics.pose().scale(stretch, stretch, 1f);
                graphics.pose().translate(-cx, -(ty + th / 2f), 0f);
                // The glow outline is four copies offset diagonally by at least one pixel. It is
                // drawn only when active and visible enough to matter.
                if (h * alpha * 0.40f >= 0.02f && active) {
                    float o = Math.max(Ui.px(), unit);
                    graphics.drawString(font, text, dx - o, dy - o, ghost, false);
                    graphics.drawString(font, text, dx + o, dy - o, ghost, false);
                    graphics.drawString(font, text, dx - o, dy + o, ghost, false);
                    graphics.drawString(font, text, dx + o, dy + o, ghost, false);
                }
                // A dark copy one unit lower acts as a drop shadow beneath the fill.
                graphics.drawString(font, text, dx, dy + 1f, Palette.alpha(0xFF020A18, alpha), false);
                graphics.drawString(font, text, dx, dy, fill, false);
                graphics.pose().popPose();
            } else {
                // Bold fallback when the display faces are absent.
                float pixel = fittedPixelScale(scale * 1.15f, maxWidth / Math.max(1, font.width(lettering)));
                float dx = Ui.snap(cx - font.width(lettering) * pixel / 2f);
                float dy = Ui.snap(ty + th / 2f - 4f * pixel);
                graphics.pose().pushPose();
                graphics.pose().translate(dx, dy, 0f);
                graphics.pose().scale(pixel, pixel, 1f);
                graphics.drawString(font, lettering, 0, 1, Palette.alpha(0xFF020A18, alpha), false);
                graphics.drawString(font, lettering, 0, 0, fill, false);
                graphics.pose().popPose();
            }
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * The largest display face the lettering fits, stepping the size down by 0.125; null when no
     * display face is available, which selects the fallback.
     */
    private Component smoothLettering(Font font, float size, float maxWidth) {
        while (true) {
            Component face = TextStyles.display(caps, size);
            if (face == null) {
                return null;
            }
            // The size is lowered before the width check, so the face returned is the one built at
            // the size in effect before the decrement. The loop also stops once the next size
            // would be 0.5 or less, returning the last face even if it is still too wide.
            size -= 0.125f;
            if (font.width(face) <= maxWidth || size <= 0.5f) {
                return face;
            }
        }
    }

    private static float faceSize(Component component) {
        // Reads the number after the last underscore of the font path; for a path ending "_24" it
        // returns 24. A path with no numeric suffix falls back to 10.
        String path = component.getStyle().getFont().getPath();
        try {
            return Integer.parseInt(path.substring(path.lastIndexOf('_') + 1));
        } catch (NumberFormatException nope) {
            return 10f;
        }
    }

    /**
     * Settles the lettering on a crisp scale, capped by the overflow fit; an overflow cap below one
     * logical pixel is used as it is.
     */
    private static float fittedPixelScale(float requested, float overflowCap) {
        // Adds half a logical pixel to the requested scale before snapping it to a crisp step.
        float scale = Ui.crispScale(requested + Ui.px() / 2.0f);
        // A width cap below one logical pixel is kept exact rather than snapped, so a very long
        // caption is still shrunk to fit.
        return Math.min(scale, overflowCap < Ui.px() ? overflowCap : Ui.crispScale(overflowCap));
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

}
