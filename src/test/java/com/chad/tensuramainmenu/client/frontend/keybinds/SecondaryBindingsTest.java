/*
 * Exercises SecondaryBindings, which gives a KeyMapping a second key and modifier, both through
 * the mapping's own queries and through key presses routed by the game's keyboard handler. Setup
 * points the tensura.gameDir property at a temporary folder and loads the stored bindings from
 * there. The playable helper appends a mapping to the game's key list so presses can reach it, and
 * key sends a press with no screen open. The tests cover matching, toggling, the unbound state,
 * reloading from disk and a write that fails.
 */
package com.chad.tensuramainmenu.client.frontend.keybinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensuramainmenu.client.frontend.keybinds.SecondaryBindings.Binding;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ToggleKeyMapping;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The rules a secondary binding carries, asked of the key mappings as the game asks them. */
class SecondaryBindingsTest {
    /**
     * The G key, used as the secondary in several tests.
     */
    private static final InputConstants.Key G = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_G);
    /**
     * An unknown key with no modifier; setting it as the secondary removes the secondary, as
     * unboundOnlyWhenBothSlotsAreEmpty shows.
     */
    private static final Binding NONE = new Binding(InputConstants.UNKNOWN, KeyModifier.NONE);

    @TempDir
    static Path dir;
    private static String gameDir;

    @BeforeAll
    static void gameDir() {
        gameDir = System.getProperty("tensura.gameDir");
        System.setProperty("tensura.gameDir", dir.toString());
        if (Minecraft.getInstance() == null) new Minecraft(dir);
        // Re-read from this folder, whatever an earlier test loaded.
        SecondaryBindings.ensureLoaded();
        SecondaryBindings.load();
    }

    @AfterAll
    static void restore() {
        if (gameDir != null) System.setProperty("tensura.gameDir", gameDir);
    }

    /**
     * The array is copied one slot longer with the mapping placed last. The game's key list keeps
     * growing for the rest of the run, since nothing removes these mappings.
     */
    private static <T extends KeyMapping> T playable(T mapping) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.options.keyMappings = Arrays.copyOf(minecraft.options.keyMappings, minecraft.options.keyMappings.length + 1);
        minecraft.options.keyMappings[minecraft.options.keyMappings.length - 1] = mapping;
        return mapping;
    }

    private static void key(int key, int action) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no screen open, the press is handled as play input rather than by a screen.
        minecraft.screen = null;
        // The arguments are the window handle, the GLFW key, scancode 0, the action and no
        // modifier bits.
        minecraft.keyboardHandler.keyPress(minecraft.getWindow().getWindow(), key, 0, action, 0);
    }

    @Test
    void mappingAnswersToItsSecondaryKey() {
        KeyMapping jump = playable(new KeyMapping("key.secondary_test.jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.misc"));
        // Before any secondary is set, G does not match the mapping.
        assertFalse(jump.matches(GLFW.GLFW_KEY_G, 0));
        assertTrue(SecondaryBindings.set(jump, new Binding(G, KeyModifier.NONE)));
        // Adding a secondary keeps the primary J working alongside it.
        assertTrue(jump.matches(GLFW.GLFW_KEY_J, 0));
        assertTrue(jump.matches(GLFW.GLFW_KEY_G, 0));
        assertTrue(jump.isActiveAndMatches(G));
        assertFalse(jump.matches(GLFW.GLFW_KEY_H, 0));
        // A press in play reaches the mapping: one click, held until released.
        key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        assertTrue(jump.isDown());
        assertTrue(jump.consumeClick());
        assertFalse(jump.consumeClick());
        key(GLFW.GLFW_KEY_G, GLFW.GLFW_RELEASE);
        assertFalse(jump.isDown());

        // A mapping holds only one secondary: swapping in mouse button 3 makes matchesMouse(3)
        // true and G stops matching.
        assertTrue(SecondaryBindings.set(jump, new Binding(InputConstants.Type.MOUSE.getOrCreate(3), KeyModifier.NONE)));
        assertTrue(jump.matchesMouse(3));
        assertFalse(jump.matches(GLFW.GLFW_KEY_G, 0));
    }

    @Test
    void secondaryPressFlipsAToggle() {
        // The supplier returning true switches toggling on, so each press flips the state instead
        // of holding it.
        ToggleKeyMapping crouch = playable(new ToggleKeyMapping("key.secondary_test.crouch", GLFW.GLFW_KEY_C, "key.categories.misc", () -> true));
        assertTrue(SecondaryBindings.set(crouch, new Binding(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_V), KeyModifier.NONE)));
        key(GLFW.GLFW_KEY_V, GLFW.GLFW_PRESS);
        key(GLFW.GLFW_KEY_V, GLFW.GLFW_RELEASE);
        // After one press and release the toggle stays down; the next press flips it back up
        // without waiting for a release.
        assertTrue(crouch.isDown());
        key(GLFW.GLFW_KEY_V, GLFW.GLFW_PRESS);
        assertFalse(crouch.isDown());
    }

    @Test
    void unboundOnlyWhenBothSlotsAreEmpty() {
        KeyMapping map = new KeyMapping("key.secondary_test.map", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M, "key.categories.misc");
        // The primary is cleared, so at this point only the secondary slot could keep the mapping
        // bound.
        map.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.UNKNOWN);
        assertTrue(map.isUnbound());
        assertTrue(SecondaryBindings.set(map, new Binding(G, KeyModifier.SHIFT)));
        assertFalse(map.isUnbound());
        // With the primary empty, displayFallback shows the secondary, modifier included.
        assertEquals(new Binding(G, KeyModifier.SHIFT), SecondaryBindings.displayFallback(map));
        assertTrue(SecondaryBindings.set(map, NONE));
        assertTrue(map.isUnbound());
        assertFalse(SecondaryBindings.has(map));
    }

    @Test
    void bindingsSurviveARestart() {
        KeyMapping chat = new KeyMapping("key.secondary_test.chat", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_T, "key.categories.misc");
        Binding binding = new Binding(InputConstants.Type.MOUSE.getOrCreate(4), KeyModifier.CONTROL);
        assertTrue(SecondaryBindings.set(chat, binding));
        // load re-reads the stored file, as a restart would. Slot 1 holds the secondary with its
        // CONTROL modifier, and slot 0 reports the primary T with no modifier.
        SecondaryBindings.load();
        assertEquals(binding, SecondaryBindings.binding(chat, 1));
        assertEquals(new Binding(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_T), KeyModifier.NONE), SecondaryBindings.binding(chat, 0));
    }

    @Test
    void failedWriteChangesNothing() throws Exception {
        KeyMapping drop = new KeyMapping("key.secondary_test.drop", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Q, "key.categories.misc");
        Binding before = new Binding(G, KeyModifier.NONE);
        assertTrue(SecondaryBindings.set(drop, before));
        // A game folder under a plain file has no config folder to write to.
        System.setProperty("tensura.gameDir", Files.writeString(dir.resolve("blocked"), "").resolve("game").toString());
        try {
            // The failed save makes set return false, and the secondary in memory stays G.
            assertFalse(SecondaryBindings.set(drop, NONE));
            assertEquals(before, SecondaryBindings.binding(drop, 1));
        } finally {
            // The temporary folder is restored, so later tests save normally.
            System.setProperty("tensura.gameDir", dir.toString());
        }
    }
}
