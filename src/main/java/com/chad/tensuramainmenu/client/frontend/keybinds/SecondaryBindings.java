package com.chad.tensuramainmenu.client.frontend.keybinds;

import com.chad.tensuramainmenu.TensuraInterface;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * A second binding (key and modifier) per key mapping, beside the one the game keeps. The game's
 * key lookup only knows primary keys, so this class watches raw input itself: a press of a
 * secondary key counts a click and, for toggle mappings, flips the toggle; a held one merges into
 * isDown. Bindings are kept by mapping name in a file of their own in the config folder, so
 * entries of mods that are absent for a while survive.
 */
public final class SecondaryBindings {
    /** One slot's binding; UNKNOWN as key means the slot is empty. */
    public record Binding(InputConstants.Key key, KeyModifier modifier) {
        public boolean unbound() {
            return key.equals(InputConstants.UNKNOWN);
        }

        /** The key's name, led by the modifier's ("Ctrl + G"). */
        public Component label() {
            if (modifier == KeyModifier.NONE) return key.getDisplayName();
            String name = modifier == KeyModifier.CONTROL ? "ctrl" : modifier.name().toLowerCase(Locale.ROOT);
            return KeybindScreen.label(name).copy().append(" + ").append(key.getDisplayName());
        }
    }

    /** Implemented by the toggle mapping mixin: whether the mapping flips on each press right now. */
    public interface ToggleMode {
        boolean tensura_mainmenu$toggleMode();
    }

    private static final Binding EMPTY = new Binding(InputConstants.UNKNOWN, KeyModifier.NONE);
    private static final String FILE = "tensura_mainmenu-secondary_keys.json";

    /** Replaced whole on every change, so a failed save leaves the old map in place. */
    private static Map<String, Binding> stored = Map.of();
    private static boolean loaded;
    /** Inputs pressed during play and not yet released. */
    private static final Set<InputConstants.Key> HELD = new HashSet<>();
    /** Secondary presses not yet taken by consumeClick, by mapping name. */
    private static final Map<String, Integer> CLICKS = new HashMap<>();
    /** The toggle mapping whose secondary press is being forwarded to setDown, or null. */
    private static KeyMapping forwarding;

    private SecondaryBindings() {}

    /**
     * Loads the file and starts watching input on first use. Every entry point calls this, since
     * the key mapping mixins ask from the first tick on, long before the editor opens.
     */
    public static void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        load();
        NeoForge.EVENT_BUS.addListener(InputEvent.Key.class, event ->
                input(InputConstants.getKey(event.getKey(), event.getScanCode()), event.getAction()));
        NeoForge.EVENT_BUS.addListener(InputEvent.MouseButton.Post.class, event ->
                input(InputConstants.Type.MOUSE.getOrCreate(event.getButton()), event.getAction()));
    }

    /** Reads the file again; a missing file means no secondary bindings, a bad entry is skipped. */
    static void load() {
        Map<String, Binding> read = new LinkedHashMap<>();
        try (Reader reader = Files.newBufferedReader(file())) {
            for (var entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                try {
                    JsonObject value = entry.getValue().getAsJsonObject();
                    read.put(entry.getKey(), new Binding(InputConstants.getKey(value.get("key").getAsString()),
                            KeyModifier.valueOf(value.get("modifier").getAsString())));
                } catch (RuntimeException exception) {
                    TensuraInterface.LOG.warn("Skipping secondary key binding {}", entry.getKey(), exception);
                }
            }
        } catch (NoSuchFileException ignored) {
            // Nothing saved yet.
        } catch (IOException | RuntimeException exception) {
            TensuraInterface.LOG.warn("Cannot read secondary key bindings", exception);
        }
        stored = read;
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE);
    }

    /** Slot 0 is the mapping's own (primary) binding, slot 1 the secondary; never null. */
    public static Binding binding(KeyMapping mapping, int slot) {
        return slot == 0 ? new Binding(mapping.getKey(), mapping.getKeyModifier()) : secondary(mapping);
    }

    public static List<Binding> bindings(KeyMapping mapping) {
        return List.of(binding(mapping, 0), binding(mapping, 1));
    }

    public static boolean has(KeyMapping mapping) {
        return !secondary(mapping).unbound();
    }

    private static Binding secondary(KeyMapping mapping) {
        ensureLoaded();
        return stored.getOrDefault(mapping.getName(), EMPTY);
    }

    /**
     * Sets the mapping's secondary binding (an unbound one clears it) and writes the file at once.
     * Returns false, with nothing changed, when the file cannot be written.
     */
    public static boolean set(KeyMapping mapping, Binding binding) {
        ensureLoaded();
        Map<String, Binding> next = new LinkedHashMap<>(stored);
        if (binding.unbound()) {
            next.remove(mapping.getName());
        } else {
            next.put(mapping.getName(), binding);
        }
        JsonObject json = new JsonObject();
        next.forEach((name, value) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("key", value.key().getName());
            entry.addProperty("modifier", value.modifier().name());
            json.add(name, entry);
        });
        try {
            // Written beside the file and moved over it, so a failed write never leaves half a file.
            Path file = file();
            Path temp = Files.writeString(file.resolveSibling(FILE + ".tmp"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(json));
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | RuntimeException exception) {
            TensuraInterface.LOG.warn("Cannot save secondary key bindings", exception);
            return false;
        }
        stored = next;
        return true;
    }

    /**
     * A press during play counts a click for each mapping bound to the input whose context and
     * secondary modifier are live, and flips it if it is a toggle in toggle mode. A release is taken
     * anywhere, so nothing stays held behind a screen.
     */
    private static void input(InputConstants.Key input, int action) {
        if (action == GLFW.GLFW_RELEASE) {
            HELD.remove(input);
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Repeats of a held key are not new presses, and a screen takes presses as the game's do.
        if (action != GLFW.GLFW_PRESS || minecraft.screen != null) return;
        HELD.add(input);
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            Binding binding = secondary(mapping);
            if (!input.equals(binding.key()) || !live(mapping, binding)) continue;
            CLICKS.merge(mapping.getName(), 1, Integer::sum);
            if (mapping instanceof ToggleMode toggle && toggle.tensura_mainmenu$toggleMode()) {
                forwarding = mapping;
                try {
                    mapping.setDown(true);
                } finally {
                    forwarding = null;
                }
            }
        }
    }

    /** The secondary path's own check: the mapping's context is live and the secondary's modifier held. */
    private static boolean live(KeyMapping mapping, Binding binding) {
        IKeyConflictContext context = mapping.getKeyConflictContext();
        return context.isActive() && binding.modifier().isActive(context);
    }

    /**
     * isDown merged with the secondary key held during play. A toggle in toggle mode keeps its
     * sticky state, even where its isDown goes through KeyMapping's, so a held key cannot override it.
     */
    public static boolean down(KeyMapping mapping, boolean down) {
        if (down || mapping instanceof ToggleMode toggle && toggle.tensura_mainmenu$toggleMode()) return down;
        Binding binding = secondary(mapping);
        return !binding.unbound() && HELD.contains(binding.key()) && live(mapping, binding);
    }

    /** consumeClick merged with one pending secondary press. */
    public static boolean consume(KeyMapping mapping, boolean clicked) {
        if (clicked) return true;
        ensureLoaded();
        Integer pending = CLICKS.get(mapping.getName());
        if (pending == null) return false;
        if (pending == 1) {
            CLICKS.remove(mapping.getName());
        } else {
            CLICKS.put(mapping.getName(), pending - 1);
        }
        return true;
    }

    /** The game's matches() for the secondary key: by code, or by scancode when the event has no code. */
    public static boolean matches(KeyMapping mapping, int keyCode, int scanCode) {
        InputConstants.Key key = secondary(mapping).key();
        return keyCode == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public static boolean matchesMouse(KeyMapping mapping, int button) {
        InputConstants.Key key = secondary(mapping).key();
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    /** Whether a secondary key is set; asks nothing of the mapping's isUnbound, which calls here. */
    public static boolean bound(KeyMapping mapping) {
        return has(mapping);
    }

    public static boolean activeAndMatches(KeyMapping mapping, InputConstants.Key input) {
        Binding binding = secondary(mapping);
        return !input.equals(InputConstants.UNKNOWN) && input.equals(binding.key()) && live(mapping, binding);
    }

    /** True only while a secondary press is being forwarded to this toggle mapping's setDown. */
    public static boolean forwardingToggle(KeyMapping mapping) {
        return forwarding == mapping;
    }

    /**
     * The secondary key's state as the window reports it, whatever screen or context. Scancodes
     * and wheel steps have no such state.
     */
    public static boolean physicallyHeld(KeyMapping mapping) {
        InputConstants.Key key = secondary(mapping).key();
        Minecraft minecraft = Minecraft.getInstance();
        long window = minecraft == null ? 0 : minecraft.getWindow().getWindow();
        if (window == 0 || key.equals(InputConstants.UNKNOWN)) return false;
        return switch (key.getType()) {
            case KEYSYM -> GLFW.glfwGetKey(window, key.getValue()) == GLFW.GLFW_PRESS;
            // Wheel steps are numbered past GLFW's last button.
            case MOUSE -> key.getValue() <= GLFW.GLFW_MOUSE_BUTTON_LAST
                    && GLFW.glfwGetMouseButton(window, key.getValue()) == GLFW.GLFW_PRESS;
            case SCANCODE -> false;
        };
    }

    /** The secondary binding, key and modifier together, for labels when the primary is unbound. */
    public static Binding displayFallback(KeyMapping mapping) {
        return secondary(mapping);
    }
}
