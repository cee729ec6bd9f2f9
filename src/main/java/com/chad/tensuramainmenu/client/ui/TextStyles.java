package com.chad.tensuramainmenu.client.ui;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Central font and text policy.
 */
public final class TextStyles {
    private TextStyles() {}

    public static final ResourceLocation MINI = rl("mini");
    /** Heading font sources. */
    public static final ResourceLocation HEADING = rl("heading");
    public static final ResourceLocation HEADING_8 = rl("heading_8");
    public static final ResourceLocation HEADING_10 = rl("heading_10");
    public static final ResourceLocation HEADING_L = rl("heading_l");
    public static final ResourceLocation HEADING_14 = rl("heading_14");

    public static final Style MINI_STYLE = Style.EMPTY.withFont(MINI);
    public static final ResourceLocation SANS_10 = rl("sans_10");
    public static final ResourceLocation SANS_12 = rl("sans_12");

    // ── Per-render face override stack ───────────────────────────────────────
    private static final ResourceLocation[] FACES = new ResourceLocation[8];
    private static int faceDepth;

    // Characters covered by the mini font atlas.
    public static final String MINI_GLYPHS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:/-+%'!?[]()<>x·#_=*~` ";

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", path);
    }

    /** Push a face override (may be null); depth keeps counting past the stack size. */
    public static void pushFace(@Nullable ResourceLocation face) {
        // Depth keeps counting past the eight slots so every push still pairs with one pop; pushes
        // beyond the eighth are not stored, and reads then use the face in the last slot.
        if (faceDepth < FACES.length) FACES[faceDepth] = face;
        faceDepth++;
    }

    public static void popFace() {
        // A pop with nothing pushed is ignored, so depth never goes negative.
        if (faceDepth > 0) faceDepth--;
    }

    /**
     * Whether a non-default body face is active; selects the fine outline ring for strokes.
     */
    public static boolean smooth() {
        return face() != null;
    }

    /** The effective body face for this render: latest override, else the selected project font. */
    @Nullable
    private static ResourceLocation face() {
        if (faceDepth > 0) {
            // Clamping to the array length makes any depth above 8 read slot 7, the eighth pushed
            // face.
            // A null override means the vanilla font here, just as font() turns a null override
            // into the vanilla font.
            return FACES[Math.min(faceDepth, FACES.length) - 1];
        }
        return UiFonts.body();
    }

    /** Smallest readable outline-ring step for the current GUI scale. */
    private static float outlineStep() {
        return Math.max(Ui.px(), 0.5F);
    }

    /** Fill the 8-direction text ring, then the text itself on top. */
    private static void ring(GuiGraphics graphics, Font font, FormattedCharSequence text, float x, float y, int color, int outline, float step) {
        // The eight offset copies are painted first and the fill last, so the fill always sits on
        // top of its ring.
        SpriteBatch.managed(graphics, () -> {
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    if (dx != 0 || dy != 0) graphics.drawString(font, text, x + dx * step, y + dy * step, outline, false);
            graphics.drawString(font, text, x, y, color, false);
        });
    }

    /** Body face resized to {@code size} for glyph scaling; null when default. */
    @Nullable
    public static ResourceLocation sizedFace(float size) {
        final ResourceLocation face = face();
        return face == null ? null : UiFonts.Family.scaled(face, size);
    }

    /** Body component in the smooth face at exactly {@code size}; null when default → caller scales a 1× render. */
    @Nullable
    public static MutableComponent sized(String s, float size) {
        final ResourceLocation f = sizedFace(size);
        return f == null ? null : Component.literal(s).withStyle(Style.EMPTY.withFont(f));
    }

    /** Display-face numerals at {@code size}× the 10px base; null when not smooth. */
    @Nullable
    public static MutableComponent display(String s, float size) {
        if (face() == null) return null;
        return Component.literal(s).withStyle(Style.EMPTY.withFont(
                UiFonts.Family.DISPLAY.nearest(10f * size)));
    }

    /** Bold offset in GUI units: half a GUI px rounded to whole screen pixels, at least one screen pixel. */
    public static float boldOffset() {
        final float gs = (float) Ui.guiScale();
        // Rounds half a GUI pixel to whole screen pixels and converts back. At scale 3 this is
        // round(1.5)=2, then 2/3 ≈ 0.667; at scale 2 it is 1/2 = 0.5; at scale 1 the floor of one
        // screen pixel gives 1.
        return Math.max(1, Math.round(gs / 2.0F)) / gs;
    }

    /** The width a {@code sized(s,size)} draw occupies; vanilla estimate when default. */
    public static float scaledWidth(String s, float size) {
        final ResourceLocation f = sizedFace(size);
        if (f != null) {
            // In a sized face the measured advance is returned unchanged, matching the value the
            // sized branch of scaledOutlined returns.
            return font().width(Component.literal(s).withStyle(Style.EMPTY.withFont(f)));
        }
        // The trailing one-unit spacing is dropped before scaling. A width of 20 at size 2 gives 2
        // × 19 = 38.
        return size * (font().width(s) - 1);
    }

    /**
     * Outlined text at {@code size}× scale: drawn in the sized smooth face when one is active,
     * otherwise a pose-scaled 1× render anchored at {@code y}. Returns the scaled advance width.
     */
    public static int scaledOutlined(GuiGraphics g, String s, float x, float y,
                                     float size, int color, int outline) {
        final ResourceLocation sized = sizedFace(size);
        if (sized != null) {
            final Font font = font();
            final MutableComponent run = Component.literal(s).withStyle(Style.EMPTY.withFont(sized));
            // Shifts the sized run down by 7 × (size − 1) so it lines up with the pose-scaled path
            // anchored at y; size 2 moves it down 7. Sizes of 1.5 and above get a full one-unit
            // ring.
            ring(g, font, run.getVisualOrderText(), Ui.snap(x), Ui.snap(y + 7f * size - 7f), opaqueEnough(color), outline,
                    size >= 1.5f ? 1f : outlineStep());
            return font.width(run);
        }
        // The pose push and pop must stay paired, or the scale leaks into later draws.
        g.pose().pushPose();
        g.pose().translate(Ui.snap(x), Ui.snap(y), 0);
        g.pose().scale(size, size, 1f);
        outlined(g, Component.literal(s), 0, 0, color, outline);
        g.pose().popPose();
        // This advance matches scaledWidth's default branch, so centering callers agree with what
        // was drawn.
        return Math.round(size * (font().width(s) - 1));
    }

    /** Centered variant of {@link #scaledOutlined} (drawn from {@code cx − scaledWidth/2}). */
    public static void numOutlineScaledCentered(GuiGraphics g, String s, float cx, float y,
                                                float size, int color) {
        scaledOutlined(g, s, cx - scaledWidth(s, size) / 2f, y, size, color, 0xFF05040C);
    }

    public static Font font() {
        final Minecraft mc = Minecraft.getInstance();
        if (faceDepth > 0) {
            final ResourceLocation f = FACES[Math.min(faceDepth, FACES.length) - 1];
            // A null override forces the vanilla font even when a project body face is selected.
            return f == null ? mc.font : FontFaces.body(mc.font, f);
        }
        final ResourceLocation f = UiFonts.body();
        return f != null ? FontFaces.body(mc.font, f) : mc.font;
    }

    /**
     * The cache is filled for each distinct key and is never cleared here.
     */
    private static final java.util.Map<String, float[]> CAP_BANDS = new java.util.concurrent.ConcurrentHashMap<>();

    /** {@code [top, bottom]} ink extent of the font's 'H' (cap-height band), cached per font, face, scale and font choice. */
    public static float[] capBand(net.minecraft.client.gui.Font f, ResourceLocation face) {
        final Minecraft mc = Minecraft.getInstance();
        // The key includes font identity, face, GUI scale and font choice, because any of them
        // changes the baked glyph extents.
        final String key = System.identityHashCode(f) + "|" + face + "|"
                + (mc.getWindow() == null ? 0 : mc.getWindow().getGuiScale()) + "|" + UiFonts.choice().ordinal();
        // The cached array is shared by every caller with the same key, so callers must not write
        // into it.
        return CAP_BANDS.computeIfAbsent(key, k -> {
            float[] band = {0, 7};
            try {
                net.minecraft.client.gui.font.FontSet set =
                        ((com.chad.tensuramainmenu.mixin.client.FontAccessor) f).tensuramainmenu$fontSets().apply(face);
                set.getGlyphInfo('H', false).bake(info -> { band[0] = info.getTop(); band[1] = info.getBottom(); return null; });
            } catch (RuntimeException | LinkageError e) { band[0] = 0; band[1] = 7; }
            return band;
        });
    }

    /** Ink y that visually centers a run in {@code [y, y+h]} using the cap band. */
    public static float centerY(net.minecraft.resources.ResourceLocation face, float y, float h) {
        final float[] band = capBand(font(), face);
        // With band {0, 7}, y = 10 and h = 12, this gives 10 + (12 − 7) / 2 − 0 = 12.5.
        return y + (h - (band[1] - band[0])) / 2f - band[0];
    }

    /**
     * {@code [top, bottom]} ink extent across the actual non-whitespace glyphs of {@code s};
     * falls back to the cap band when nothing could be measured.
     */
    public static float[] inkBand(net.minecraft.client.gui.Font f, net.minecraft.resources.ResourceLocation face, String s) {
        // The infinities mark "nothing measured"; empty or whitespace-only strings keep them and
        // fall back to the cap band.
        final float[] b = {Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY};
        try {
            final net.minecraft.client.gui.font.FontSet set =
                    ((com.chad.tensuramainmenu.mixin.client.FontAccessor) f).tensuramainmenu$fontSets().apply(face);
            s.codePoints().filter(cp -> !Character.isWhitespace(cp)).forEach(cp ->
                    set.getGlyphInfo(cp, false).bake(info -> {
                        b[0] = Math.min(b[0], info.getTop());
                        b[1] = Math.max(b[1], info.getBottom());
                        return null;
                    }));
        } catch (RuntimeException | LinkageError e) { /* keep sentinel → cap-band fallback */ }
        // The fallback returns the shared cached array, which must not be modified.
        return (Float.isFinite(b[0]) && Float.isFinite(b[1])) ? b : capBand(f, face);
    }

    /** Vertical advance for a body line: cap band × 1.5, never less than 10. */
    public static int lineStep() {
        final float[] band = capBand(font(), Style.DEFAULT_FONT);
        // A band height of 7 gives round(10.5) = 11; a height of 6 gives 9, which is raised to 10.
        return Math.max(10, Math.round((band[1] - band[0]) * 1.5f));
    }

    /** Ink y that centers the default font's cap band in a row. */
    public static float centerY(float y, float rowH) {
        return centerY(Style.DEFAULT_FONT, y, rowH);
    }

    /** The heading face for a point size; other sizes get the default heading. */
    public static ResourceLocation headingFont(int size) {
        return switch (size) {
            case 8 -> HEADING_8;
            case 10 -> HEADING_10;
            // Size 12 uses HEADING_L rather than a numbered face.
            case 12 -> HEADING_L;
            case 14 -> HEADING_14;
            default -> HEADING;
        };
    }

    /** Text in the mini face. */
    public static MutableComponent miniText(String s) {
        return Component.literal(miniSafe(s)).withStyle(MINI_STYLE);
    }

    /** Uppercase the text and replace characters missing from the mini atlas with '?'. */
    public static String miniSafe(String s) {
        // Locale.ROOT keeps uppercasing the same on every system locale. The result may be longer
        // than the input.
        final String upper = s.toUpperCase(java.util.Locale.ROOT);
        final StringBuilder out = new StringBuilder(upper.length());
        for (int i = 0; i < upper.length(); i++) {
            final char c = upper.charAt(i);
            // Checks each UTF-16 char separately, so a supplementary character becomes two '?'.
            out.append(MINI_GLYPHS.indexOf(c) >= 0 ? c : '?');
        }
        return out.toString();
    }

    public static MutableComponent headingText(Component text, int size) {
        // Works on a copy so the caller's component is left unchanged; only the font is replaced
        // and the rest of the style is kept.
        return text.copy().withStyle(style -> style.withFont(headingFont(size)));
    }

    public static MutableComponent headingText(String text, int size) {
        return headingText(Component.literal(text), size);
    }

    // ── Measurement ────────────────────────────────────────────────────

    public static int width(Component s) {
        return font().width(s);
    }

    public static int width(String s) {
        return font().width(s);
    }

    public static int miniWidth(String s) {
        return font().width(miniText(s));
    }

    public static int headingWidth(String s, int size) {
        return font().width(headingText(s, size));
    }

    // ── Body text ──────────────────────────────────────────────────────

    /** Primary body text with shadow. */
    public static int body(GuiGraphics g, Component s, float x, float y) {
        return draw(g, s, x, y, 0xFFEFE6CF, true);
    }

    public static int body(GuiGraphics g, String s, float x, float y) {
        return draw(g, Component.literal(s), x, y, 0xFFEFE6CF, true);
    }

    /** Body text with a soft dark drop shadow. */
    public static int readable(GuiGraphics g, Component s, float x, float y, int argb) {
        final float left = Ui.snap(x), top = Ui.snap(y);
        final float dx = Math.max(Ui.px(), 0.5f);
        FormattedCharSequence text = s.getVisualOrderText();
        final Font font = font();
        FormattedCharSequence shadow = shadowInk(text);
        SpriteBatch.managed(g, () -> {
            // Shadow alpha follows the text's alpha, so faded text gets an equally faded shadow.
            g.drawString(font, shadow, left + dx, top + dx, Palette.alpha(0xFF020A18, ((opaqueEnough(argb) >>> 24) / 255f)), false);
            g.drawString(font, text, left, top, opaqueEnough(Palette.readableText(argb)), false);
        });
        // Returns the right edge of the text, not its width.
        return Math.round(left + font.width(s));
    }

    private static FormattedCharSequence shadowInk(FormattedCharSequence text) {
        // Every span is recoloured to the shadow ink so styled spans do not show their own colours
        // in the shadow.
        return sink -> text.accept((index, style, cp) -> sink.accept(index, style.withColor(0x00020A18), cp));
    }

    public static int draw(GuiGraphics g, Component s, float x, float y, int argb, boolean shadow) {
        return g.drawString(font(), s.getVisualOrderText(), Ui.snap(x), Ui.snap(y), opaqueEnough(argb), shadow);
    }

    public static int draw(GuiGraphics g, String s, float x, float y, int argb, boolean shadow) {
        return g.drawString(font(), s, Ui.snap(x), Ui.snap(y), opaqueEnough(argb), shadow);
    }

    /** Muted field label with shadow. */
    public static int label(GuiGraphics g, Component s, float x, float y) {
        return draw(g, s, x, y, Palette.muted(), true);
    }

    public static int sub(GuiGraphics g, Component s, float x, float y) {
        return draw(g, s, x, y, Palette.muted(), false);
    }

    public static int hSection(GuiGraphics g, Component s, float x, float y) {
        // getString flattens sibling components, so only the outer style survives the uppercasing.
        return draw(g, Component.literal(s.getString().toUpperCase(java.util.Locale.ROOT)).withStyle(s.getStyle()), x, y, 0xFFF0CC6E, true);
    }

    public static void right(GuiGraphics g, Component s, float rightX, float y, int argb, boolean shadow) {
        // Subtracting one drops the trailing spacing so the last ink column lands on rightX.
        draw(g, s, rightX - (font().width(s) - 1), y, argb, shadow);
    }

    public static void centered(GuiGraphics g, Component s, float cx, float y, int argb, boolean shadow) {
        draw(g, s, cx - (font().width(s) - 1) / 2f, y, argb, shadow);
    }

    public static void numOutline(GuiGraphics g, String s, float x, float y, int argb) {
        outlined(g, Component.literal(s), x, y, argb, 0xFF05040C);
    }

    public static void numOutlineCentered(GuiGraphics g, String s, float cx, float y, int argb) {
        numOutline(g, s, cx - (font().width(s) - 1) / 2f, y, argb);
    }

    public static void numOutlineRight(GuiGraphics g, String s, float rightX, float y, int argb) {
        numOutline(g, s, rightX - (font().width(s) - 1), y, argb);
    }

    /** Outlined text: a fine ring on smooth faces, else a 1px four-way outline. */
    public static void outlined(GuiGraphics g, Component s, float x, float y, int fill, int outline) {
        final FormattedCharSequence run = s.getVisualOrderText();
        final Font font = font();
        final float ox = Ui.snap(x), oy = Ui.snap(y);
        final int fillC = opaqueEnough(fill);
        if (smooth()) {
            ring(g, font, run, ox, oy, fillC, outline, outlineStep());
            return;
        }
        SpriteBatch.managed(g, () -> {
            // Four one-unit offsets drawn before the fill form the outline for the vanilla face.
            g.drawString(font, run, ox - 1, oy, outline, false);
            g.drawString(font, run, ox + 1, oy, outline, false);
            g.drawString(font, run, ox, oy - 1, outline, false);
            g.drawString(font, run, ox, oy + 1, outline, false);
            g.drawString(font, run, ox, oy, fillC, false);
        });
    }

    // ── HERO — the color-fill + hard-outline dominant words ──────────

    /** Hero word: fixed 2× scale with a hard outline. */
    public static int hero(GuiGraphics g, String s, float x, float y, int fill, int outline) {
        return scaledOutlined(g, s, x, y, 2.0f, fill, outline);
    }

    /** Centered hero word. */
    public static int heroCentered(GuiGraphics g, String s, float cx, float y, int fill, int outline) {
        return hero(g, s, cx - scaledWidth(s, 2.0f) / 2f, y, fill, outline);
    }

    /** True when the string fits a span at the hero scale. */
    public static boolean heroFits(String s, int maxWidth) {
        return scaledWidth(s, 2.0f) <= maxWidth;
    }

    /** Mini face. */
    public static int mini(GuiGraphics g, String s, float x, float y, int argb) {
        return mini(g, s, x, y, argb, null);
    }

    /** Mini face with optional cached-label slot. */
    public static int mini(GuiGraphics g, String s, float x, float y, int argb, @Nullable TextCache.Slot slot) {
        // Mini text is drawn two units above y.
        final float mx = Ui.snap(x), my = Ui.snap(y - 2);
        final int color = opaqueEnough(argb);
        // A replay returns slot.aux, the advance stored when the slot was last drawn without
        // replay, so that store must stay in place.
        if (TextCache.tryReplay(g, slot, s, mx, my, color, false)) return slot.aux;
        final MutableComponent text = miniText(s);
        TextCache.drawKeyed(g, font(), s, text.getVisualOrderText(), mx, my, color, false, slot);
        final int advance = font().width(text);
        if (slot != null) slot.aux = advance;
        return advance;
    }

    /** Mini face with a hard outline. */
    public static int miniOutlined(GuiGraphics g, String s, float x, float y, int fill) {
        final MutableComponent text = miniText(s);
        final FormattedCharSequence run = text.getVisualOrderText();
        final Font font = font();
        // Uses the fine ring on smooth faces and a full one-unit ring otherwise.
        ring(g, font, run, Ui.snap(x), Ui.snap(y - 2), opaqueEnough(fill), 0xFF05040C, smooth() ? outlineStep() : 1f);
        return font.width(text);
    }

    public static void miniRight(GuiGraphics g, String s, float rightX, float y, int argb) {
        mini(g, s, rightX - (miniWidth(s) - 1), y, argb);
    }

    public static void miniCentered(GuiGraphics g, String s, float cx, float y, int argb) {
        mini(g, s, cx - (miniWidth(s) - 1) / 2f, y, argb);
    }

    // ── Heading face paints ────────────────────────────────────────────

    /** Heading with optional hard shadow. */
    public static int heading(GuiGraphics g, Component s, float x, float y, int argb, int size, boolean shadow) {
        final MutableComponent text = headingText(s, size);
        final FormattedCharSequence run = text.getVisualOrderText();
        final Font font = font();
        // y is treated as the baseline; the run is drawn 7 units above it.
        final float hx = Ui.snap(x), hy = Ui.snap(y - 7);
        if (shadow) {
            SpriteBatch.managed(g, () -> {
                // The shadow sits half a unit right and one unit down, at 90% alpha.
                g.drawString(font, run, Ui.snap(hx + 0.5f), hy + 1f, Palette.alpha(0xFF150D02, 0.9f), false);
                g.drawString(font, run, hx, hy, opaqueEnough(argb), false);
            });
        } else {
            g.drawString(font, run, hx, hy, opaqueEnough(argb), false);
        }
        return font.width(text);
    }

    public static int heading(GuiGraphics g, String s, float x, float y, int argb, int size) {
        return heading(g, Component.literal(s), x, y, argb, size, true);
    }

    /** Top-down gold gradient stops for {@link #goldHeading}. */
    public static final int[] TITLE_GOLD = {0xFFFFF6D0, 0xFFF3CF6A, 0xFFD59E36, 0xFFF6D980};
    public static final float[] TITLE_GOLD_STOPS = {0f, 0.35f, 0.72f, 1f};

    /**
     * Gold heading: a dark drop offset by one pixel, then the tracked title painted row by row,
     * each one-pixel row clipped and tinted from the vertical gold gradient. Returns the tracked width.
     */
    public static float goldHeading(GuiGraphics g, String s, float x, float y, int size, float gap) {
        final net.minecraft.resources.ResourceLocation face = headingFont(size);
        final float hh = size * 0.72f;
        final float top = y - hh - 0.5f;
        final float strip = Ui.px();
        final float[] width = new float[1];
        SpriteBatch.managed(g, () -> {
            // The drop is drawn first because its returned width sizes every row's clip rectangle.
            width[0] = drawTracked(g, s, x + strip, y - 7 + 1, face, gap, 0xE6120A00);
            // Covers the cap height plus margin in one-Ui.px() strips. At size 10 with a step of
            // 0.5, hh = 7.2 and the count is ceil(8.7 / 0.5) = 18.
            final int rows = (int) Math.ceil((hh + 1.5f) / strip);
            for (int r = 0; r < rows; r++) {
                final float rowY = top + r * strip;
                // Rows past hh clamp to t = 1 and take the last gradient stop.
                final float t = Math.max(0f, Math.min(1f, (rowY - top) / hh));
                final int color = Palette.stop(TITLE_GOLD, TITLE_GOLD_STOPS, t);
                // The clip reaches 2 units left and 4 units right of the measured width, so glyph
                // overhang is not cut off.
                Draw.clip(g, x - 2, rowY, x + width[0] + 4, rowY + strip);
                drawTracked(g, s, x, y - 7, face, gap, color);
                Draw.unclip(g);
            }
        });
        return width[0];
    }

    /** Tracked width for a {@link #goldHeading} caller's centering math. */
    public static float trackedWidth(String s, int size, float gap) {
        final net.minecraft.client.gui.Font f = font();
        final net.minecraft.network.chat.Style hs = net.minecraft.network.chat.Style.EMPTY.withFont(headingFont(size));
        int[] cps = s.codePoints().toArray();
        float w = 0;
        for (int i = 0; i < cps.length; i++) {
            final String g = new String(Character.toChars(cps[i]));
            // The gap is added between glyphs only, matching drawTracked's return of the pen
            // position minus one trailing gap.
            w += f.width(net.minecraft.network.chat.Component.literal(g).withStyle(hs)) + (i < cps.length - 1 ? gap : 0);
        }
        return w;
    }

    private static float drawTracked(GuiGraphics g, String s, float x, float y, net.minecraft.resources.ResourceLocation face, float gap, int argb) {
        final net.minecraft.client.gui.Font f = font();
        final net.minecraft.network.chat.Style hs = net.minecraft.network.chat.Style.EMPTY.withFont(face);
        // With no gap, the whole string is drawn and measured as one run.
        if (gap == 0f) {
            final net.minecraft.network.chat.MutableComponent cglyph = net.minecraft.network.chat.Component.literal(s).withStyle(hs);
            g.drawString(f, cglyph.getVisualOrderText(), Ui.snap(x), Ui.snap(y), argb, false);
            return f.width(cglyph);
        }
        final float[] pen = {x};
        SpriteBatch.managed(g, () -> {
            for (int cp : s.codePoints().toArray()) {
                final net.minecraft.network.chat.MutableComponent glyph = net.minecraft.network.chat.Component.literal(new String(Character.toChars(cp))).withStyle(hs);
                // Each glyph's pen position is snapped separately, so drift does not build up
                // across the string.
                g.drawString(f, glyph.getVisualOrderText(), Ui.snap(pen[0]), Ui.snap(y), argb, false);
                pen[0] += f.width(glyph) + gap;
            }
        });
        return pen[0] - x - gap;
    }

    /**
     * Simple tracked text: {@code gap} extra px after every glyph advance, each glyph drawn
     * one at a time in the caller's color. Returns the tracked width.
     */
    public static float tracked(GuiGraphics g, String s, float x, float y,
                                net.minecraft.resources.ResourceLocation face, float gap, int argb) {
        final net.minecraft.client.gui.Font f = font();
        final net.minecraft.network.chat.Style hs = net.minecraft.network.chat.Style.EMPTY.withFont(face);
        final int color = opaqueEnough(argb);
        final float[] pen = {x};
        SpriteBatch.managed(g, () -> {
            for (int cp : s.codePoints().toArray()) {
                final net.minecraft.network.chat.MutableComponent glyph = net.minecraft.network.chat.Component.literal(new String(Character.toChars(cp))).withStyle(hs);
                // This variant draws at unsnapped positions and advances by the float splitter
                // width.
                g.drawString(f, glyph.getVisualOrderText(), pen[0], y, color, false);
                pen[0] += f.getSplitter().stringWidth(glyph) + gap;
            }
        });
        return pen[0] - x - gap;
    }

    /** Tracked width for a {@link #tracked} caller's centering math. */
    public static float trackedWidth(String s, net.minecraft.resources.ResourceLocation face, float gap) {
        final net.minecraft.client.gui.Font f = font();
        final net.minecraft.network.chat.Style hs = net.minecraft.network.chat.Style.EMPTY.withFont(face);
        float w = 0;
        int n = 0;
        for (int cp : s.codePoints().toArray()) {
            // Measures with the splitter, as tracked() does, so the two widths agree.
            w += f.getSplitter().stringWidth(net.minecraft.network.chat.Component.literal(new String(Character.toChars(cp))).withStyle(hs));
            n++;
        }
        return w + gap * Math.max(0, n - 1);
    }

    /** Centered heading. */
    public static void headingCentered(GuiGraphics g, Component s, float cx, float y, int argb, int size) {
        final int width = font().width(headingText(s, size));
        heading(g, s, cx - width / 2f, y, argb, size, true);
    }

    /** Label followed by its value on one line; returns the right edge. */
    public static int sage(GuiGraphics g, Component label, Component value, float x, float y) {
        draw(g, label, x, y, 0xFF8FF3FF, false);
        // The value starts 3 units after the label's advance.
        final float valueX = x + font().width(label) + 3;
        draw(g, value, valueX, y, 0xFFEFE6CF, false);
        return (int) (valueX + font().width(value));
    }

    // ── Clip-before-paint helpers ──────────────────────────────────────

    /**
     * Draw {@code s} left-anchored at {@code x}, but clipped to {@code [x, x+maxWidth)} if it
     * would overflow. Fitting strings draw exactly like {@code draw()}. No ellipses.
     */
    public static void clipped(GuiGraphics g, Component s, float x, float y, int maxWidth,
                               int argb, boolean shadow) {
        // A non-positive width or a null component draws nothing.
        if (maxWidth <= 0 || s == null) return;
        if (font().width(s) <= maxWidth) {
            draw(g, s, x, y, argb, shadow);
            return;
        }
        // The clip extends 4 units above and 13 below y so ascenders, descenders and the shadow
        // are kept.
        Draw.clip(g, x, y - 4, x + maxWidth, y + 13);
        draw(g, s, x, y, argb, shadow);
        Draw.unclip(g);
    }

    /**
     * Shortens text to fit {@code maxWidth}, ending it with an ellipsis.
     */
    public static String ellipsize(String s, int maxWidth) {
        final Font font = font();
        if (font.width(s) <= maxWidth) return s;
        final String ell = "\u2026"; // one true ellipsis glyph (U+2026)
        // Room for the ellipsis is reserved first; if maxWidth is smaller than it, only the
        // ellipsis is returned.
        return font.plainSubstrByWidth(s, Math.max(0, maxWidth - font.width(ell))) + ell;
    }

    /**
     * Zero alpha is treated as fully opaque; an alpha below 4 is raised to 4 so the text
     * still paints. Other colors pass through.
     */
    public static int opaqueEnough(int argb) {
        final int alpha = (argb >>> 24) & 0xff;
        // A colour written without alpha, such as 0x00FFFFFF, becomes 0xFFFFFFFF.
        if (alpha == 0) return argb | 0xff000000;
        // 0x02FFFFFF becomes 0x04FFFFFF; the RGB bits are kept.
        if (alpha < 4) return (argb & 0x00ffffff) | (0x04 << 24);
        return argb;
    }
}
