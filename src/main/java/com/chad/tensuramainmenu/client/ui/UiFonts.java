/*
 * Decides which bundled font face UI text uses. Each Family lists the sizes it has faces for, with
 * paths named "<key>_<size>", and picks the nearest one. The chosen Choice is cached in a volatile
 * field: config reloads clear it, and set() writes it directly. map() sends default-font and
 * mini-font requests to the chosen faces, except when a classic-look property is set, when a
 * screen from the journeymap.client.ui package is open, or when the choice is PIXEL.
 */
package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class UiFonts {

    private static volatile Choice choice;

    static {
        // Clearing the cache makes the next choice() read the config again.
        InterfaceClientConfig.onReload(() -> choice = null);
    }

    public enum Family {
        SANS("sans", 8, 9, 10, 11, 12, 14, 16, 20, 24),
        SERIF("serif", 8, 9, 10, 12, 14, 16, 20, 24, 28, 36, 44),
        DISPLAY("display", 8, 10, 12, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44),
        GARAMOND("garamond", 8, 9, 10, 11, 12, 14, 16, 20, 24, 28, 36, 44),
        BASKERVILLE("baskerville", 8, 9, 10, 11, 12, 14, 16, 20, 24, 28, 36, 44);

        private static final Family[] ALL = values();

        private final String prefix;
        private final int[] sizes;
        private final ResourceLocation[] faces;

        Family(String key, int... sizes) {
            // faces runs parallel to sizes, one resource location per listed size.
            this.prefix = key + "_";
            this.sizes = sizes;
            this.faces = new ResourceLocation[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                faces[i] = ResourceLocation.fromNamespaceAndPath("tensura_mainmenu", prefix + sizes[i]);
            }
        }

        /**
         * A linear scan with a strict comparison, so ties keep the earlier, smaller size: SANS at
         * 13 sits 1 from both 12 and 14 and returns 12.
         */
        public ResourceLocation nearest(float nominalSize) {
            int best = 0;
            for (int i = 1; i < sizes.length; i++) {
                if (Math.abs(sizes[i] - nominalSize) < Math.abs(sizes[best] - nominalSize)) {
                    best = i;
                }
            }
            return faces[best];
        }

        @Nullable
        public static ResourceLocation scaled(ResourceLocation face, float factor) {
            String path = face.getPath();
            for (Family family : ALL) {
                if (path.startsWith(family.prefix)) {
                    try {
                        int nominal = Integer.parseInt(path.substring(family.prefix.length()));
                        return family.nearest(nominal * factor);
                    } catch (NumberFormatException ignored) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    public enum Choice {
        SMOOTH("smooth", Family.SANS),
        ENGRAVED("engraved", Family.SERIF),
        CINZEL("cinzel", Family.DISPLAY),
        GARAMOND("garamond", Family.GARAMOND),
        BASKERVILLE("baskerville", Family.BASKERVILLE),
        PIXEL("pixel", null);

        public final String key;
        @Nullable
        final ResourceLocation body;
        @Nullable
        final ResourceLocation mini;

        Choice(String key, @Nullable Family family) {
            this.key = key;
            // The body face is the nearest to size 10 and the mini face the nearest to size 8;
            // PIXEL has neither, so map() leaves fonts unchanged.
            this.body = family == null ? null : family.nearest(10f);
            this.mini = family == null ? null : family.nearest(8f);
        }
    }

    private UiFonts() {
    }

    public static Choice choice() {
        // The field is read once into a local, so a reload clearing it on another thread cannot
        // make this call return null.
        Choice c = choice;
        if (c == null) {
            try {
                c = InterfaceClientConfig.get(InterfaceClientConfig.UI_FONT);
            } catch (RuntimeException e) {
                // If the config throws or is null, SMOOTH is returned without caching, so a later
                // call tries the config again.
                return Choice.SMOOTH;
            }
            if (c == null) {
                return Choice.SMOOTH;
            }
            choice = c;
        }
        return c;
    }

    @Nullable
    public static ResourceLocation body() {
        return choice().body;
    }

    public static ResourceLocation map(ResourceLocation requested) {
        // Classic-look system properties bypass font remapping entirely.
        if (Boolean.getBoolean("tensura.ui.classic.inventory")
            || Boolean.getBoolean("tensura.ui.classic.hud")) {
            return requested;
        }
        Screen open = Minecraft.getInstance().screen;
        if (open != null && open.getClass().getName().startsWith("journeymap.client.ui.")) {
            return requested;
        }
        Choice chosen = choice();
        if (chosen.body == null || requested == null) {
            return requested;
        }
        // The identity check is a quick path; equals() still matches an equal location held in
        // another instance.
        if (requested == Style.DEFAULT_FONT || requested.equals(Style.DEFAULT_FONT)) {
            return chosen.body;
        }
        if (requested.equals(TextStyles.MINI)) {
            return chosen.mini;
        }
        return requested;
    }

    /**
     * Saves the choice to config before caching it, then has chat rescale so it is redrawn with
     * the new font.
     */
    public static void set(Choice next) {
        InterfaceClientConfig.UI_FONT.set(next);
        InterfaceClientConfig.UI_FONT.save();
        choice = next;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui != null) {
            mc.gui.getChat().rescaleChat();
        }
    }
}
