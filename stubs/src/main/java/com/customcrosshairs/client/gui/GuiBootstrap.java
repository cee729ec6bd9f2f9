// Stand-in for the custom crosshair mod's GUI start-up (the mod is not on these machines): its screens can be
// opened once it has run. Loaded as a mod only when the launcher is told to (tensura.mods=customcrosshairs).
package com.customcrosshairs.client.gui;

public final class GuiBootstrap {
    private static boolean installed;

    private GuiBootstrap() {
    }

    /** Sets up the mod's screens, once; later calls do nothing. */
    public static void ensureInstalled() {
        installed = true;
    }

    public static boolean installed() {
        return installed;
    }
}
