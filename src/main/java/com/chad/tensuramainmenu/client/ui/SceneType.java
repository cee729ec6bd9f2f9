/*
 * Draws components with bundled TrueType fonts and returns false whenever the caller should fall
 * back to the game font. Fonts load lazily per Face, and text layouts sit in a 128-entry LRU cache
 * keyed by generation, face, text with colour ranges, and cap height and width in device pixels.
 * Each layout is rasterised through MaskTextures into alpha masks: channel 0 holds all the ink and
 * each later channel holds one distinct colour. reload() clears both caches and bumps the
 * generation, and a failure disables the path until the next reload.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.joml.Matrix4f;

/**
 * Title-scene typography: TrueType text rasterised into mask sprites, one mask
 * per colour. Styled components (bold, italic, obfuscated, underlined,
 * strikethrough) stay on the game font.
 */
public final class SceneType {
    public enum Face { DISPLAY, TITLE, BODY, LABEL, UI }

    /**
     * Antialiased, fractional-metrics context, matching the hints used when rasterising.
     */
    private static final FontRenderContext METRICS = new FontRenderContext(null, true, true);
    private static final Map<Face, Font> FONTS = new EnumMap<>(Face.class);
    /**
     * Access-ordered map that evicts its least recently used run once it holds more than 128.
     */
    private static final Map<Key, Run> RUNS = new LinkedHashMap<>(64, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<Key, Run> eldest) { return size() > 128; }
    };
    /**
     * Part of every Key and sprite name, so runs and masks from before a reload never match again.
     */
    private static int generation;
    /**
     * Set by any exception or linkage error in draw; it keeps draw returning false until reload().
     */
    private static boolean failed;

    /**
     * Character range [start, end) with its RGB, or null to use the caller's colour.
     */
    private record Tone(int start, int end, Integer rgb) { }
    private record Ink(String text, List<Tone> tones) { }
    /**
     * Cap and room are measured in device pixels, not GUI units.
     */
    private record Key(int generation, Face face, Ink ink, int cap, int room) { }
    /**
     * left and top are the raster's offsets from the baseline origin, advance is the layout
     * advance, and cap is the cap height left after any shrinking.
     */
    private record Run(
        Ink ink, Font font, TextLayout layout, int width, int height, float advance,
        int left, int top, float cap
    ) { }

    private SceneType() { }

    public static void reload() {
        FONTS.clear();
        RUNS.clear();
        generation++;
        failed = false;
    }

    private static Font font(Face face) throws Exception {
        Font font = FONTS.get(face);
        if (font != null) return font;
        String file = switch (face) {
            case DISPLAY -> "cinzel_bold.ttf";
            case TITLE -> "cormorant_garamond_semibold.ttf";
            case BODY -> "libre_baskerville.ttf";
            case LABEL -> "cinzel_medium.ttf";
            case UI -> "roboto_condensed.ttf";
        };
        // Errors while opening or parsing propagate to draw's catch block, which disables this
        // path.
        try (InputStream stream = Minecraft.getInstance().getResourceManager()
            .open(TensuraInterface.id("font/" + file))) {
            Font loaded = Font.createFont(Font.TRUETYPE_FONT, stream);
            FONTS.put(face, loaded);
            return loaded;
        }
    }

    private static Ink ink(Component text) {
        StringBuilder value = new StringBuilder();
        List<Tone> tones = new ArrayList<>();
        // A one-element array lets the visitor lambda clear the flag.
        boolean[] stable = {true};
        text.visit((style, part) -> {
            // A single styled part sends the whole component to the game font, because ink() then
            // returns null.
            if (style.isBold() || style.isItalic() || style.isObfuscated()
                    || style.isUnderlined() || style.isStrikethrough()) {
                stable[0] = false;
            }
            // Empty parts are skipped so no zero-length tone is recorded.
            if (!part.isEmpty()) {
                int start = value.length();
                value.append(part);
                tones.add(new Tone(start, value.length(),
                    style.getColor() == null ? null : style.getColor().getValue()));
            }
            // An empty result keeps the visit going through every part.
            return Optional.empty();
        }, Style.EMPTY);
        return stable[0] ? new Ink(value.toString(), List.copyOf(tones)) : null;
    }

    private static Font sized(Font font, float size) {
        return font.deriveFont(Map.of(
            TextAttribute.SIZE, size,
            TextAttribute.KERNING, TextAttribute.KERNING_ON,
            TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON));
    }

    private static Run prepare(Ink ink, Font source, int requestedCap, int room) {
        // Cap height per point of size, measured at size 100 for precision; dividing the requested
        // cap by it gives the point size, so a ratio of 0.7 and a cap of 14 gives size 20.
        float naturalCap = (float) source.deriveFont(100f)
            .createGlyphVector(METRICS, "H").getVisualBounds().getHeight() / 100f;
        float cap = requestedCap;
        Font font = sized(source, cap / Math.max(0.1f, naturalCap));
        TextLayout layout = new TextLayout(ink.text, font, METRICS);
        Rectangle2D bounds = layout.getBounds();
        // Ink width covers the advance or the right overhang, whichever is larger, plus any left
        // overhang.
        float inkWidth = Math.max(layout.getAdvance(), (float)bounds.getMaxX())
            - Math.min(0, (float)bounds.getMinX());
        // At most four shrink passes, each aiming slightly under the room: with room 100 and ink
        // 120 the factor is about 0.827.
        for (int tries = 0; inkWidth > room && tries < 4; tries++) {
            // Shrink until the ink fits the room.
            float factor = Math.max(0.25f, room - 0.75f) / inkWidth;
            cap *= factor;
            font = font.deriveFont(font.getSize2D() * factor);
            layout = new TextLayout(ink.text, font, METRICS);
            bounds = layout.getBounds();
            inkWidth = Math.max(layout.getAdvance(), (float)bounds.getMaxX())
                - Math.min(0, (float)bounds.getMinX());
        }
        // Two pixels of padding on every side, and the top always reaches at least one cap height
        // above the baseline.
        int left = (int)Math.floor(Math.min(0, bounds.getMinX())) - 2;
        int top = (int)Math.floor(Math.min(-cap, bounds.getMinY())) - 2;
        int width = Math.max(1, (int)Math.ceil(Math.max(layout.getAdvance(), bounds.getMaxX())) - left + 2);
        int height = Math.max(1, (int)Math.ceil(Math.max(0, bounds.getMaxY())) - top + 2);
        return new Run(ink, font, layout, width, height, layout.getAdvance(), left, top, cap);
    }

    /**
     * Distinct tone colours in order of first appearance; null counts as one colour.
     */
    private static List<Integer> colours(Ink ink) {
        List<Integer> result = new ArrayList<>();
        for (Tone tone : ink.tones) if (!result.contains(tone.rgb)) result.add(tone.rgb);
        return result;
    }

    /**
     * Channel 0 is the whole text; each channel after that draws only the ranges in its colour and
     * leaves the rest transparent, and a single-colour text reuses the full layout. Values are
     * per-pixel alpha in 0..1, row by row.
     */
    private static float[][] raster(Run run) {
        List<Integer> colours = colours(run.ink);
        float[][] channels = new float[colours.size() + 1][];
        for (int index = 0; index < channels.length; index++) {
            BufferedImage image = new BufferedImage(run.width, run.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            try {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                graphics.setColor(Color.WHITE);
                TextLayout drawn = run.layout;
                if (index > 0 && colours.size() > 1) {
                    AttributedString monochrome = new AttributedString(run.ink.text);
                    monochrome.addAttribute(TextAttribute.FONT, run.font);
                    Integer wanted = colours.get(index - 1);
                    for (Tone tone : run.ink.tones) {
                        monochrome.addAttribute(TextAttribute.FOREGROUND,
                            Objects.equals(wanted, tone.rgb) ? Color.WHITE : new Color(0, true),
                            tone.start, tone.end);
                    }
                    drawn = new TextLayout(monochrome.getIterator(), METRICS);
                }
                // The offset by -left and -top moves the baseline origin inside the image.
                drawn.draw(graphics, -run.left, -run.top);
            } finally {
                graphics.dispose();
            }
            int[] pixels = image.getRGB(0, 0, run.width, run.height, null, 0, run.width);
            channels[index] = new float[pixels.length];
            for (int pixel = 0; pixel < pixels.length; pixel++) {
                // Only the alpha byte is kept, scaled to 0..1.
                channels[index][pixel] = (pixels[pixel] >>> 24) / 255f;
            }
        }
        return channels;
    }

    /**
     * Maps the value to device pixels through scale, translate and guiScale, rounds, and maps
     * back; value 10.3 at scale 1, translate 0 and guiScale 2 gives 20.6, then 21, then 10.5.
     */
    private static float snap(float value, float scale, float translate, float guiScale) {
        return (Math.round((value * scale + translate) * guiScale) / guiScale - translate) / scale;
    }

    public static boolean draw(
        GuiGraphics graphics, Component text, Face face, float x,
        float y, float room, float cap, int argb, boolean centered, boolean shadow
    ) {
        // False asks the caller to draw with the game font, while true means handled, including
        // when there is nothing visible to draw.
        if (UiFonts.choice() == UiFonts.Choice.PIXEL || failed) return false;
        if (text.getString().isBlank() || room <= 0 || cap <= 0 || (argb >>> 24) < 4) return true;
        Ink ink = ink(text);
        if (ink == null) return false;
        try {
            Font font = font(face);
            // Text holding any glyph this font lacks falls back.
            if (font.canDisplayUpTo(ink.text) != -1) return false;
            Matrix4f pose = graphics.pose().last().pose();
            float guiScale = (float)Ui.guiScale();
            // Only an unrotated, unsheared pose with equal, positive X and Y scale can use the
            // pixel-snapped masks.
            if (pose.m00() <= 0f || Math.abs(pose.m00() - pose.m11()) > 0.001f
                    || Math.abs(pose.m01()) > 0.001f || Math.abs(pose.m10()) > 0.001f
                    || guiScale * pose.m00() < 0.01f) return false;
            // Device pixels per GUI unit.
            float pixels = guiScale * pose.m00();
            Key key = new Key(generation, face, ink, Math.max(1, Math.round(cap * pixels)),
                Math.max(1, Math.round(room * pixels)));
            Run run = RUNS.computeIfAbsent(key, runKey -> prepare(
                runKey.ink, font, runKey.cap, runKey.room));
            // The sprite is named after the key, so each distinct key gets its own mask, and
            // raster only runs when MaskTextures asks for it.
            MaskTextures.Sprite sprite = MaskTextures.get(
                "scene-type:" + key, run.width, run.height, () -> raster(run));
            // Centring subtracts half the advance in GUI units, the origin is snapped to a device
            // pixel, and the whole-pixel raster offset is added back.
            float left = snap(x - (centered ? run.advance / pixels * 0.5f : 0f), pose.m00(), pose.m30(), guiScale)
                + run.left / pixels;
            // y is the top of the cap height: the baseline lies one cap below it, and the snapped
            // top edge sits run.top pixels above the baseline.
            float top = snap(y + (run.top + run.cap) / pixels, pose.m11(), pose.m31(), guiScale);
            float opacity = (argb >>> 24) / 255f;
            // The shadow reuses channel 0, one device pixel down and to the right, in a dark
            // colour at 65% of the text opacity.
            if (shadow) {
                MaskTextures.draw(graphics, sprite, 0, left + 1f / pixels, top + 1f / pixels,
                    run.width / pixels, run.height / pixels, 0xFF020A18, opacity * 0.65f);
            }
            List<Integer> colours = colours(ink);
            // Colour channels start at index 1 because index 0 is the combined mask; a null colour
            // draws in the caller's argb.
            for (int mask = 0; mask < colours.size(); mask++) {
                MaskTextures.draw(graphics, sprite, mask + 1, left, top,
                    run.width / pixels, run.height / pixels,
                    colours.get(mask) == null ? argb : colours.get(mask), opacity);
            }
            return true;
        } catch (Exception | LinkageError exception) {
            failed = true;
            TensuraInterface.LOG.warn("Scene outline lettering unavailable; using the game font renderer", exception);
            return false;
        }
    }
}
