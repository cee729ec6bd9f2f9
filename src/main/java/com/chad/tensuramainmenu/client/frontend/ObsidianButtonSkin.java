package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.FittedText;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.VectorMask;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The default button design, obsidian glass: a dark glass plate with chamfered corners, a sheen
 * across its upper half and a rim that warms to cyan with hover. It paints every themed control
 * while it is active, from 20x20 icon frames to wide rows and tabs, so the plate is rastered per
 * size from vector masks.
 */
public final class ObsidianButtonSkin {
    private static final int TEXT = 0xFFF4F1E8;
    private static final int LIT = 0xFFD8F6FF;
    private static final int DORMANT = 0xFF788398;

    private ObsidianButtonSkin() {}

    /**
     * In charge while the rendering screen is themed and obsidian glass is the chosen design.
     * Callers ask for rune panels first, so the screen family is not checked here.
     */
    public static boolean active() {
        return FrontendTheme.active() && ButtonDesign.current() == ButtonDesign.OBSIDIAN_GLASS;
    }

    /** Opaque label colour: inactive is dormant grey and wins over hover; hover or primary is lit. */
    public static int text(boolean active, boolean hovered, boolean primary) {
        if (!active) return DORMANT;
        return hovered || primary ? LIT : TEXT;
    }

    /** Corner chamfer: a fifth of the height, at most 4, so small icon frames keep a face. */
    private static float cut(Rect r) {
        return Math.min(4f, r.h() / 5f);
    }

    /** Plate layers: body (0), sheen fading out by mid-height (1), rim (2). */
    private static MaskTextures.Sprite plate(int w, int h, float cut) {
        int scale = MaskTextures.scale();
        int pw = w * scale, ph = h * scale;
        float px = cut * scale, half = scale * 0.5f;
        return MaskTextures.get("obsidian-plate-" + pw + "x" + ph + "-" + Math.round(px), pw, ph, () -> {
            // Half a device pixel in, so the stroke stays inside the texture.
            VectorMask.Path outline = new VectorMask.Path()
                    .moveTo(half + px, half).lineTo(pw - half - px, half).lineTo(pw - half, half + px)
                    .lineTo(pw - half, ph - half - px).lineTo(pw - half - px, ph - half)
                    .lineTo(half + px, ph - half).lineTo(half, ph - half - px).lineTo(half, half + px)
                    .close();
            VectorMask body = new VectorMask(pw, ph);
            VectorMask rim = new VectorMask(pw, ph);
            body.fill(outline, 1f);
            rim.stroke(outline, Math.max(1f, 0.5f * scale), 1f);
            float[] fill = body.alpha();
            float[] sheen = new float[fill.length];
            for (int y = 0; y < ph; y++) {
                // Full at the top edge, gone at the middle: light caught on the upper glass.
                float fade = Math.max(0f, 1f - 2f * y / ph);
                for (int x = 0; x < pw; x++) sheen[y * pw + x] = fill[y * pw + x] * fade;
            }
            return new float[][] {fill, sheen, rim.alpha()};
        });
    }

    /**
     * Paints the plate. {@code hover} is a 0..1 tween; {@code selected} holds the lit look (the
     * chosen tab, reply or page); {@code primary} keeps a cyan rim; {@code pressed} sinks the glass.
     * Inactive plates are dimmed, and {@code alpha} scales everything.
     */
    public static void paint(GuiGraphics graphics, Rect r, boolean active, float hover, boolean pressed,
            boolean primary, boolean selected, float alpha) {
        if (r.w() <= 2 || r.h() <= 2 || alpha <= .002f) return;
        float lift = active ? Math.clamp(hover, 0f, 1f) : 0f;
        float lit = selected ? 1f : lift;
        boolean down = active && pressed;
        float a = alpha * (active ? 1f : .6f);
        MaskTextures.Sprite plate = plate(r.w(), r.h(), cut(r));
        MaskTextures.draw(graphics, plate, 0, r.x(), r.y(), down ? 0xFF01040A : 0xFF060A12, a * .92f);
        // Hover and selection lift the glass toward deep blue.
        if (lit > .005f) MaskTextures.draw(graphics, plate, 0, r.x(), r.y(), 0xFF102C48, a * .6f * lit);
        MaskTextures.draw(graphics, plate, 1, r.x(), r.y(), primary ? SettingsControls.CYAN : 0xFFA9B7CC,
                a * (down ? .05f : .12f + .10f * lift));
        // Rim: steel at rest, cyan when lit or primary; inactive rims stay faint.
        int rim = primary ? SettingsControls.CYAN : Palette.mix(0xFF536579, SettingsControls.CYAN, lit);
        float rimA = !active ? .30f : .55f + .40f * Math.max(lit, primary ? .6f : 0f);
        MaskTextures.draw(graphics, plate, 2, r.x(), r.y(), rim, a * rimA);
        float glow = down ? 1f : selected ? .85f : lift * .6f;
        // A glow along the base, fading toward both ends; too short to read under 24 px.
        if (active && glow > .005f && r.w() > 24) SpriteBatch.run(graphics, () -> {
            float x0 = r.x() + 8, mid = r.centerX(), x1 = r.right() - 8, y = r.bottom() - 1.5f;
            int on = Palette.alpha(SettingsControls.CYAN, .9f * glow * alpha), off = Palette.alpha(SettingsControls.CYAN, 0f);
            Draw.hGradient(graphics, x0, y, mid, y + Ui.px(), off, on);
            Draw.hGradient(graphics, mid, y, x1, y + Ui.px(), on, off);
        });
    }

    /** The rect left to text: inside the chamfers plus 3 px. Width never drops below 1. */
    public static Rect textArea(Rect bounds) {
        int inset = (int) Math.ceil(cut(bounds)) + 3;
        return new Rect(bounds.x() + inset, bounds.y(), Math.max(1, bounds.w() - inset * 2), bounds.h());
    }

    /**
     * Plain caption centred in the text area and clipped with an ellipsis; {@code color} already
     * carries its alpha. Subtracting 9, the vanilla line height, centres one line vertically.
     */
    public static void label(GuiGraphics graphics, Rect bounds, Component text, int color) {
        Rect area = textArea(bounds);
        FittedText.fittedCentered(graphics, text, area.centerX(), area.y() + (area.h() - 9) / 2f, area.w(), color,
                true);
    }

    /** A navigation chevron centred in {@code r} in place of a label: negative points left. */
    public static void arrow(GuiGraphics graphics, Rect r, int direction, int color) {
        SettingsControls.chevron(graphics, r.x() + r.w() / 2f, r.y() + r.h() / 2f, color, direction < 0);
    }
}
