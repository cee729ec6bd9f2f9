// Stand-in for the game's per-character text visitor: (index, style, code point) -> keep going?
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
