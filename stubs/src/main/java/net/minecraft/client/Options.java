// Stand-in for the game's options: key mappings, field of view and a few flags, kept in options.txt in the game folder.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.slf4j.Logger;

/**
 * Loads and saves options.txt for four settings (field of view, toggle crouch, toggle sprint, skip
 * multiplayer warning) and the key bindings, which are built with their defaults before load()
 * reads the file. The game's Options holds many more settings (graphics, sound, chat and others),
 * none of which this stub has.
 */
public class Options {
    private static final Logger LOG = LogUtils.getLogger();

    private final Path optionsFile;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", null,
            (caption, degrees) -> Component.literal(Integer.toString(degrees)), new OptionInstance.IntRange(30, 110), 70,
            degrees -> { });
    /** Whether sneaking/sprinting keys toggle rather than act while held (the game's accessibility options). */
    private boolean toggleCrouch;
    private boolean toggleSprint;
    public boolean skipMultiplayerWarning;
    /** The loader makes the inventory key universal: it also closes the inventory screens it opens. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL,
            KeyModifier.NONE, InputConstants.Type.KEYSYM.getOrCreate(69), "key.categories.inventory");
    public final KeyMapping keyChat = inGame("chat", InputConstants.Type.KEYSYM, 84, "multiplayer");
    public KeyMapping[] keyMappings;

    public Options(Path gameDirectory) {
        this.optionsFile = gameDirectory.resolve("options.txt");
        // The game's default bindings. Those for playing are live only with no screen open (IN_GAME).
        InputConstants.Type keyboard = InputConstants.Type.KEYSYM;
        InputConstants.Type mouse = InputConstants.Type.MOUSE;
        List<KeyMapping> keys = new ArrayList<>(List.of(
                inGame("forward", keyboard, 87, "movement"), inGame("left", keyboard, 65, "movement"),
                inGame("back", keyboard, 83, "movement"), inGame("right", keyboard, 68, "movement"),
                inGame("jump", keyboard, 32, "movement"),
                new ToggleKeyMapping("key.sneak", 340, "key.categories.movement", () -> toggleCrouch),
                new ToggleKeyMapping("key.sprint", 341, "key.categories.movement", () -> toggleSprint),
                inGame("attack", mouse, 0, "gameplay"), inGame("use", mouse, 1, "gameplay"),
                inGame("pickItem", mouse, 2, "gameplay"), inGame("drop", keyboard, 81, "inventory"),
                keyInventory, inGame("swapOffhand", keyboard, 70, "inventory"),
                keyChat, inGame("playerlist", keyboard, 258, "multiplayer"),
                inGame("command", keyboard, 47, "multiplayer"),
                inGame("socialInteractions", keyboard, 80, "multiplayer"),
                inGame("togglePerspective", keyboard, 294, "misc"), inGame("smoothCamera", keyboard, -1, "misc"),
                inGame("advancements", keyboard, 76, "misc"),
                new KeyMapping("key.screenshot", keyboard, 291, "key.categories.misc"),
                new KeyMapping("key.fullscreen", keyboard, 300, "key.categories.misc")));
        for (int slot = 1; slot <= 9; slot++) {
            keys.add(inGame("hotbar." + slot, keyboard, 48 + slot, "inventory"));
        }
        this.keyMappings = keys.toArray(KeyMapping[]::new);
        load();
    }

    private static KeyMapping inGame(String name, InputConstants.Type type, int code, String category) {
        return new KeyMapping("key." + name, KeyConflictContext.IN_GAME, KeyModifier.NONE, type.getOrCreate(code),
                "key.categories." + category);
    }

    public OptionInstance<Integer> fov() { return fov; }

    /** Reads options.txt (one {@code name:value} per line); a missing file leaves the defaults, a bad line is skipped. */
    public void load() {
        if (!Files.isRegularFile(optionsFile)) {
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        try {
            for (String line : Files.readAllLines(optionsFile)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    values.put(line.substring(0, colon), line.substring(colon + 1));
                }
            }
        } catch (IOException e) {
            LOG.error("Failed to read {}", optionsFile, e);
            return;
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            try {
                apply(e.getKey(), e.getValue());
            } catch (RuntimeException bad) {
                LOG.warn("Skipping bad option {}:{}", e.getKey(), e.getValue());
            }
        }
        KeyMapping.resetMapping();
    }

    private void apply(String name, String value) {
        switch (name) {
            case "fov" -> fov.set(Integer.parseInt(value));
            case "toggleCrouch" -> toggleCrouch = Boolean.parseBoolean(value);
            case "toggleSprint" -> toggleSprint = Boolean.parseBoolean(value);
            case "skipMultiplayerWarning" -> skipMultiplayerWarning = Boolean.parseBoolean(value);
            default -> {
                for (KeyMapping key : keyMappings) {
                    if (name.equals("key_" + key.getName())) {
                        // A binding with a modifier is saved as key.keyboard.a:SHIFT.
                        int colon = value.indexOf(':');
                        KeyModifier modifier = colon < 0 ? KeyModifier.NONE : KeyModifier.valueOf(value.substring(colon + 1));
                        key.setKeyModifierAndCode(modifier, InputConstants.getKey(colon < 0 ? value : value.substring(0, colon)));
                    }
                }
            }
        }
    }

    /**
     * Writes no version line, unlike the game, whose options.txt starts with the data version used
     * to upgrade older files.
     */
    public void save() {
        List<String> lines = new ArrayList<>(List.of("fov:" + fov.get(), "toggleCrouch:" + toggleCrouch,
                "toggleSprint:" + toggleSprint, "skipMultiplayerWarning:" + skipMultiplayerWarning));
        for (KeyMapping key : keyMappings) {
            KeyModifier modifier = key.getKeyModifier();
            lines.add("key_" + key.getName() + ":" + key.getKey().getName()
                    + (modifier == KeyModifier.NONE ? "" : ":" + modifier.name()));
        }
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines);
        } catch (IOException e) {
            LOG.error("Failed to save {}", optionsFile, e);
        }
    }
}
