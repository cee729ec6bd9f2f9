// Stand-in for the game's font renderer: fixed metrics (6 px a character, 7 when bold, 9 px a line), no glyphs drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    /** Every character advances the same, so layouts come out the same everywhere. */
    private static final int ADVANCE = 6;

    public final int lineHeight = 9;
    private final Function<ResourceLocation, FontSet> fonts;
    private final StringSplitter splitter = new StringSplitter((codePoint, style) -> advance(style));

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        this.fonts = fonts;
    }

    public enum DisplayMode {
        NORMAL
    }

    /** One character of styled text, as the wrapping below walks it. */
    private record Glyph(int codePoint, Style style) {
    }

    private static int advance(Style style) {
        return style.isBold() ? ADVANCE + 1 : ADVANCE;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** Text is laid out left to right only. */
    public boolean isBidirectional() {
        return false;
    }

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(FormattedText text) {
        return glyphs(text).stream().mapToInt(glyph -> advance(glyph.style())).sum();
    }

    public int width(FormattedCharSequence text) {
        int[] width = {0};
        text.accept((index, style, codePoint) -> {
            width[0] += advance(style);
            return true;
        });
        return width[0];
    }

    private static List<Glyph> glyphs(FormattedText text) {
        List<Glyph> glyphs = new ArrayList<>();
        text.visit((style, piece) -> {
            piece.codePoints().forEach(codePoint -> glyphs.add(new Glyph(codePoint, style)));
            return Optional.empty();
        }, Style.EMPTY);
        return glyphs;
    }

    /** The longest start of the string that fits in {@code width}. */
    public String plainSubstrByWidth(String text, int width) {
        int end = 0;
        for (int used = ADVANCE; end < text.length() && used <= width; used += ADVANCE) {
            end += Character.charCount(text.codePointAt(end));
        }
        return text.substring(0, end);
    }

    /** The longest start of the text that fits in {@code width}, each character keeping its style. */
    public FormattedText substrByWidth(FormattedText text, int width) {
        MutableComponent result = Component.empty();
        for (Glyph glyph : glyphs(text)) {
            width -= advance(glyph.style());
            if (width < 0) {
                break;
            }
            result.append(Component.literal(Character.toString(glyph.codePoint())).withStyle(glyph.style()));
        }
        return result;
    }

    /**
     * Wraps at spaces (a word longer than the line is cut) and at line breaks. The space a line breaks at
     * is dropped; empty text gives one empty line.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Glyph> glyphs = glyphs(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        int space = -1;
        int used = 0;
        for (int i = 0; i < glyphs.size(); i++) {
            Glyph glyph = glyphs.get(i);
            if (glyph.codePoint() == '\n') {
                lines.add(line(glyphs, start, i));
                start = i + 1;
                space = -1;
                used = 0;
            } else if (used + advance(glyph.style()) > maxWidth && i > start) {
                lines.add(line(glyphs, start, space > start ? space : i));
                start = space > start ? space + 1 : i;
                space = -1;
                used = 0;
                i = start - 1;
            } else {
                if (glyph.codePoint() == ' ') {
                    space = i;
                }
                used += advance(glyph.style());
            }
        }
        lines.add(line(glyphs, start, glyphs.size()));
        return lines;
    }

    private static FormattedCharSequence line(List<Glyph> glyphs, int from, int to) {
        List<Glyph> line = List.copyOf(glyphs.subList(from, to));
        return sink -> {
            for (int i = 0; i < line.size(); i++) {
                if (!sink.accept(i, line.get(i).style(), line.get(i).codePoint())) {
                    return false;
                }
            }
            return true;
        };
    }

    /**
     * No glyph quads are built (no glyph atlas is rebuilt; GuiGraphics records the text instead). Returns
     * where the text ends, one further with a shadow, as the game does.
     */
    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) (x + width(text)) + (shadow ? 1 : 0);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getVisualOrderText(), x, y, color, shadow, pose, buffers, mode, backgroundColor,
                packedLight);
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight, boolean bidirectional) {
        return drawInBatch(FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, shadow, pose, buffers, mode,
                backgroundColor, packedLight);
    }
}
