// Stand-in for the game's translated component contents: a language key and its arguments, resolved on each walk.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    /** {@code %s}, {@code %2$s} and {@code %%}: the only placeholders language files use. */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }

    /**
     * Looks the key up now rather than once, so a language change shows on the next walk. A missing key
     * shows the key itself; a placeholder without an argument stays as written.
     */
    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        String format = Language.getInstance().getOrDefault(key);
        Matcher m = PLACEHOLDER.matcher(format);
        int at = 0;
        int next = 0;
        while (m.find()) {
            Optional<T> result = text(consumer, style, format.substring(at, m.start()));
            if (result.isPresent()) {
                return result;
            }
            at = m.end();
            if (m.group(2).equals("%")) {
                result = text(consumer, style, "%");
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) {
                    result = text(consumer, style, m.group());
                } else if (args[index] instanceof FormattedText arg) {
                    result = arg.visit(consumer, style);
                } else {
                    result = text(consumer, style, String.valueOf(args[index]));
                }
            }
            if (result.isPresent()) {
                return result;
            }
        }
        return text(consumer, style, format.substring(at));
    }

    private static <T> Optional<T> text(FormattedText.StyledContentConsumer<T> consumer, Style style, String run) {
        return run.isEmpty() ? Optional.empty() : consumer.accept(style, run);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override
    public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
