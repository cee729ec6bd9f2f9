/*
 * Opens the customcrosshairs mod's settings screen, reaching its classes by reflection so this
 * code needs them only at run time, and does nothing when that mod is not loaded.
 */
package com.chad.tensuramainmenu.compat.crosshairs;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.compat.Mods;

/** Opens the custom crosshair mod's settings through reflection when that mod is loaded. */
public final class CrosshairCompat {
    private static final String MOD_ID = "customcrosshairs";

    private CrosshairCompat() {
    }

    public static boolean available() {
        return Mods.isLoaded(MOD_ID);
    }

    public static void open() {
        if (!available()) {
            return;
        }
        try {
            // The order matters: the static ensureInstalled runs first, then get returns the
            // instance that openSettings is invoked on.
            Class.forName("com.customcrosshairs.client.gui.GuiBootstrap")
                    .getMethod("ensureInstalled")
                    .invoke(null);
            Class<?> customCrosshairs = Class.forName("com.customcrosshairs.client.CustomCrosshairs");
            Object mod = customCrosshairs.getMethod("get").invoke(null);
            customCrosshairs.getMethod("openSettings").invoke(mod);
        } catch (ReflectiveOperationException | LinkageError e) {
            TensuraInterface.LOG.warn("Could not open Valorant Crosshair Mod settings", e);
        }
    }
}
