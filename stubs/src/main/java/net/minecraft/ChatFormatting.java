// Stand-in for the game's chat formatting codes: the colours and the text formats a Style can apply.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), RED(0xFF5555),
    OBFUSCATED(null), BOLD(null), STRIKETHROUGH(null), UNDERLINE(null), ITALIC(null), RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The RGB of a colour code; null for the formats and RESET. */
    public Integer getColor() { return color; }
}
