/*
 * Opens screens that live in separately installed modules with no compile-time dependency on them.
 * It loads the screen class by name and calls its (Screen, Options) constructor.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.TensuraInterface;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;

/** Opens split interface pages from optional modules by reflection. */
public final class SplitScreens {
    private SplitScreens() {}

    /**
     * A module id is checked as the mod tensura_ plus the id; a null ModList counts as not loaded.
     */
    public static boolean has(String id) { return ModList.get() != null && ModList.get().isLoaded("tensura_" + id); }

    public static void open(Screen parent, Options options, String module, String name) {
        try {
            // status_menus maps to the package statusmenus; other module ids are used as package
            // names unchanged.
            Class<?> type = Class.forName("com.chad.tensura"
                    + (module.equals("status_menus") ? "statusmenus" : module)
                    + ".client.frontend." + name);
            Minecraft.getInstance().setScreen((Screen) type.getConstructor(Screen.class, Options.class)
                    .newInstance(parent, options));
        } catch (ReflectiveOperationException | LinkageError exception) {
            TensuraInterface.LOG.warn("Optional interface page unavailable: {}", name, exception);
        }
    }
}
