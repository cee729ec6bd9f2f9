/*
 * Checks that BindingRegistry flags both sides of a clash when one mapping's secondary key lands
 * on another mapping's primary key. A one-time setup points the tensura.gameDir property at a
 * temporary folder, builds the Minecraft and ModList instances only if none exist yet, and
 * re-reads SecondaryBindings from that folder; the earlier property value is put back once all
 * tests have run.
 */
package com.chad.tensuramainmenu.client.frontend.keybinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** How the registry reports two bindings on one key. */
class BindingRegistryTest {
    @TempDir
    static Path dir;
    private static String gameDir;

    @BeforeAll
    static void gameDir() {
        gameDir = System.getProperty("tensura.gameDir");
        // The property is switched before the bindings are loaded, so they are read from the empty
        // temporary folder.
        System.setProperty("tensura.gameDir", dir.toString());
        // Instances are built only when absent, so a game created by an earlier test class in the
        // same run is reused.
        if (Minecraft.getInstance() == null) new Minecraft(dir);
        if (ModList.get() == null) new ModList(List.of());
        SecondaryBindings.ensureLoaded();
        SecondaryBindings.load();
    }

    @AfterAll
    static void restore() {
        // If the property was unset before, it is left pointing at the temporary folder.
        if (gameDir != null) System.setProperty("tensura.gameDir", gameDir);
    }

    @Test
    void secondaryKeyOnAnotherPrimaryIsAConflict() {
        KeyMapping attack = new KeyMapping("key.registry_test.attack", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F, "key.categories.misc");
        KeyMapping use = new KeyMapping("key.registry_test.use", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, "key.categories.misc");
        // The test reads the entries back in array order: first is attack on F, second is use on
        // V. With no secondary yet, first is only BOUND.
        BindingRegistry registry = new BindingRegistry(new KeyMapping[]{attack, use});
        BindingRegistry.Entry first = registry.entries().get(0);
        BindingRegistry.Entry second = registry.entries().get(1);
        assertEquals(BindingRegistry.Status.BOUND, registry.status(first));

        // use gets F, attack's own primary key, with no modifier, as its secondary; set returns
        // true when the binding is stored.
        assertTrue(SecondaryBindings.set(use, new SecondaryBindings.Binding(attack.getKey(), KeyModifier.NONE)));
        // The registry must be told to refresh before its statuses reflect the new secondary; it
        // reports true because something changed.
        assertTrue(registry.refreshIfChanged());
        assertEquals(BindingRegistry.Status.CONFLICT, registry.status(first));
        assertEquals(BindingRegistry.Status.CONFLICT, registry.status(second));
        // The clash is listed from attack's side as just the use entry, and the count of 2 shows
        // each side is counted once.
        assertEquals(List.of(second), registry.conflicts(first));
        assertEquals(2, registry.count(BindingRegistry.Status.CONFLICT));
    }
}
