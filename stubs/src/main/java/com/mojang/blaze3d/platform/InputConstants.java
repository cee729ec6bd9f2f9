// Stand-in for the game's input table: GLFW key codes and value-equal keys named like key.keyboard.a.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_F = 70;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_DELETE = 261;
    public static final int KEY_PAGEUP = 266;
    public static final int KEY_PAGEDOWN = 267;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;

    /** GLFW codes of the named keyboard keys; letters, digits, F-keys and keypad digits are added below. */
    private static final String NAMED = "-1 unknown,32 space,39 apostrophe,44 comma,45 minus,46 period,47 slash,"
            + "59 semicolon,61 equal,91 left.bracket,92 backslash,93 right.bracket,96 grave.accent,161 world.1,"
            + "162 world.2,256 escape,257 enter,258 tab,259 backspace,260 insert,261 delete,262 right,263 left,"
            + "264 down,265 up,266 page.up,267 page.down,268 home,269 end,280 caps.lock,281 scroll.lock,"
            + "282 num.lock,283 print.screen,284 pause,330 keypad.decimal,331 keypad.divide,332 keypad.multiply,"
            + "333 keypad.subtract,334 keypad.add,335 keypad.enter,336 keypad.equal,340 left.shift,"
            + "341 left.control,342 left.alt,343 left.win,344 right.shift,345 right.control,346 right.alt,"
            + "347 right.win,348 menu";
    private static final Map<Integer, String> NAMES = new HashMap<>();
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        for (String entry : NAMED.split(",")) {
            name(Integer.parseInt(entry.substring(0, entry.indexOf(' '))), entry.substring(entry.indexOf(' ') + 1));
        }
        for (char c = 'a'; c <= 'z'; c++) name(Character.toUpperCase(c), String.valueOf(c));
        for (int d = 0; d <= 9; d++) {
            name(48 + d, String.valueOf(d));
            name(320 + d, "keypad." + d);
        }
        for (int f = 1; f <= 25; f++) name(289 + f, "f" + f);
    }

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    private static void name(int code, String name) {
        NAMES.put(code, name);
        CODES.put(name, code);
    }

    /** A key press as GLFW reports it: the key code, or the scancode when GLFW has no code for the key. */
    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** The key with this saved name (key.keyboard.a, key.mouse.left, key.mouse.4, scancode.38); others throw. */
    public static Key getKey(String name) {
        if (name.startsWith("key.keyboard.") && CODES.containsKey(name.substring(13))) {
            return Type.KEYSYM.getOrCreate(CODES.get(name.substring(13)));
        }
        if (name.startsWith("key.mouse.")) {
            return Type.MOUSE.getOrCreate(switch (name.substring(10)) {
                case "left" -> 0;
                case "right" -> 1;
                case "middle" -> 2;
                default -> Integer.parseInt(name.substring(10)) - 1;
            });
        }
        if (name.startsWith("scancode.")) return Type.SCANCODE.getOrCreate(Integer.parseInt(name.substring(9)));
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public synchronized Key getOrCreate(int value) {
            // Not computeIfAbsent: naming a key may first initialise InputConstants, which creates UNKNOWN here.
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value, switch (this) {
                    case KEYSYM -> "key.keyboard." + NAMES.getOrDefault(value, "unknown");
                    case SCANCODE -> "scancode." + value;
                    case MOUSE -> "key.mouse." + (value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle"
                            : String.valueOf(value + 1));
                });
                keys.put(value, key);
            }
            return key;
        }
    }

    /** A physical input; equal when type and value are equal (keys serve as map keys and are compared). */
    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        /**
         * Printable keys show their character, as the keyboard layout would; the rest their translated name, or,
         * where the language has none, the words of their name (key.keyboard.f6 reads F6, page.up Page Up).
         */
        public Component getDisplayName() {
            if (type == Type.KEYSYM && name.length() == "key.keyboard.a".length()) {
                return Component.literal(name.substring(13).toUpperCase(Locale.ROOT));
            }
            if (Language.getInstance().has(name)) {
                return Component.translatable(name);
            }
            StringBuilder words = new StringBuilder();
            for (String word : name.substring(name.indexOf('.', 4) + 1).split("\\.")) {
                words.append(words.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT))
                        .append(word.substring(1));
            }
            return Component.literal(words.toString());
        }

        @Override
        public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }

        @Override
        public int hashCode() { return type.hashCode() * 31 + value; }

        @Override
        public String toString() { return name; }
    }
}
