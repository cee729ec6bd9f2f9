/*
 * Keeps the skin last resolved from Ui. apply() takes a snapshot of Ui.skin(), and set() changes
 * the override by key, then applies again.
 */
package com.chad.tensuramainmenu.client.ui;

public final class UiSkins {

    private static Ui.Skin applied;

    public static void apply() {
        applied = Ui.skin();
    }

    public static Ui.Skin applied() {
        return applied;
    }

    public static String set(String key) {
        // An unknown key clears the override, so the config skin takes over; the return value may
        // be the string "null".
        Ui.overrideSkin("tempest".equals(key) ? Ui.Skin.TEMPEST
            : "placeholder".equals(key) ? Ui.Skin.PLACEHOLDER : null);
        apply();
        return String.valueOf(applied);
    }
}
