// Stand-in for the game's styled, visually ordered text: feeds its characters to a sink until it says stop.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** False when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    /** The code points of text, left to right, all in one style. */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
