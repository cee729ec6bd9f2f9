// Stand-in for the game's styled text: anything that can be walked as (style, string) runs.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Walks the runs with their styles resolved over {@code style}; a present result stops the walk. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    /** The plain text of all runs, styles dropped. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((style, run) -> {
            text.append(run);
            return Optional.empty();
        }, Style.EMPTY);
        return text.toString();
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
