/*
 * Holds the interface settings and the GUI pixel maths. Each setting getter reads the client
 * config unless a static override is set. The scale helpers convert between GUI units and physical
 * pixels using the window's GUI scale.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.joml.Vector3f;

public final class Ui {

    public enum Skin { TEMPEST, PLACEHOLDER }

    private static Skin skinOverride;
    private static Boolean reducedOverride;

    private Ui() {
    }

    /**
     * The system property always forces reduced motion; otherwise a non-null override wins over
     * the config value.
     */
    public static boolean reducedMotion() {
        return Boolean.getBoolean("tensura.ui.lowSpec")
            || (reducedOverride != null ? reducedOverride : InterfaceClientConfig.get(InterfaceClientConfig.UI_REDUCED_MOTION));
    }

    public static boolean highContrast() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_HIGH_CONTRAST);
    }

    public static boolean sageLine() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_SAGE_LINE);
    }

    public static Skin skin() {
        // A null override means the config skin is used.
        return skinOverride != null ? skinOverride : InterfaceClientConfig.get(InterfaceClientConfig.UI_SKIN);
    }

    public static void overrideSkin(Skin skin) {
        skinOverride = skin;
    }

    public static void overrideReducedMotion(Boolean reduced) {
        reducedOverride = reduced;
    }

    public static double guiScale() {
        Minecraft mc = Minecraft.getInstance();
        // Falls back to 2.0 when there is no client or window; the floor of 1 keeps px() and
        // snap() from dividing by zero or by a fraction.
        return mc == null || mc.getWindow() == null ? 2.0 : Math.max(1.0, mc.getWindow().getGuiScale());
    }

    public static float px() {
        return (float) (1.0 / guiScale());
    }

    /**
     * Rounds to the nearest physical pixel: at scale 3, 1.2 becomes round(3.6) = 4, then 4 / 3 ≈
     * 1.333.
     */
    public static float snap(float value) {
        double s = guiScale();
        return (float) (Math.round(value * s) / s);
    }

    /**
     * Floors to whole physical pixels with a minimum of one; the small epsilon stops a product
     * like 1.99999 from dropping to 1. At scale 2, 0.7 becomes floor(1.4) = 1, which returns 0.5.
     */
    public static float crispScale(float rendered) {
        double s = guiScale();
        return (float) (Math.max(1.0, Math.floor(s * rendered + 0.0001)) / s);
    }

    public static int guiWidth() {
        return Minecraft.getInstance().getWindow().getGuiScaledWidth();
    }

    public static int guiHeight() {
        return Minecraft.getInstance().getWindow().getGuiScaledHeight();
    }

    static float[] toScreen(GuiGraphics g, float x, float y) {
        // Maps a local point through the current pose matrix to screen coordinates.
        Vector3f p = g.pose().last().pose().transformPosition(new Vector3f(x, y, 0f));
        return new float[] {p.x, p.y};
    }
}
