/*
 * Paints the settings-menu look as static drawing calls on a GuiGraphics: buttons, list rows,
 * input fields, labels, switches, segmented slider rails, glass cards, section headers and page
 * titles. Button, field and card plates are rastered from vector masks into three-layer alpha
 * sprites, and each layer is then drawn with its own tint and alpha. Lines, ticks and small
 * diamonds are queued inside SpriteBatch.run, and Draw.endGeom closes each run of filled geometry.
 * When ObsidianButtonSkin is active, buttons, text colours and the special label paths hand over
 * to it. Text goes through lettering, which shrinks it to fit, clips it with an ellipsis and
 * centres it on its ink band.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.layout.SliderTrack;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.MaskTextures;
import com.chad.tensuramainmenu.client.ui.OptionsPageIcons;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.VectorMask;
import com.chad.tensuramainmenu.client.ui.widget.CrystalKeySkin;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Widget skin for the settings surfaces: buttons, list rows, fields, labels, switches, sliders,
 * glass cards, section headers and page titles.
 */
public final class SettingsControls {

    /**
     * CYAN is the shared accent for rims, runners, glows and selection bars. TEXT and MUTED are
     * the idle and inactive label colours that text() returns.
     */
    public static final int CYAN = 0xFF63D8FF;
    public static final int TEXT = 0xFFEEF0E9;
    public static final int MUTED = 0xFFADBED0;

    /**
     * Corner cut for button plates, in GUI pixels. button() caps it at a quarter of the height, so
     * a 10 px high button gets a 2.5 px cut.
     */
    private static final float PLATE_CUT = 3.5f;

    private SettingsControls() {}

    /**
     * True only while the screen being rendered is themed and belongs to the SETTINGS family. The
     * drawing methods below do not check this themselves.
     */
    public static boolean active() {
        Screen screen = AbyssJourney.renderingScreen();
        return FrontendTheme.themed(screen) && FrontendTheme.family(screen) == FrontendTheme.Family.SETTINGS;
    }

    /**
     * hubLabel and sliderLabel detect the bright 0xD8F6FF value by its RGB, so changing it here
     * also changes their highlight test.
     */
    public static int text(boolean active, boolean hovered, boolean primary) {
        if (ObsidianButtonSkin.active()) return ObsidianButtonSkin.text(active, hovered, primary);
        if (!active) return MUTED;
        return hovered || primary ? 0xFFD8F6FF : TEXT;
    }

    // ------------------------------------------------------------------------------------------
    // Plates with cut top-left and bottom-right corners, rastered from vector masks.
    // ------------------------------------------------------------------------------------------

    private static final float GLASS_CUT = 8f;

    /** Plate mask layers: fill (0), fill fading toward the right (1), stroke (2). */
    private static MaskTextures.Sprite plate(int w, int h, float cut) {
        // Every length is multiplied by the mask scale. For example, a 100×20 button at scale 2
        // with cut 3.5 becomes a 200×40 mask with a 7-texel cut.
        int scale = MaskTextures.scale();
        int pw = w * scale;
        int ph = h * scale;
        float px = cut * scale;
        // The outline runs half a texel inside the mask edges, so the stroke drawn along it stays
        // within the mask.
        float half = scale * 0.5f;
        // The key holds the pixel size and the rounded cut, so plates of different shapes get
        // different entries, e.g. "settings-plate-200x40-7". The supplier rasters the three layers
        // for that key.
        return MaskTextures.get("settings-plate-" + pw + "x" + ph + "-" + Math.round(px), pw, ph, () -> {
            // The path starts at the end of the top-left cut and goes round clockwise. The
            // top-right and bottom-left corners are square, and the bottom-right corner is cut
            // diagonally.
            VectorMask.Path outline = new VectorMask.Path()
                    .moveTo(px, half)
                    .lineTo(pw - half, half)
                    .lineTo(pw - half, ph - px)
                    .lineTo(pw - px, ph - half)
                    .lineTo(half, ph - half)
                    .lineTo(half, px)
                    .close();
            VectorMask fill = new VectorMask(pw, ph);
            VectorMask stroke = new VectorMask(pw, ph);
            fill.fill(outline, 1f);
            // The stroke is at least one texel wide, and half a GUI pixel wide once the scale
            // exceeds 2.
            stroke.stroke(outline, Math.max(1f, 0.5f * scale), 1f);
            float[] fillA = fill.alpha();
            float[] right = new float[fillA.length];
            // Layer 1 multiplies the fill by a linear ramp. On a 200-texel row, x=0 keeps factor
            // 1, x=100 gives 1−0.85×0.5=0.575, and the factor nears 0.15 at the right edge.
            for (int y = 0; y < ph; y++) {
                for (int x = 0; x < pw; x++) {
                    // Fades toward the right edge (1 -> 0.15).
                    right[y * pw + x] = fillA[y * pw + x] * (1f - 0.85f * x / pw);
                }
            }
            // This order fixes the layer indices 0, 1 and 2 that every MaskTextures.draw call
            // below uses.
            return new float[][] {fillA, right, stroke.alpha()};
        });
    }

    /**
     * A settings button: cut-corner plate, dark fill brightened by the hover amount, cyan rim, a
     * base glow while hovered and a top highlight on primary buttons.
     */
    public static void button(GuiGraphics graphics, Rect rect, boolean active, float hover, boolean pressed,
            boolean primary, float alpha) {
        if (ObsidianButtonSkin.active()) {
            ObsidianButtonSkin.paint(graphics, rect, active, hover, pressed, primary, false, alpha);
            return;
        }
        // Rects 4 px or smaller in either dimension, and near-invisible alpha, draw nothing.
        if (rect.w() <= 4 || rect.h() <= 4 || alpha < 0.004f) return;
        // Hover only brightens active buttons. The clamp keeps overshooting animation values
        // within 0..1.
        float bright = active ? Math.clamp(hover, 0f, 1f) : 0f;
        // A 10 px high button gets a cut of 2.5, and any button 14 px or taller gets the full 3.5.
        float cut = Math.min(PLATE_CUT, rect.h() / 4f);
        MaskTextures.Sprite plate = plate(rect.w(), rect.h(), cut);

        // Primary buttons use a fixed blue. Others use a colour 45% of the way toward near-black.
        // Fill alpha steps down from 0.95 (primary) to 0.82 (active) to 0.60 (inactive).
        int lift = primary
                ? 0xFF102C48
                : Palette.mix(0xFF0B141D, 0xFF020A18, 0.45f);
        MaskTextures.draw(graphics, plate, 0, rect.x(), rect.y(), lift,
                alpha * (primary ? 0.95f : active ? 0.82f : 0.60f));
        // The hover tint uses the right-fading layer, so the added brightness is strongest on the
        // left and thins out to the right.
        if (bright > 0.005f) {
            MaskTextures.draw(graphics, plate, 1, rect.x(), rect.y(), 0xFF102C48, alpha * 0.80f * bright);
        }
        // Layer 0 drawn a second time, in near-black, darkens pressed buttons on top of the base
        // fill.
        if (pressed && active) {
            MaskTextures.draw(graphics, plate, 0, rect.x(), rect.y(), 0xFF020A18, alpha * 0.35f);
        }
        // The primary rim is always full cyan. Other rims blend from grey-blue toward cyan with
        // hover; at half hover the colour is midway and rimA is 0.50+0.19=0.69 of alpha.
        int rim = primary ? CYAN : Palette.mix(0xFF536579, CYAN, bright);
        // Rim alpha: inactive 0.22; primary 0.78 rising to 0.98 when fully hovered; otherwise 0.50
        // rising to 0.88.
        float rimA = alpha * (!active ? 0.22f : primary ? 0.78f + 0.20f * bright : 0.50f + 0.38f * bright);
        MaskTextures.draw(graphics, plate, 2, rect.x(), rect.y(), rim, rimA);

        // These lines are queued after all the mask layers, so they land on top of the rim.
        SpriteBatch.run(graphics, () -> {
            // The highlight starts 2 px past the top-left cut and ends 3 px before the right edge.
            // Its height is one physical pixel.
            if (primary && active) Draw.hline(graphics, rect.x() + cut + 2, rect.y() + 1,
                    rect.w() - cut - 5, Ui.px(), Palette.alpha(0xFFD8F6FF, 0.12f * alpha));
            // The hover glow line is inset 10 px on each side; baseLine skips it when the button
            // is 20 px wide or less.
            if (bright > 0.005f) baseLine(graphics, rect.x() + 10, rect.bottom() - 1, rect.w() - 20,
                    CYAN, 0.95f * bright * alpha);
        });
    }

    /** Horizontal line that fades in toward its middle and out again. */
    private static void baseLine(GuiGraphics graphics, float x1, float y, float width, int color,
            float alpha) {
        // A zero or negative width returns early. This is how narrow buttons and fields skip the
        // line.
        if (width <= 0) return;
        // Two gradients meet at the midpoint: transparent to full alpha, then full alpha back to
        // transparent.
        Draw.hGradient(graphics, x1, y, x1 + width / 2, y + Ui.px(),
                Palette.alpha(color, 0f), Palette.alpha(color, alpha));
        Draw.hGradient(graphics, x1 + width / 2, y, x1 + width, y + Ui.px(),
                Palette.alpha(color, alpha), Palette.alpha(color, 0f));
    }

    // ------------------------------------------------------------------------------------------
    // List rows.
    // ------------------------------------------------------------------------------------------

    public static int rowFill(boolean active, boolean hovered, boolean focused, boolean selected) {
        // Selection outranks hover. A return of 0 is a fully transparent colour, meaning no fill.
        if (selected) return Palette.alpha(0xFF102C48, 0.85f);
        // Hover counts only for active rows. The focused flag does not change the result.
        if (hovered && active) return Palette.alpha(0xFF102C48, 0.80f);
        return 0;
    }

    /**
     * Draws a faint divider under every row. Selected rows get a left-to-right fading fill with a
     * solid cyan edge bar. Active hovered or focused rows get a similar but fainter treatment.
     * Rows marked changed also get a small diamond.
     */
    public static void row(GuiGraphics graphics, Rect rect, boolean active, boolean hovered, boolean focused,
            boolean selected, boolean changed) {
        SpriteBatch.run(graphics, () -> {
            // The divider is inset 6 px on each side. Math.max keeps the width at zero for rows
            // under 12 px wide.
            Draw.hline(graphics, rect.x() + 6, rect.bottom(), Math.max(0, rect.w() - 12), Ui.px(),
                    Palette.alpha(0xFF536579, 0.16f));
            if (selected) {
                Draw.hGradient(graphics, rect.x(), rect.y(), rect.right(), rect.bottom(),
                        Palette.alpha(0xFF102C48, 0.85f), Palette.alpha(0xFF102C48, 0.05f));
                // The selected edge bar is a fixed 1.5 px wide at full cyan. The hover bar below
                // is two physical pixels wide at 90% alpha. Both stop 3 px short of the top and
                // bottom.
                Draw.fill(graphics, rect.x(), rect.y() + 3, rect.x() + 1.5f, rect.bottom() - 3, CYAN);
            } else if (active && (hovered || focused)) {
                Draw.hGradient(graphics, rect.x(), rect.y(), rect.right(), rect.bottom(),
                        Palette.alpha(0xFF102C48, 0.80f), Palette.alpha(0xFF102C48, 0f));
                Draw.fill(graphics, rect.x(), rect.y() + 3, rect.x() + Ui.px() * 2, rect.bottom() - 3,
                        Palette.alpha(CYAN, 0.90f));
            }
            if (changed) {
                // The diamond sits 3 px in from the left over the edge bar, centred vertically.
                // endGeom closes the filled geometry before the batch ends.
                diamondFill(graphics, rect.x() + 3, rect.centerY(), 2.2f, CYAN);
                Draw.endGeom(graphics);
            }
        });
    }

    /** Category header: a fading rule under the header row. */
    public static void header(GuiGraphics graphics, Rect rect, boolean page) {
        // The rule runs from 6 px inside the left edge to 6 px before the right and fades to
        // transparent on the right. The page flag does not change what is drawn.
        Draw.hGradient(graphics, rect.x() + 6, rect.bottom(), rect.right() - 6, rect.bottom() + Ui.px(),
                Palette.alpha(0xFF1C6E8C, 1f), Palette.alpha(0xFF1C6E8C, 0f));
    }

    // ------------------------------------------------------------------------------------------
    // Input fields.
    // ------------------------------------------------------------------------------------------

    public static void field(GuiGraphics graphics, Rect rect, boolean focused, boolean active) {
        // Fields 4 px or smaller in either dimension draw nothing.
        if (rect.w() <= 4 || rect.h() <= 4) return;
        // The cut is 5 px, or a quarter of the height for fields under 20 px high. The near-black
        // fill is drawn at 0.80 in every state.
        MaskTextures.Sprite plate = plate(rect.w(), rect.h(), Math.min(5f, rect.h() / 4f));
        MaskTextures.draw(graphics, plate, 0, rect.x(), rect.y(), 0xFF020A18, 0.80f);
        // The rim is cyan when focused and grey otherwise. Its alpha is 0.25 when inactive, 0.75
        // when focused and 0.45 when idle.
        MaskTextures.draw(graphics, plate, 2, rect.x(), rect.y(),
                focused ? CYAN : 0xFF536579, !active ? 0.25f : focused ? 0.75f : 0.45f);
        // The glow line is inset 20 px on each side, so fields 40 px wide or less get none.
        if (active) SpriteBatch.run(graphics, () ->
                baseLine(graphics, rect.x() + 20, rect.bottom() - 1, rect.w() - 40, CYAN, 0.90f));
    }

    // ------------------------------------------------------------------------------------------
    // Labels: shrunk to fit, clipped with an ellipsis, and drawn through the readable text style.
    // ------------------------------------------------------------------------------------------

    public static void label(GuiGraphics graphics, Rect rect, Component narration, int color) {
        // The capitals and hub paths apply only without the Obsidian skin. With that skin, every
        // label takes the plain centred path at the end.
        boolean plain = !ObsidianButtonSkin.active();
        // Primary actions are drawn in capitals.
        if (plain && MenuControls.primary(narration) && rect.w() >= 40) {
            capitals(graphics, rect, narration, color);
            return;
        }
        // Hub rows get an icon and, for rows that open a page, a chevron.
        if (plain && OptionsPageLayout.hub()) {
            hubLabel(graphics, rect, narration, color);
            return;
        }
        // Padding is 6 px horizontally and 2 px vertically. Sizes are kept at 1 or more, so
        // lettering's own size check decides whether anything is drawn.
        lettering(graphics, new Rect(rect.x() + 6, rect.y() + 2, Math.max(1, rect.w() - 12),
                Math.max(1, rect.h() - 4)), narration, color, true);
    }

    /**
     * Primary cells: upper-case display lettering when smooth text is on, plain lettering otherwise.
     */
    private static void capitals(GuiGraphics graphics, Rect rect, Component narration, int color) {
        // Without smooth text, this uses the same padded, centred lettering as label.
        if (!TextStyles.smooth()) { lettering(graphics, new Rect(rect.x() + 6, rect.y() + 2,
                Math.max(1, rect.w() - 12), Math.max(1, rect.h() - 4)), narration, color, true); return; }
        // Upper-casing uses Locale.ROOT, so the result does not depend on the user's locale. Size
        // is 38% of the height clamped to 7.5..10: a 20 px row gives 7.6, and a 30 px row gives
        // 10.
        CrystalKeySkin.lettering(graphics, Component.literal(narration.getString().toUpperCase(java.util.Locale.ROOT)),
                rect.x() + 6, rect.centerY(), rect.w() - 12,
                Math.clamp(rect.h() * 0.38f, 7.5f, 10f), UiFonts.Family.DISPLAY, color, true, true);
    }

    /** Hub row: icon, name without trailing dots, and a chevron for rows that open a page. */
    private static void hubLabel(GuiGraphics graphics, Rect rect, Component narration, int color) {
        // The key decides whether the row opens a page. The displayed name comes from the
        // component's text.
        String key = MenuControls.key(narration);
        String name = narration.getString();
        // "hot" matches the 0xD8F6FF RGB that text() returns for hovered or primary rows; alpha is
        // ignored by the mask.
        boolean nav = OptionsPageLayout.opensPage(key), hot = (color & 0xFFFFFF) == 0xD8F6FF;
        // The top byte of the colour, as 0..1, fades the icon and chevron along with the text;
        // e.g. alpha byte 0xCC gives 0.8.
        float alphaMix = (color >>> 24) / 255f;
        float midY = rect.centerY();
        boolean hasIcon = hubIcon(graphics, rect.x() + 13, midY, narration, hot, alphaMix);
        // A trailing "..." or a single ellipsis character is removed only on rows that open a
        // page, where a chevron is drawn instead.
        if (nav) name = name.replaceAll("(\\.\\.\\.|\u2026)$", "");
        // The name starts 24 px in after an icon (the icon is centred 13 px in), or 10 px in
        // otherwise. It ends 18 px from the right when a chevron follows, or 8 px otherwise.
        float nameStart = rect.x() + (hasIcon ? 24 : 10);
        float nameRight = rect.right() - (nav ? 18 : 8);
        lettering(graphics, new Rect(Math.round(nameStart), rect.y() + 2,
                Math.max(1, Math.round(nameRight - nameStart)), Math.max(1, rect.h() - 4)),
                Component.literal(name).withStyle(narration.getStyle()), color, false);
        // The chevron sits 10 px in from the right edge. It is cyan at 0.95 of alphaMix when hot,
        // and grey at 0.55 otherwise.
        if (nav) chevron(graphics, rect.right() - 10, midY,
                Palette.alpha(hot ? CYAN : 0xFFA9B7CC, alphaMix * (hot ? 0.95f : 0.55f)), false);
    }

    /**
     * Draws the row's category icon, bright when the row is highlighted and muted otherwise.
     * Returns whether an icon was drawn.
     */
    private static boolean hubIcon(GuiGraphics graphics, float cx, float cy, Component narration, boolean hot,
            float alphaMix) {
        // When the icon key has no stroke paths, nothing is drawn and false is returned, so
        // callers start the text further left.
        String key = OptionsPageLayout.iconKey(narration);
        float[][] paths = OptionsPageIcons.strokes(key);
        // Hot icons are drawn in cyan-white at full alphaMix. Others use a softer cyan at 62% of
        // it.
        if (paths != null) AttunementDial.mark(graphics, cx, cy, 8.4f, key, paths,
                hot ? 0xFFD8F6FF : 0xFF8FF3FF, alphaMix * (hot ? 1f : 0.62f));
        return paths != null;
    }

    /** A lone open chevron drawn in flat geometry (endGeom closes the run). */
    public static void chevron(GuiGraphics graphics, float x, float y, int color, boolean left) {
        // dir mirrors the shape. With left false, the tip points right at x+1.5 and the arms reach
        // back to x−2, 3.5 px above and below y. With left true, both sides swap.
        float dir = left ? -1f : 1f;
        SpriteBatch.run(graphics, () -> {
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, x - 2f * dir, y - 3.5f,
                    x + 1.5f * dir, y, 0.6f, color);
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, x + 1.5f * dir, y,
                    x - 2f * dir, y + 3.5f, 0.6f, color);
            Draw.endGeom(graphics);
        });
    }

    /**
     * Fits narration into rect. It tries sizes from 65% of the height (clamped to 10..16) down to
     * 8, one unit at a time, with each size applied as a scale of sz/10. It then clips with an
     * ellipsis if needed and draws the text centred on its ink band.
     */
    private static void lettering(GuiGraphics graphics, Rect rect, Component narration, int color,
            boolean center) {
        // Rects 2 px or smaller in either dimension draw nothing. Callers that clamp sizes to at
        // least 1 therefore end up here with no output.
        if (rect.w() <= 2 || rect.h() <= 2) return;
        Component message = Component.literal(narration.getString());
        // For a 20 px high rect the loop starts at 13 and tries 13, 12, … 8. It stops at the first
        // size that fits; if none fits, the size-8 attempt (scale 0.8) is kept and the clipping
        // below handles the width.
        for (float sz = Math.clamp(rect.h() * 0.65f, 10f, 16f); sz >= 8f; sz -= 1f) {
            Component sized = TextStyles.sized(narration.getString(), sz / 10f);
            // When sized returns null, that step falls back to plain text at the default size.
            message = sized == null ? Component.literal(narration.getString()) : sized;
            // Fit checks the ink band height as well as the width of the restyled lettering.
            float[] band = TextStyles.inkBand(TextStyles.font(), message.getStyle().getFont(), message.getString());
            // To fit, the width must be within the rect width minus 4 and the ink height within
            // the rect height minus 2.
            if (TextStyles.width(message) <= rect.w() - 4 && band[1] - band[0] <= rect.h() - 2) break;
        }
        int textWidth = TextStyles.width(message);
        // If the text is still too wide, the code keeps the longest prefix that fits beside an
        // ellipsis in the same style. The prefix budget is at least 1 px.
        if (textWidth > rect.w() - 4) {
            MutableComponent ellipsis = Component.literal("\u2026").withStyle(message.getStyle());
            int ellipsisWidth = TextStyles.width(ellipsis);
            String clipped = TextStyles.font().substrByWidth(message,
                    Math.max(1, rect.w() - 4 - ellipsisWidth)).getString();
            message = Component.literal(clipped).withStyle(message.getStyle()).append(ellipsis);
        }
        // The ink band is measured again for the final, possibly clipped, text. The y offset puts
        // the middle of that band on the rect's centre line.
        float[] band = TextStyles.inkBand(TextStyles.font(), message.getStyle().getFont(), message.getString());
        // Centred text is measured after clipping. Left-aligned text starts 2 px inside the rect.
        float x = center ? rect.centerX() - TextStyles.width(message) / 2f : rect.x() + 2;
        TextStyles.readable(graphics, message, x,
                rect.centerY() - (band[0] + band[1]) / 2f, color);
    }

    // ------------------------------------------------------------------------------------------
    // Switches: a capsule with a diamond runner.
    // ------------------------------------------------------------------------------------------

    public static void switchControl(GuiGraphics graphics, float x, float y, float w, float h,
            float progress, boolean enabled, float alpha) {
        // The radius is half the height, and left and right are the centres of the end caps. For
        // example, w=24 and h=10 give radius 5, caps at x+5 and x+19, and 14 px of runner travel.
        float radius = h / 2f;
        float left = x + radius, right = x + w - radius, midY = y + radius;
        // Only an enabled switch lights up. A disabled one still moves its runner with progress but
        // keeps the track, rim and glow unlit.
        float lit = enabled ? Math.clamp(progress, 0f, 1f) : 0f;
        // The track blends from near-black to blue as lit rises. The caller's alpha is applied
        // afterwards.
        int track = Palette.alpha(Palette.mix(0xFF020A18, 0xFF102C48, lit), alpha);
        // Rim alpha is 0.55–0.90 for an enabled switch and 0.30 otherwise.
        int rim = Palette.alpha(Palette.mix(0xFF536579, CYAN, lit), alpha * (enabled ? 0.55f + 0.35f * lit : 0.30f));
        // The runner position uses the raw progress rather than lit, so a disabled switch still
        // slides.
        float runnerX = left + (right - left) * Math.clamp(progress, 0f, 1f);
        SpriteBatch.run(graphics, () -> {
            // Filled capsule body with rounded ends, then its rim.
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.arcAA(graphics, left, midY, 0f, radius, 0, Math.PI * 2, 0f, track);
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.arcAA(graphics, right, midY, 0f, radius, 0, Math.PI * 2, 0f, track);
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.rect(graphics, left, midY - radius, right, midY + radius, track);
            // The rim is two 0.6 px-thick half-circle arcs at the caps, joined by straight lines
            // along the top and bottom.
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.arcAA(graphics, left, midY, radius - 0.3f, radius + 0.3f, Math.PI, Math.PI * 2, 0f, rim);
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.arcAA(graphics, right, midY, radius - 0.3f, radius + 0.3f, 0, Math.PI, 0f, rim);
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, left, midY - radius, right, midY - radius, 0.6f, rim);
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, left, midY + radius, right, midY + radius, 0.6f, rim);
            // Once lit passes 0.02, a cyan line runs from the left cap to the runner.
            if (lit > 0.02f) com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, left, midY, runnerX, midY, 0.6f, Palette.alpha(CYAN, 0.50f * lit * alpha));
            // The runner diamond is 72% of the radius. Its colour goes from grey to cyan-white
            // with lit, and it is drawn at half alpha when disabled.
            diamondFill(graphics, runnerX, midY, radius * 0.72f,
                    Palette.alpha(Palette.mix(0xFFA9B7CC, 0xFFD8F6FF, lit), alpha * (enabled ? 1f : 0.50f)));
            Draw.endGeom(graphics);
        });
        // The glow is drawn outside the batch with a radius of 2.2× the capsule radius, e.g. 11
        // for a 10 px high switch.
        if (lit > 0.02f) Glow.CYAN.draw(graphics, runnerX, midY, radius * 2.2f, 0.22f * lit * alpha);
    }

    /** Switch drawn fully on or fully off. */
    public static void switchControl(GuiGraphics graphics, float x, float y, float w, float h,
            boolean on, boolean enabled, float alpha) {
        // On maps to progress 1 and off to progress 0, with no in-between state.
        switchControl(graphics, x, y, w, h, on ? 1f : 0f, enabled, alpha);
    }

    public static void track(GuiGraphics graphics, float x, float y, float w, double value, boolean enabled, float alpha) {
        // enabled is passed on as band's active flag, with an automatic segment count and full-size
        // ticks.
        band(graphics, x, y, w, value, 0, enabled, alpha, false);
    }

    /** Segmented rail: lit up to the knob, unlit beyond; the knob is a thin bar topped by a small diamond. */
    public static void band(GuiGraphics graphics, float x, float y, float w, double value, int segments,
            boolean active, float alpha, boolean compact) {
        // Rails 4 px wide or less, and near-invisible alpha, draw nothing. Values outside 0..1 are
        // clamped.
        if (w <= 4 || alpha < 0.004f) return;
        float frac = (float) Math.clamp(value, 0.0, 1.0);
        // A caller's segment count in 1..48 is used as given. Otherwise there is one segment per
        // 2.4 px, clamped to 8..48: w=30 gives round(12.5)=13, w=120 gives 50 then 48, and w=12
        // gives 5 then 8.
        int segs = segments > 0 && segments <= 48 ? segments
                : Math.max(8, Math.min(48, Math.round(w / 2.4f)));
        float inset = compact ? 1.5f : 2f;
        // Every fifth tick is taller.
        float major = compact ? 2.5f : 3.5f;
        float seg = w / segs;
        float knobHalf = compact ? 4.5f : 6f;
        int filled = active ? CYAN : 0xFF788398;
        int lit = active ? 0xFFD8F6FF : 0xFF788398;
        SpriteBatch.run(graphics, () -> {
            // There are segs+1 ticks, so both ends get one. Ticks 0, 5, 10 and so on use the
            // taller half-height.
            for (int i = 0; i <= segs; i++) {
                float sx = x + i * seg, sh = i % 5 == 0 ? major : inset;
                // A tick is lit when its fraction of the rail is at or below frac. The small
                // tolerance keeps the tick under the knob lit despite float rounding; for frac
                // 0.25 with 48 segments, ticks 0..12 are lit.
                boolean onFill = (float) i / segs <= frac + 0.0001f;
                com.chad.tensuramainmenu.client.hud.render.GuiShapes.rect(graphics, sx - Ui.px() / 2f, y - sh,
                        sx + Ui.px() / 2f, y + sh, Palette.alpha(onFill ? filled : 0xFF536579, (onFill ? 0.85f : 0.45f) * alpha));
            }
            // The knob has three parts: a faint 2.4 px cyan bar, a thin 0.8 px bright bar of the
            // same height, and a diamond 1.6 px above the bar's top.
            float kx = x + w * frac;
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.rect(graphics, kx - 1.2f, y - knobHalf, kx + 1.2f, y + knobHalf, Palette.alpha(CYAN, 0.16f * alpha));
            com.chad.tensuramainmenu.client.hud.render.GuiShapes.rect(graphics, kx - 0.4f, y - knobHalf, kx + 0.4f, y + knobHalf, Palette.alpha(lit, 0.95f * alpha));
            diamondFill(graphics, kx, y - knobHalf - 1.6f, 1.8f, Palette.alpha(lit, alpha));
            Draw.endGeom(graphics);
        });
    }

    /** Whether the slider cell uses the wide layout. */
    public static boolean wide(Rect rect) { return SliderTrack.wide(rect.w(), rect.h()); }

    public static void slider(GuiGraphics graphics, Rect rect, double value, boolean active, float hover,
            float alpha) {
        button(graphics, rect, active, hover, false, false, alpha);
        // SliderTrack supplies the rail's horizontal bounds inside the cell. The rail is drawn
        // after the button plate so it lands on top.
        SliderTrack track = SliderTrack.settings(rect.x(), rect.w(), rect.h());
        // Wide cells centre the rail vertically with full-size ticks. Narrow cells put it 5 px
        // above the bottom in compact form, below the label.
        band(graphics, (float) track.left(),
                wide(rect) ? (float) rect.centerY() : rect.bottom() - 5, (float) (track.right() - track.left()),
                value, 0, active, alpha, !wide(rect));
    }

    /**
     * Slider label: narrow cells use the regular label above the rail; wide cells put the optional
     * hub icon and the name on the left half.
     */
    public static void sliderLabel(GuiGraphics graphics, Rect rect, Component label, int color) {
        // In narrow cells the label area runs from 1 px below the top to 9 px above the bottom,
        // clear of the rail.
        if (!wide(rect)) {
            label(graphics, new Rect(rect.x() + 6, rect.y() + 1, rect.w() - 12, rect.h() - 10),
                    label, color);
            return;
        }
        // The && chain draws an icon only on hub pages without the Obsidian skin. Hot state and
        // alpha come from the colour, as in hubLabel.
        boolean hasIcon = !ObsidianButtonSkin.active() && OptionsPageLayout.hub()
                && hubIcon(graphics, rect.x() + 13, rect.centerY(), label, (color & 0xFFFFFF) == 0xD8F6FF,
                        (color >>> 24) / 255f);
        float labelLeft = rect.x() + (hasIcon ? 24 : 8);
        // The label stays in the left 48% of the cell minus 6 px; for example, w=200 gives a right
        // edge at x+90.
        float labelRight = rect.x() + Math.round(rect.w() * 0.48f) - 6;
        lettering(graphics, new Rect((int) labelLeft, rect.y() + 2, (int) (labelRight - labelLeft),
                rect.h() - 4), label, color, false);
    }

    // ------------------------------------------------------------------------------------------
    // Value rows.
    // ------------------------------------------------------------------------------------------

    /** Value row: name on the left, value on the right, or a switch for on/off values. */
    public static void setting(GuiGraphics graphics, Rect rect, Component label, Component value,
            boolean selected, int maxValueWidth) {
        // selected is passed in the hovered slot, so a selected setting row gets the hover fill
        // with the fainter edge bar.
        row(graphics, rect, true, selected, false, false, false);
        // On/off values are detected by comparing the shown text with the translated option
        // strings, so detection follows the current language.
        boolean checked = value.getString().equals(Component.translatable("options.on").getString());
        boolean unchecked = value.getString().equals(Component.translatable("options.off").getString());
        // On/off values get a fixed-width switch; other values a capped value column.
        int valueWidth = checked || unchecked ? 34 : Math.min(maxValueWidth, Math.max(24, rect.w() - 40));
        lettering(graphics, new Rect(rect.x() + 6, rect.y() + 2, rect.w() - valueWidth - 16,
                rect.h() - 4), label, TEXT, false);
        if (!checked && !unchecked) {
            lettering(graphics, new Rect(rect.right() - valueWidth - 4, rect.y() + 2, valueWidth,
                    rect.h() - 4), value, 0xFFA9B7CC, true);
        } else {
            // enabled is passed as true so a checked switch is drawn lit.
            switchControl(graphics, rect.right() - 30, rect.centerY() - 5, 24, 10, checked, true, 1f);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Glass plates for cards: cut corners, fill, edge lines and cyan corner strokes.
    // ------------------------------------------------------------------------------------------

    /** Glass card plate with a fixed corner cut. */
    public static void glass(GuiGraphics graphics, Rect rect, float alpha) {
        // Cards smaller than 20 px in either dimension, or nearly transparent, draw nothing.
        if (rect.w() < 20 || rect.h() < 20 || alpha < 0.004f) return;
        int scale = MaskTextures.scale();
        int pw = rect.w() * scale;
        int ph = rect.h() * scale;
        float cut = GLASS_CUT * scale;
        float half = scale * 0.5f;
        // The key holds only the pixel size, since the glass cut is the fixed GLASS_CUT.
        MaskTextures.Sprite plate = MaskTextures.get("settings-glass-" + pw + "x" + ph, pw, ph, () -> {
            VectorMask.Path outline = new VectorMask.Path()
                    .moveTo(cut, 0f).lineTo(pw, 0f)
                    .lineTo(pw, ph - cut).lineTo(pw - cut, ph).lineTo(0f, ph)
                    .lineTo(0f, cut).close();
            VectorMask fill = new VectorMask(pw, ph);
            VectorMask edgeLines = new VectorMask(pw, ph);
            VectorMask corners = new VectorMask(pw, ph);
            // The top line runs from the end of the top-left cut to 10 px short of the right edge.
            // The bottom line runs from 10 px in on the left to the start of the bottom-right cut.
            VectorMask.Path edgeLinesPath = new VectorMask.Path()
                    .moveTo(cut, half).lineTo(pw - 10 * scale, half)
                    .moveTo(10 * scale, ph - half).lineTo(pw - cut, ph - half);
            // The corner strokes trace the two diagonal cuts, slightly heavier than the edge
            // lines.
            VectorMask.Path cornersPath = new VectorMask.Path()
                    .moveTo(half, cut).lineTo(cut, half)
                    .moveTo(pw - cut, ph - half).lineTo(pw - half, ph - cut);
            fill.fill(outline, 1f);
            edgeLines.stroke(edgeLinesPath, Math.max(1f, 0.5f * scale), 1f);
            corners.stroke(cornersPath, Math.max(1f, 0.6f * scale), 1f);
            return new float[][] {fill.alpha(), edgeLines.alpha(), corners.alpha()};
        });
        // The layers are drawn in order: dark fill at 0.90, grey edge lines at 0.32 and cyan
        // corner strokes at 0.55, each scaled by alpha.
        MaskTextures.draw(graphics, plate, 0, rect.x(), rect.y(),
                Palette.mix(0xFF0B141D, 0xFF020A18, 0.5f), 0.90f * alpha);
        MaskTextures.draw(graphics, plate, 1, rect.x(), rect.y(), 0xFF536579, 0.32f * alpha);
        MaskTextures.draw(graphics, plate, 2, rect.x(), rect.y(), CYAN, 0.55f * alpha);
    }

    /** Section header: uppercase title, optional right-aligned status, and a fading rule between them. */
    public static void section(GuiGraphics graphics, Component title, float x, float midY, float width,
            @Nullable Component status, float alpha) {
        // The title is upper-cased with Locale.ROOT and drawn at 0.78 display scale. When display
        // lettering is unavailable, mini text is used.
        String upper = title.getString().toUpperCase(java.util.Locale.ROOT);
        // Display capitals, falling back to mini text.
        Component titleRun = TextStyles.display(upper, 0.78f);
        if (titleRun == null) titleRun = TextStyles.miniText(upper);
        float[] titleBand = TextStyles.inkBand(TextStyles.font(), titleRun.getStyle().getFont(),
                titleRun.getString());
        // The ink band's middle is placed on midY, and both coordinates are snapped to the pixel
        // grid.
        TextStyles.draw(graphics, titleRun, Ui.snap(x),
                Ui.snap(midY - (titleBand[0] + titleBand[1]) / 2f), Palette.alpha(0xFFA9B7CC, alpha), false);
        float end = x + width;
        if (status != null) {
            Component value = TextStyles.sized(status.getString(), 0.9f);
            if (value == null) value = status;
            float[] band = TextStyles.inkBand(TextStyles.font(),
                    value.getStyle().getFont(), value.getString());
            TextStyles.right(graphics, value, end, Ui.snap(midY - (band[0] + band[1]) / 2f),
                    Palette.alpha(0xFF788398, alpha), false);
            // The rule's end moves left by the status width plus a 10 px gap.
            end -= TextStyles.width(value) + 10;
        }
        // The rule starts 10 px after the title and is drawn only when it would be more than 8 px
        // long.
        float ruleStart = x + TextStyles.width(titleRun) + 10;
        if (ruleStart + 8 < end) {
            Draw.hGradient(graphics, ruleStart, Ui.snap(midY), end, Ui.snap(midY) + Ui.px(),
                    Palette.alpha(0xFF1C6E8C, alpha), Palette.alpha(0xFF1C6E8C, 0f));
        }
    }

    public static void card(GuiGraphics graphics, Rect rect, int headerHeight, Component label,
            @Nullable Component detail) {
        glass(graphics, rect, 1f);
        // The header strip starts 1 px below the card's top edge. The section is inset 12 px on
        // each side.
        float flatMid = rect.y() + 1 + headerHeight / 2f;
        section(graphics, label, rect.x() + 12, flatMid, rect.w() - 24, detail, 1f);
    }

    /**
     * Settings page title: display capitals with fading rules on both sides, or a plain centered
     * heading when no display lettering is available.
     */
    public static void pageTitle(GuiGraphics graphics, Component name, float centerX, float midY) {
        String upper = name.getString().toUpperCase(java.util.Locale.ROOT);
        // Display lettering is at 1.2 scale. When it is null, a plain centred heading at size 14
        // is drawn with no rules.
        Component lettering = TextStyles.display(upper, 1.2f);
        if (lettering == null) {
            TextStyles.headingCentered(graphics, name, centerX, midY, 0xFFD8F6FF, 14);
            return;
        }
        float width = TextStyles.width(lettering);
        float x = centerX - width / 2f;
        float[] band = TextStyles.inkBand(TextStyles.font(), lettering.getStyle().getFont(), upper);
        // across is the vertical middle of the title's ink, measured from the draw position midY.
        // Each rule is 48 px long, starts 14 px from the text and fades outward.
        float across = Ui.snap(midY + (band[0] + band[1]) / 2f);
        TextStyles.readable(graphics, lettering, Ui.snap(x), Ui.snap(midY), 0xFFD8F6FF);
        Draw.hGradient(graphics, x - 62, across, x - 14, across + Ui.px(),
                Palette.alpha(0xFF8FF3FF, 0f), Palette.alpha(0xFF8FF3FF, 0.5f));
        Draw.hGradient(graphics, x + width + 14, across, x + width + 62, across + Ui.px(),
                Palette.alpha(0xFF8FF3FF, 0.5f), Palette.alpha(0xFF8FF3FF, 0f));
    }

    /**
     * Diamond outline plus a vertical axis line, drawn at one physical pixel wide. Its horizontal
     * half-extent is 65% of the vertical one. This method opens no batch and does not call
     * endGeom.
     */
    public static void diamond(GuiGraphics graphics, float cx, float cy, float half, int color) {
        float w = Ui.px();
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx, cy - half, cx + half * 0.65f, cy, w, color);
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx + half * 0.65f, cy, cx, cy + half, w, color);
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx, cy + half, cx - half * 0.65f, cy, w, color);
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx - half * 0.65f, cy, cx, cy - half, w, color);
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx, cy - half, cx, cy + half, w, color);
    }

    /**
     * The same outline without the axis line, at a fixed 0.6 line width.
     */
    public static void diamondOutline(GuiGraphics graphics, float cx, float cy, float half, int color) {
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx, cy - half, cx + half * 0.65f, cy, 0.6f, color);
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx + half * 0.65f, cy, cx, cy + half, 0.6f, color);
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx, cy + half, cx - half * 0.65f, cy, 0.6f, color);
        com.chad.tensuramainmenu.client.hud.render.GuiShapes.lineAA(graphics, cx - half * 0.65f, cy, cx, cy - half, 0.6f, color);
    }

    /**
     * Fills a diamond by stacking rows px tall from −half upward. Each row's half-width is
     * 0.65×(half − the distance of the row's centre from cy). With half=2.2 and px=1, rows start
     * at −2.2, −1.2, −0.2, 0.8 and 1.8; the row at −0.2 is about 1.24 each side, and rows narrower
     * than 0.05 are skipped. Every call in this class sits inside SpriteBatch.run followed by
     * Draw.endGeom.
     */
    public static void diamondFill(GuiGraphics graphics, float cx, float cy, float half, int color) {
        float px = Ui.px();
        for (float dy = -half; dy < half; dy += px) {
            float width = (half - Math.abs(dy + px / 2)) * 0.65f;
            if (width > 0.05f) com.chad.tensuramainmenu.client.hud.render.GuiShapes.rect(graphics, cx - width, cy + dy, cx + width, cy + dy + px, color);
        }
    }

}
