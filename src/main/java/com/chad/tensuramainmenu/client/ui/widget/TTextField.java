package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Sprite;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * A themed single-line text field. The field stays on vanilla {@link EditBox}; this subclass only owns the paint layer
 * (and the hint text) through the two template hooks, so all editing behaviour is inherited. The padding contract is
 * explicit: glyphs render at {@code getX() + }{@link #leftPadding()}, clicks are translated by the same amount, and
 * typed text is cut to {@link #getInnerWidth()}.
 */
public class TTextField extends EditBox {

    /**
     * EditBox's scroll offset and selection anchor — state the field doesn't expose but the hand-painted text needs.
     * Both are one-time best-effort reflection; if either lookup fails the field falls back to vanilla text drawing.
     */
    private static final Field DISPLAY_POS = field("displayPos");
    private static final Field HIGHLIGHT_POS = field("highlightPos");

    private final Font font;
    @Nullable
    private Component hintText;

    private long focusedAt; // Motion clock at focus gain — restarts the caret's blink phase on every focus
    @Nullable
    private Sprite trailing;
    private float trailingAlpha = 1.0F;

    public TTextField(Font font, Rect r, Component message) {
        super(font, r.x(), r.y(), r.w(), r.h(), message);
        this.font = font;
        setBordered(false); // the background is painted by this class
        // This color applies to the vanilla fallback drawing. The hand-painted path uses its own
        // constant.
        setTextColor(0xEFE6CF);
    }

    @Nullable
    private static Field field(String name) {
        try {
            Field f = EditBox.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException | RuntimeException e) { // RuntimeException: InaccessibleObjectException
            TensuraInterface.LOG.warn("TTextField: EditBox.{} not accessible ({}); using vanilla text drawing", name, e.toString());
            return null;
        }
    }

    /** Placeholder text shown (dimmed) while empty and unfocused. */
    @Override
    public void setHint(Component hint) {
        this.hintText = hint;
    }

    @Override
    public void setFocused(boolean focused) {
        // Only a focus gain restarts the blink clock, so repeated setFocused(true) calls don't
        // keep resetting the caret phase.
        if (focused && !isFocused()) {
            focusedAt = Motion.now(); // caret starts its blink solid: a freshly focused field always shows the caret
        }
        super.setFocused(focused);
    }

    /** A trailing glyph the value must clear (14px), drawn with the given alpha. */
    public TTextField trailingIcon(@Nullable Sprite sprite, float alpha) {
        this.trailing = sprite;
        this.trailingAlpha = alpha;
        return this;
    }

    /** The width typed text gets cut to. */
    public int getInnerWidth() {
        // Padding of 4 on each side plus 1 spare pixel: a 100px field gives 91, or 77 with a
        // trailing icon (rightPadding 18). The floor of 1 keeps the cut width positive on very
        // narrow fields.
        return Math.max(1, width - leftPadding() - rightPadding() - 1);
    }

    protected int leftPadding() {
        return 4;
    }

    protected int rightPadding() {
        return 4 + (trailing != null ? 14 : 0); // keep typed text out from under the trailing glyph
    }

    protected int caretColor() {
        return 0xFFFFF1BF;
    }

    protected int selectionColor() {
        return 0x4DE5BE5E; // translucent: the highlight never hides the glyphs under it
    }

    /** Background frame — the field family, with a focused variant. Override to draw something else entirely. */
    protected void background(GuiGraphics g, int mouseX, int mouseY) {
        Draw.sprite(g, SpriteFamilies.textField(isFocused()), getX(), getY(), width, height);
    }

    /** The trailing glyph region (right of the text). */
    protected void adornment(GuiGraphics g, int mouseX, int mouseY) {
        if (trailing != null) {
            // The 16px glyph sits in the last 16px and is centered vertically; rightPadding
            // reserves 18px, so the text clip ends just left of it.
            Draw.sprite(g, trailing, getX() + width - 16, getY() + (height - 16) / 2, 16, 16, trailingAlpha);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Translate past the left padding so the glyph under the pointer is the glyph the caret lands on.
        super.onClick(mouseX - leftPadding(), mouseY);
    }

    /**
     * Returns the fallback when the reflective lookup failed or the read is refused, so painting
     * never throws over this state.
     */
    private int intField(@Nullable Field f, int fallback) {
        if (f == null) {
            return fallback;
        }
        try {
            return f.getInt(this);
        } catch (IllegalAccessException e) {
            return fallback;
        }
    }

    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) {
            return;
        }
        background(g, mouseX, mouseY);
        adornment(g, mouseX, mouseY);

        int textX = getX() + leftPadding();
        // Measure the ink band once to vertically center the text and size the caret/selection.
        float[] ink = TextStyles.inkBand(font, Style.DEFAULT_FONT, "Hg");
        // Centers the ink band, not the line box. With height 20 and ink 1..8 the band is 7px
        // high, so (20 - 7) / 2 - 1 puts the baseline origin at getY() + 5.5.
        float textY = getY() + (height - (ink[1] - ink[0])) / 2F - ink[0];

        String value = getValue();

        if (DISPLAY_POS == null) { // fallback path (reflection unavailable): vanilla drawing, shifted by the padding
            g.pose().pushPose();
            // With the border off, vanilla draws the text at the top edge. The (height - 8) / 2
            // shift centers an 8px line.
            g.pose().translate(leftPadding(), (height - 8) / 2F, 0);
            super.renderWidget(g, mouseX, mouseY, partialTick);
            g.pose().popPose();
            return;
        }

        // Hand-painted from the vanilla field's own scroll/selection state, cut to the padded inner width.
        // Offsets are clamped so an out-of-range value can never reach substring().
        int displayPos = Math.max(0, Math.min(value.length(), intField(DISPLAY_POS, 0))); // vanilla's own scroll offset
        String display = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        // This can be negative or past the visible slice when the cursor is scrolled out of view.
        // The caret check below depends on that.
        int caret = getCursorPosition() - displayPos;
        // When the anchor can't be read it falls back to the cursor, which means no selection is
        // shown. Clamping cuts the highlight at the visible edge.
        int selEnd = Math.max(0, Math.min(display.length(), intField(HIGHLIGHT_POS, getCursorPosition()) - displayPos));

        // Everything renders under this clip, so the text can never spill past the frame.
        Draw.clip(g, textX, getY(), getX() + width - rightPadding(), getY() + height);
        if (value.isEmpty() && !isFocused() && hintText != null) {
            // Ellipsize the hint ourselves so truncation still shows "…".
            Component hint = hintText;
            if (font.width(hint) > getInnerWidth()) {
                MutableComponent ell = Component.literal("…").withStyle(hint.getStyle());
                // The ellipsis width comes off the budget first. The floor of 1 keeps
                // substrByWidth from getting a zero or negative width when the ellipsis alone
                // fills the field.
                hint = Component.literal(font.substrByWidth(hint, Math.max(1, getInnerWidth() - font.width(ell))).getString())
                        .withStyle(hint.getStyle()).append(ell);
            }
            TextStyles.draw(g, hint, textX, textY, Palette.alpha(0xFF5D6386, alpha), false);
        } else {
            TextStyles.draw(g, display, textX, textY, Palette.alpha(0xFFEFE6CF, alpha), true);
        }
        // Clamped so substring() stays in range even when the real caret lies outside the visible
        // slice.
        int dCaret = Math.max(0, Math.min(display.length(), caret));
        float caretX = textX + font.width(display.substring(0, dCaret));
        if (selEnd != dCaret) {
            int a = Math.min(selEnd, dCaret);
            int b = Math.max(selEnd, dCaret);
            float x0 = textX + font.width(display.substring(0, a));
            float x1 = textX + font.width(display.substring(0, b));
            Draw.fill(g, x0, textY + ink[0] - 1, x1, textY + ink[1] + 1, Palette.alpha(selectionColor(), alpha));
        }
        // Focus caret: 500ms on / 500ms off, clock restarted on focus gain; reduced motion holds the caret solid.
        boolean caretOn = Motion.reduced() || ((Motion.now() - focusedAt) / 500 % 2 == 0);
        if (isFocused() && caretOn && caret >= 0 && caret <= display.length()) {
            Draw.fill(g, caretX, textY + ink[0] - 1, caretX + Ui.px(), textY + ink[1] + 1, Palette.alpha(caretColor(), alpha));
        }
        Draw.unclip(g);
    }
}
