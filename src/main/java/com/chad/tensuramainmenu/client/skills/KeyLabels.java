/*
 * Turns key bindings into short HUD labels of a few characters, such as "C-F3" or "LMB". The
 * mapping overload packs key type, modifier and key code into one long, memoizes the modifier
 * prefix joined with the key label under that long, and delegates to the key overload. The key
 * overload tries mouse buttons first, then a fixed GLFW keysym table, then the key's own display
 * name cut to three characters. clearCache empties the memo so labels can be rebuilt.
 */
package com.chad.tensuramainmenu.client.skills;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

/**
 * Compact key labels for HUD slots. Memoized cache, clearable on reload.
 */
public final class KeyLabels {
    /**
     * Keyed by the packed id from of(KeyMapping); a cached label is kept even if the key's display
     * name later changes, until clearCache runs.
     */
    private static final Map<Long, String> CACHE = new HashMap<>();

    private KeyLabels() {}

    /** Compact label for a binding (with modifier prefix), or "" when unbound. */
    public static String of(@Nullable KeyMapping mapping) {
        if (mapping == null || mapping.isUnbound()) return "";
        InputConstants.Key key = mapping.getKey();
        KeyModifier mod = mapping.getKeyModifier();
        // Bits 40 and up hold the key type ordinal, bits 32-39 the modifier (0 for null, else
        // ordinal + 1 so null and the first constant differ), and the low 32 bits the key code;
        // the mask keeps a negative code from filling the upper bits. E.g. type ordinal 0, null
        // modifier and code 65 give id 65.
        long id = (((long) key.getType().ordinal()) << 40)
                | ((long) (mod == null ? 0 : mod.ordinal() + 1) << 32)
                | (key.getValue() & 0xFFFFFFFFL);
        String cached = CACHE.get(id);
        if (cached != null) return cached;
        // Both parts are looked up once per id, so later calls with the same binding cost one map
        // lookup.
        String label = prefix(mod) + of(key);
        CACHE.put(id, label);
        return label;
    }

    public static String of(InputConstants.Key key) {
        // A null key and UNKNOWN both yield the empty label, matching an unbound mapping.
        if (key == null || key.equals(InputConstants.UNKNOWN)) return "";
        int code = key.getValue();
        if (key.getType() == InputConstants.Type.MOUSE) {
            return switch (code) {
                case 0 -> "LMB";
                case 1 -> "RMB";
                case 2 -> "MMB";
                // Buttons past the middle one are numbered from one, so button code 3 becomes
                // "M4".
                default -> "M" + (code + 1);
            };
        }
        String named = keysym(code);
        if (named != null) return named;
        // Fallback for keys outside the table: a one-character name is upper-cased; longer names
        // lose spaces and are cut to three characters, e.g. "Ab Cd" becomes "ABCD", then "ABC".
        String display = key.getDisplayName().getString();
        if (display.length() == 1) return display.toUpperCase(Locale.ROOT);
        String compact = display.replace(" ", "").toUpperCase(Locale.ROOT);
        return compact.length() <= 3 ? compact : compact.substring(0, 3);
    }

    private static String prefix(@Nullable KeyModifier mod) {
        if (mod == null) return "";
        return switch (mod) {
            case CONTROL -> "C-";
            case SHIFT -> "S-";
            case ALT -> "A-";
            // Any other modifier constant adds no prefix.
            default -> "";
        };
    }

    @Nullable
    private static String keysym(int code) {
        // F1 to F25 and keypad 0 to 9 are contiguous GLFW code ranges, so the label is the offset,
        // e.g. GLFW_KEY_F1 + 4 gives "F5".
        if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25) return "F" + (code - GLFW.GLFW_KEY_F1 + 1);
        if (code >= GLFW.GLFW_KEY_KP_0 && code <= GLFW.GLFW_KEY_KP_9) return "N" + (code - GLFW.GLFW_KEY_KP_0);
        return switch (code) {
            case GLFW.GLFW_KEY_SPACE -> "SPC";
            case GLFW.GLFW_KEY_ESCAPE -> "ESC";
            case GLFW.GLFW_KEY_ENTER -> "ENT";
            case GLFW.GLFW_KEY_TAB -> "TAB";
            case GLFW.GLFW_KEY_BACKSPACE -> "BSP";
            case GLFW.GLFW_KEY_INSERT -> "INS";
            case GLFW.GLFW_KEY_DELETE -> "DEL";
            case GLFW.GLFW_KEY_RIGHT -> "RGT";
            case GLFW.GLFW_KEY_LEFT -> "LFT";
            case GLFW.GLFW_KEY_DOWN -> "DN";
            case GLFW.GLFW_KEY_UP -> "UP";
            case GLFW.GLFW_KEY_PAGE_UP -> "PGU";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "PGD";
            case GLFW.GLFW_KEY_HOME -> "HOM";
            case GLFW.GLFW_KEY_END -> "END";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "CAP";
            case GLFW.GLFW_KEY_SCROLL_LOCK -> "SCR";
            case GLFW.GLFW_KEY_NUM_LOCK -> "NUM";
            case GLFW.GLFW_KEY_PRINT_SCREEN -> "PRT";
            case GLFW.GLFW_KEY_PAUSE -> "PAU";
            case GLFW.GLFW_KEY_MENU -> "MNU";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "LSH";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "RSH";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "LCT";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "RCT";
            case GLFW.GLFW_KEY_LEFT_ALT -> "LAL";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "RAL";
            case GLFW.GLFW_KEY_LEFT_SUPER -> "LWN";
            case GLFW.GLFW_KEY_RIGHT_SUPER -> "RWN";
            case GLFW.GLFW_KEY_KP_DIVIDE -> "N/";
            case GLFW.GLFW_KEY_KP_MULTIPLY -> "N*";
            case GLFW.GLFW_KEY_KP_SUBTRACT -> "N-";
            case GLFW.GLFW_KEY_KP_ADD -> "N+";
            case GLFW.GLFW_KEY_KP_DECIMAL -> "N.";
            case GLFW.GLFW_KEY_KP_EQUAL -> "N=";
            case GLFW.GLFW_KEY_KP_ENTER -> "NEN";
            case GLFW.GLFW_KEY_GRAVE_ACCENT -> "`";
            // Null for any unlisted code, so of(Key) falls back to the display name.
            default -> null;
        };
    }

    /**
     * Drops every memoized label, so the next of(KeyMapping) rebuilds it from current display
     * names.
     */
    public static void clearCache() {
        CACHE.clear();
    }
}
