// Stand-in for the game's text measurer: sums a per-code-point width (from the Font) over styled text.
package net.minecraft.client;

import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class StringSplitter {
    private final WidthProvider widths;

    public StringSplitter(WidthProvider widths) { this.widths = widths; }

    public float stringWidth(FormattedText text) {
        float[] width = {0};
        text.visit((style, run) -> {
            width[0] += stringWidth(FormattedCharSequence.forward(run, style));
            return Optional.empty();
        }, Style.EMPTY);
        return width[0];
    }

    public float stringWidth(FormattedCharSequence text) {
        float[] width = {0};
        text.accept((index, style, codePoint) -> {
            width[0] += widths.getWidth(codePoint, style);
            return true;
        });
        return width[0];
    }

    /** The advance of one code point in one style. */
    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }
}
