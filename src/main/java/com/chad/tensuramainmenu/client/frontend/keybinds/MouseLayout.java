package com.chad.tensuramainmenu.client.frontend.keybinds;

import com.chad.tensuramainmenu.client.layout.Rect;

import java.util.List;

/**
 * The mouse diagram of the free-inputs view, drawn in a 340 x 190 design space: the body at
 * (98, 9, 124, 174) as InputDeviceSkin paints it, the main buttons over its top half (above the
 * divider at 48 % of its height), the side buttons on its left flank and the extra buttons in a
 * callout on the right, where the skin's leader line ends at (246, 117).
 */
public final class MouseLayout {
    private static final float WIDTH = 340.0F;
    private static final float HEIGHT = 190.0F;

    /** One mouse button: its GLFW number, the legend on its cap and its place in design units. */
    public record Button(int button, String legend, Rect design) {}

    private static final List<Button> BUTTONS = List.of(
            new Button(0, "LMB", new Rect(106, 22, 40, 58)),
            new Button(2, "MMB", new Rect(150, 30, 20, 40)),
            new Button(1, "RMB", new Rect(174, 22, 40, 58)),
            new Button(3, "M4", new Rect(52, 100, 40, 22)),
            new Button(4, "M5", new Rect(52, 128, 40, 22)),
            new Button(5, "M6", new Rect(252, 78, 44, 22)),
            new Button(6, "M7", new Rect(252, 106, 44, 22)),
            new Button(7, "M8", new Rect(252, 134, 44, 22)));

    private MouseLayout() {}

    /** The largest rect of the design's aspect centred in the area, so the whole mouse fits unscrolled. */
    public static Rect fit(Rect area) {
        float k = Math.min(area.w() / WIDTH, area.h() / HEIGHT);
        return area.centered(Math.round(WIDTH * k), Math.round(HEIGHT * k));
    }

    public static List<Button> buttons() {
        return BUTTONS;
    }

    public static Rect place(Button item, Rect device) {
        return place(item.design(), device);
    }

    /** Design units to screen units with the one factor the skin uses, device width / 340. */
    public static Rect place(Rect design, Rect device) {
        float k = device.w() / WIDTH;
        return new Rect(device.x() + Math.round(design.x() * k), device.y() + Math.round(design.y() * k),
                Math.round(design.w() * k), Math.round(design.h() * k));
    }
}
