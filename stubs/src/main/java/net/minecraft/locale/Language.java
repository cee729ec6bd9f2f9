// Stand-in for the game's language table: the en_us strings of every namespace found on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");

    private final Map<String, String> strings;

    private Language(Map<String, String> strings) { this.strings = strings; }

    /** Loaded on first use, then always the same instance, so callers may cache by identity. */
    public static Language getInstance() { return Loaded.INSTANCE; }

    public boolean has(String key) { return strings.containsKey(key); }

    /** The string for {@code key}, or the key itself when no file defines it. */
    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }

    /** The runs of {@code text} in display order: left to right, since the stand-in has no right-to-left language. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> text.<Boolean>visit((style, run) -> FormattedCharSequence.forward(run, style).accept(sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), Style.EMPTY).isEmpty();
    }

    /**
     * Reads {@code assets/<ns>/lang/en_us.json} for every namespace under any {@code assets/} root of the
     * class path. The game's own namespace goes first so a mod's file can override its strings, as a mod's
     * resource pack would; the other namespaces follow in name order.
     */
    private static Map<String, String> load(ClassLoader loader) {
        TreeSet<String> namespaces = new TreeSet<>((a, b) -> a.equals(b) ? 0
                : a.equals("minecraft") ? -1 : b.equals("minecraft") ? 1 : a.compareTo(b));
        Map<String, String> strings = new HashMap<>();
        try {
            for (URL root : Collections.list(loader.getResources("assets"))) {
                namespaces.addAll(namespaces(root));
            }
            for (String namespace : namespaces) {
                for (URL file : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            strings.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return strings;
    }

    /** Holds the instance: the class path is read once, when the first string is looked up. */
    private static final class Loaded {
        static final Language INSTANCE = new Language(load(Language.class.getClassLoader()));
    }

    /** The namespaces with an en_us file under one {@code assets/} root: a folder or a jar entry. */
    private static List<String> namespaces(URL root) throws IOException {
        if (root.getProtocol().equals("jar")) {
            return ((JarURLConnection) root.openConnection()).getJarFile().stream()
                    .map(entry -> LANG_FILE.matcher(entry.getName()))
                    .filter(Matcher::matches).map(m -> m.group(1)).toList();
        }
        if (!root.getProtocol().equals("file")) {
            return List.of();
        }
        try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
            return dirs.filter(dir -> Files.isRegularFile(dir.resolve("lang/en_us.json")))
                    .map(dir -> dir.getFileName().toString()).toList();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
