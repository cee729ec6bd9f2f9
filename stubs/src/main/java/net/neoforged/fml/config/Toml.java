// Stand-in helper (no loader counterpart): reads the flat TOML the configs use - [table] headers,
// key = value with booleans, integers, floats, "strings" and one-line [arrays] - and quotes strings
// for writing. The loader uses a TOML library; none is served here.
package net.neoforged.fml.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Toml {
    private Toml() {
    }

    /** Every key of the file, dotted with its table ("general.enabled"); lines it cannot read are skipped. */
    public static Map<String, Object> read(Path file) throws IOException {
        Map<String, Object> values = new LinkedHashMap<>();
        String table = "";
        for (String raw : Files.readAllLines(file)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                int end = line.indexOf(']');
                if (end > 0) table = line.substring(1, end).strip().replace("\"", "") + ".";
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            Object value = value(line.substring(eq + 1).strip());
            if (value != null) values.put(table + line.substring(0, eq).strip().replace("\"", ""), value);
        }
        return values;
    }

    private static Object value(String text) {
        if (text.startsWith("\"")) return string(text);
        if (text.startsWith("[")) {
            int end = text.lastIndexOf(']');
            if (end < 0) return null;
            List<Object> items = new ArrayList<>();
            for (String item : text.substring(1, end).split(",")) {
                Object value = item.isBlank() ? null : value(item.strip());
                if (value != null) items.add(value);
            }
            return items;
        }
        int hash = text.indexOf('#');
        if (hash >= 0) text = text.substring(0, hash).strip();
        if (text.equals("true") || text.equals("false")) return Boolean.valueOf(text);
        try {
            return Long.parseLong(text.replace("_", ""));
        } catch (NumberFormatException notInteger) {
            try {
                return Double.parseDouble(text.replace("_", ""));
            } catch (NumberFormatException notNumber) {
                return null;
            }
        }
    }

    /** A basic "..." string with \" \\ \n \t escapes; null when it is not closed. */
    private static String string(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') return out.toString();
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
            } else {
                out.append(c);
            }
        }
        return null;
    }

    /** The TOML form of a value: strings quoted and escaped, everything else as written by toString. */
    public static String format(Object value) {
        if (!(value instanceof String text)) return String.valueOf(value);
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t") + '"';
    }
}
