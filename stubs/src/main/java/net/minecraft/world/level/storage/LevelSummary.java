// Stand-in for the game's saved-world summary: one folder under saves/ with a level.json describing the world.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class LevelSummary {
    private static final String FILE = "level.json";
    private final Path folder;
    /** The parsed level file; null when it is missing or unreadable, which disables the world. */
    private final JsonObject settings;
    private String levelName;
    private long lastPlayed;

    private LevelSummary(Path folder, JsonObject settings) {
        this.folder = folder;
        this.settings = settings;
        this.levelName = settings != null && settings.has("name") ? settings.get("name").getAsString() : getLevelId();
        this.lastPlayed = settings != null && settings.has("lastPlayed") ? settings.get("lastPlayed").getAsLong() : 0L;
    }

    /** Every world folder under {@code saves}, most recently played first. */
    public static List<LevelSummary> list(Path saves) {
        List<LevelSummary> worlds = new ArrayList<>();
        if (!Files.isDirectory(saves)) return worlds;
        try (Stream<Path> folders = Files.list(saves)) {
            folders.filter(Files::isDirectory).forEach(folder -> worlds.add(read(folder)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        worlds.sort(Comparator.comparingLong(LevelSummary::getLastPlayed).reversed()
                .thenComparing(LevelSummary::getLevelId));
        return worlds;
    }

    private static LevelSummary read(Path folder) {
        try {
            return new LevelSummary(folder, new Gson().fromJson(Files.readString(folder.resolve(FILE)), JsonObject.class));
        } catch (IOException | RuntimeException e) {
            return new LevelSummary(folder, null);
        }
    }

    /** Makes a new world folder named after the world (made unique with a numeric suffix) and writes its file. */
    public static LevelSummary create(Path saves, String name, GameType mode, boolean hardcore) {
        String base = name.replaceAll("[^A-Za-z0-9 _\\-]", "_").strip();
        if (base.isEmpty()) base = "World";
        String id = base;
        for (int n = 1; Files.exists(saves.resolve(id)); n++) id = base + " (" + n + ")";
        JsonObject settings = new JsonObject();
        settings.addProperty("name", name);
        settings.addProperty("gameType", mode.getName());
        settings.addProperty("hardcore", hardcore);
        LevelSummary summary = new LevelSummary(saves.resolve(id), settings);
        summary.write();
        return summary;
    }

    private void write() {
        settings.addProperty("name", levelName);
        settings.addProperty("lastPlayed", lastPlayed);
        try {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve(FILE), new Gson().toJson(settings));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void markPlayed() {
        if (settings == null) return;
        lastPlayed = System.currentTimeMillis();
        write();
    }

    public void rename(String name) {
        if (settings == null) return;
        levelName = name;
        write();
    }

    public void delete() {
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path path : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getLevelId() {
        return folder.getFileName().toString();
    }

    public String getLevelName() {
        return levelName;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    /**
     * This stub hands back the parsed level.json object (null when the world is disabled), typed
     * only as Object, whereas the game's LevelSummary returns its LevelSettings here.
     */
    public Object getSettings() {
        return settings;
    }

    public boolean isDisabled() {
        return settings == null;
    }

    public boolean isHardcore() {
        return settings != null && settings.has("hardcore") && settings.get("hardcore").getAsBoolean();
    }

    public GameType getGameMode() {
        return GameType.byName(settings != null && settings.has("gameType") ? settings.get("gameType").getAsString() : "");
    }

    public Component getInfo() {
        if (isDisabled()) return Component.translatable("selectWorld.unable_to_load");
        return Component.translatable(isHardcore() ? "gameMode.hardcore" : "gameMode." + getGameMode().getName());
    }
}
