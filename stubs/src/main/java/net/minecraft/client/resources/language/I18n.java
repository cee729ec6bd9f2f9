// Stand-in for the game's translation shortcut: the current language's string, formatted with the arguments.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;
import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    /** A missing key comes back as the key itself; a bad format string comes back unformatted. */
    public static String get(String key, Object... args) {
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            return args.length == 0 ? pattern : String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
