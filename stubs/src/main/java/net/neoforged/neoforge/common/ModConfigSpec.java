// Stand-in for NeoForge's config spec: a builder of typed values in [sections], read from and
// written to the registered TOML file (defaults fill in missing or invalid entries).
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.Toml;
import net.neoforged.fml.event.config.ModConfigEvent;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, Level> levels;
    private ModConfig config;

    /** A pushed section: its comment and translation key. */
    private record Level(String[] comment, String translation) {}

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, Level> levels) {
        this.values = List.copyOf(values);
        this.levels = levels;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    /** True once the spec has been registered and its file read. */
    public boolean isLoaded() { return config != null; }

    /** Every value in definition order (the configuration screen lists them). */
    public List<ConfigValue<?>> getValues() { return values; }

    /** The translation key given to a pushed section, or null. */
    public String getLevelTranslationKey(List<String> path) {
        Level level = levels.get(path);
        return level == null ? null : level.translation();
    }

    /**
     * The file is read once here, while NeoForge also watches config files and reloads them when
     * they change outside the game.
     */
    @Override
    public void load(ModConfig config) {
        Path file = config.getFullPath();
        try {
            boolean rewrite = !Files.isRegularFile(file);
            Map<String, Object> entries = rewrite ? Map.of() : Toml.read(file);
            for (ConfigValue<?> value : values) rewrite |= !value.load(entries.get(String.join(".", value.path)));
            this.config = config;
            if (rewrite) write(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load config " + file, e);
        }
    }

    /** Writes the current values to the file, then posts ModConfigEvent.Reloading as the file watcher would. */
    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save a config before it is loaded");
        try {
            write(config.getFullPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save config " + config.getFullPath(), e);
        }
        config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
    }

    /** Root values first, then each section in push order, as TOML needs each table's keys together. */
    private void write(Path file) throws IOException {
        Map<List<String>, List<ConfigValue<?>>> tables = new LinkedHashMap<>();
        tables.put(List.of(), new ArrayList<>());
        for (List<String> path : levels.keySet()) tables.put(path, new ArrayList<>());
        for (ConfigValue<?> value : values) {
            tables.computeIfAbsent(value.path.subList(0, value.path.size() - 1), path -> new ArrayList<>()).add(value);
        }
        StringBuilder out = new StringBuilder();
        tables.forEach((path, members) -> {
            if (!path.isEmpty()) {
                Level level = levels.get(path);
                if (level != null) comment(out, level.comment());
                out.append('[').append(String.join(".", path)).append("]\n");
            }
            for (ConfigValue<?> value : members) {
                comment(out, value.comment);
                String allowed = value.allowed();
                if (allowed != null) out.append('#').append(allowed).append('\n');
                out.append(value.path.getLast()).append(" = ").append(Toml.format(value.written())).append('\n');
            }
            if (!members.isEmpty() || !path.isEmpty()) out.append('\n');
        });
        Files.writeString(file, out);
    }

    private static void comment(StringBuilder out, String[] lines) {
        for (String line : lines) out.append('#').append(line).append('\n');
    }

    /**
     * This builder defines only booleans, int ranges and enums, while NeoForge's also defines
     * longs, doubles, strings, lists and other kinds of value.
     */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, Level> levels = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String[] comment = new String[0];
        private String translation;

        public Builder() {}

        /** Comment lines for the next push or define. */
        public Builder comment(String... lines) { comment = lines.clone(); return this; }

        /** Translation key for the next push or define. */
        public Builder translation(String key) { translation = key; return this; }

        /** Opens a [section]; the pending comment and translation describe it. */
        public Builder push(String name) {
            current.add(name);
            List<String> path = List.copyOf(current);
            if (comment.length > 0 || translation != null || !levels.containsKey(path)) {
                levels.put(path, new Level(comment, translation));
            }
            comment = new String[0];
            translation = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            current.removeLast();
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(this, key, defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            if (min > max || defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException(key + ": default " + defaultValue + " outside " + min + " ~ " + max);
            }
            return add(new IntValue(this, key, defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String key, V defaultValue) {
            return add(new EnumValue<>(this, key, defaultValue));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("push() without a matching pop(): " + current);
            return new ModConfigSpec(values, levels);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            translation = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String[] comment;
        private final String translation;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(Builder builder, String key, T defaultValue) {
            List<String> path = new ArrayList<>(builder.current);
            path.add(key);
            this.path = List.copyOf(path);
            this.defaultValue = Objects.requireNonNull(defaultValue, key);
            this.comment = builder.comment;
            this.translation = builder.translation;
        }

        /** The loaded value; throws IllegalStateException until the config's file has been read. */
        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        public T getDefault() { return defaultValue; }

        /** Changes the value in memory; save() writes it out. */
        public void set(T value) {
            get();
            this.value = Objects.requireNonNull(value);
        }

        public void save() {
            spec.save();
        }

        public List<String> getPath() { return path; }
        public String getTranslationKey() { return translation; }
        public List<String> getComment() { return Arrays.asList(comment); }

        /** Takes the file's entry, or the default when it is missing or invalid (then false: rewrite). */
        boolean load(Object entry) {
            T parsed = entry == null ? null : parse(entry);
            value = parsed != null ? parsed : defaultValue;
            return parsed != null;
        }

        @SuppressWarnings("unchecked")
        T parse(Object entry) {
            return defaultValue.getClass().isInstance(entry) ? (T) entry : null;
        }

        Object written() {
            return value;
        }

        /** An extra comment line naming the accepted values, or null. */
        String allowed() {
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String key, boolean defaultValue) {
            super(builder, key, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(Builder builder, String key, int defaultValue, int min, int max) {
            super(builder, key, defaultValue);
            this.min = min;
            this.max = max;
        }

        public int getMin() { return min; }
        public int getMax() { return max; }

        @Override
        Integer parse(Object entry) {
            return entry instanceof Long number && number >= min && number <= max ? (int) (long) number : null;
        }

        @Override
        String allowed() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Builder builder, String key, T defaultValue) {
            super(builder, key, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        public List<T> getAllowedValues() { return List.of(type.getEnumConstants()); }

        @Override
        T parse(Object entry) {
            if (!(entry instanceof String name)) return null;
            for (T constant : type.getEnumConstants()) if (constant.name().equalsIgnoreCase(name)) return constant;
            return null;
        }

        @Override
        Object written() {
            return get().name();
        }

        @Override
        String allowed() {
            return "Allowed Values: " + String.join(", ", getAllowedValues().stream().map(Enum::name).toList());
        }
    }
}
