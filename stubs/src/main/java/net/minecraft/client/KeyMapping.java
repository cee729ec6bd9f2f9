// Stand-in for the game's key binding: name, default and current key, category, modifier and conflict context,
// held and click state; a static lookup by key lets key presses reach the bindings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.extensions.IKeyMappingExtension;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping implements IKeyMappingExtension {
    /** Every binding by name; a newer binding of the same name replaces the older. */
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    /** Bindings by their current key; rebuilt by resetMapping() after keys change. */
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final KeyModifier defaultKeyModifier;
    private final IKeyConflictContext keyConflictContext;
    private InputConstants.Key key;
    private KeyModifier keyModifier;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type.getOrCreate(code), category);
    }

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Key key,
                      String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = key;
        this.key = key;
        this.defaultKeyModifier = modifier;
        this.keyModifier = modifier;
        this.keyConflictContext = context;
        synchronized (ALL) {
            ALL.put(name, this);
        }
        resetMapping();
    }

    /** Presses of {@code key} for the bindings live now: each counts one click for consumeClick(). */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : bound(key)) {
            if (mapping.isConflictContextAndModifierActive()) {
                mapping.clickCount++;
            }
        }
    }

    /** Holds or releases {@code key} for every binding on it; isDown() then also asks whether the binding is live. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : bound(key)) {
            mapping.setDown(down);
        }
    }

    /** Releases every key, as the game does when a screen opens, so no key stays held behind it. */
    public static void releaseAll() {
        synchronized (ALL) {
            ALL.values().forEach(mapping -> mapping.isDown = false);
        }
    }

    public static void resetMapping() {
        synchronized (ALL) {
            MAP.clear();
            for (KeyMapping mapping : ALL.values()) {
                MAP.computeIfAbsent(mapping.key, unused -> new ArrayList<>()).add(mapping);
            }
        }
    }

    private static List<KeyMapping> bound(InputConstants.Key key) {
        synchronized (ALL) {
            return List.copyOf(MAP.getOrDefault(key, List.of()));
        }
    }

    public String getName() { return name; }
    public String getCategory() { return category; }

    /** The action's name (e.g. "Jump"), not the key's. */
    public Component getDisplayName() { return Component.translatable(name); }

    @Override
    public InputConstants.Key getKey() { return key; }
    public InputConstants.Key getDefaultKey() { return defaultKey; }

    @Override
    public KeyModifier getKeyModifier() { return keyModifier; }
    public KeyModifier getDefaultKeyModifier() { return defaultKeyModifier; }

    @Override
    public IKeyConflictContext getKeyConflictContext() { return keyConflictContext; }

    /** Rebinds; the caller rebuilds the lookup with resetMapping() once all changes are made. */
    @Override
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.keyModifier = modifier;
        this.key = key;
    }

    public boolean isDefault() { return key.equals(defaultKey) && keyModifier == defaultKeyModifier; }
    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }

    /** Held, and live in the current context with its modifier held. */
    public boolean isDown() { return isDown && isConflictContextAndModifierActive(); }
    public void setDown(boolean down) { isDown = down; }

    /** Takes one pending click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A key event matches by key code, or by scancode when GLFW gave no key code. */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    @Override
    public String toString() {
        return name + "=" + (keyModifier == KeyModifier.NONE ? "" : keyModifier + "+") + key.getName();
    }
}
