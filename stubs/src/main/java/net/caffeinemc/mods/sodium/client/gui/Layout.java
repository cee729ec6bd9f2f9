// Stand-in for Sodium's layout measures (Sodium is not on these machines): the sizes its video settings screen
// is built from.
package net.caffeinemc.mods.sodium.client.gui;

import net.minecraft.client.gui.Font;

public class Layout {
    public static final int BUTTON_SHORT = 20;
    public static final int BUTTON_LONG = 65;
    public static final int INNER_MARGIN = 5;
    public static final int SCROLLBAR_WIDTH = 5;
    public static final int PAGE_LIST_WIDTH = 125;
    public static final int OPTION_WIDTH = 210;

    /** A row of the option list: two lines of text tall. */
    public static int entryHeight(Font font) {
        return font.lineHeight * 2;
    }
}
