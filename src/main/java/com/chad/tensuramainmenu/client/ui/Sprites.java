package com.chad.tensuramainmenu.client.ui;

import com.chad.tensuramainmenu.TensuraInterface;

import net.minecraft.resources.ResourceLocation;

/**
 * The named UI sprites. Menu chrome and the {@link SpriteFamilies} variants share one menu sheet laid
 * out on a 32 px grid; icons sit on a 16 px grid of their own sheet; {@link Smooth} holds whole
 * textures drawn with linear filtering.
 */
public final class Sprites {
    static final ResourceLocation MENU_SHEET = TensuraInterface.id("textures/gui/sprites/menu.png");
    static final ResourceLocation ICON_SHEET = TensuraInterface.id("textures/gui/sprites/icons.png");

    private Sprites() {
    }

    /** A region of the 256x224 menu sheet. */
    static Sprite menu(int u, int v, int w, int h, int border) {
        return new Sprite(MENU_SHEET, 256, 224, u, v, w, h, border);
    }

    /** Menu chrome. Border sprites stretch nine-slice; the rest are drawn at their own size. */
    public static final class Menu {
        public static final Sprite WINDOW = menu(0, 0, 32, 32, 8);
        /** Reaches further right and down than left and up (see {@link Panels#window}). */
        public static final Sprite WINDOW_SHADOW = menu(32, 0, 32, 32, 10);
        public static final Sprite MODAL = menu(64, 0, 32, 32, 8);
        public static final Sprite POPOVER = menu(96, 0, 16, 16, 4);
        public static final Sprite TOOLTIP = menu(128, 0, 16, 16, 4);
        public static final Sprite WELL = menu(160, 0, 16, 16, 4);
        /** At least 14 tall: wells band up to 13 px plus one. */
        public static final Sprite WELL_BAND = menu(192, 0, 16, 16, 4);
        public static final Sprite SAGE_BOX = menu(224, 0, 16, 16, 4);
        public static final Sprite HEADER_BAND = menu(0, 32, 32, 30, 8);
        /** 12 wide, so {@link Panels#headerBand} centres it with -6. */
        public static final Sprite HEADER_ORNAMENT = menu(32, 32, 12, 7, 0);
        /** 9 px: section rules run through its middle at +4.5. */
        public static final Sprite FLEURON = menu(64, 32, 9, 9, 0);
        /** Drawn w x 7 (see {@code Keycap}). */
        public static final Sprite KEYCAP = menu(96, 32, 8, 7, 2);
        public static final Sprite SAGE_HEADING = menu(128, 32, 16, 12, 4);
        /** As tall as {@code SageLine.HEIGHT}. */
        public static final Sprite SAGE_STRIP = menu(160, 32, 16, 12, 4);
        public static final Sprite SAGE_GEM = menu(192, 32, 8, 8, 0);
        public static final Sprite WARN_STRIP = menu(224, 32, 12, 12, 3);
        /** As wide as the 3 px scrollbar tracks. */
        public static final Sprite SCROLL_TRACK = menu(0, 64, 3, 8, 1);
        /** 6 tall: the thumb centres it with -3. */
        public static final Sprite SCROLL_GRIP = menu(32, 64, 3, 6, 0);
        public static final Sprite ARCHIVES_CHEVRON = menu(64, 64, 5, 4, 0);
        public static final Sprite CROWN_PIP = menu(96, 64, 5, 4, 0);
        /** Seats are 4 px larger than their gem sheet's cells: the gem sits 2 px in. */
        public static final Sprite GEM_SEAT_6 = menu(128, 64, 10, 10, 0);
        public static final Sprite GEM_SEAT_8 = menu(160, 64, 12, 12, 0);
        public static final Sprite GEM_SEAT_12 = menu(192, 64, 16, 16, 0);
        /** Meter fills, one pixel tall, stretched to the filled length. */
        public static final Sprite FILL_HP = menu(224, 64, 4, 1, 0);
        public static final Sprite FILL_SHP = menu(224, 66, 4, 1, 0);
        public static final Sprite FILL_MP = menu(224, 68, 4, 1, 0);
        public static final Sprite FILL_AP = menu(224, 70, 4, 1, 0);
        public static final Sprite FILL_EP = menu(224, 72, 4, 1, 0);
        public static final Sprite FILL_XP = menu(224, 74, 4, 1, 0);
        public static final Sprite FILL_EVO = menu(224, 76, 4, 1, 0);
        public static final Sprite FILL_GOLD = menu(224, 78, 4, 1, 0);

        private Menu() {
        }
    }

    /** 16 px icons; {@link RunicIcons} paints vector glyphs in place of most of them. */
    public static final class Icon {
        public static final Sprite AMULET = icon(0);
        public static final Sprite BACK = icon(1);
        public static final Sprite CHECK = icon(2);
        public static final Sprite CLOCK = icon(3);
        public static final Sprite CROWN = icon(4);
        public static final Sprite EVOLVE = icon(5);
        public static final Sprite EYE = icon(6);
        public static final Sprite FLAG = icon(7);
        public static final Sprite FUNNEL = icon(8);
        public static final Sprite HOURGLASS = icon(9);
        public static final Sprite LOCK = icon(10);
        public static final Sprite MAP = icon(11);
        public static final Sprite PRESTIGE = icon(12);
        public static final Sprite SCROLL = icon(13);
        public static final Sprite STAR = icon(14);
        public static final Sprite TREE = icon(15);
        public static final Sprite UNLOCK = icon(16);

        private Icon() {
        }

        /** Icon {@code i} of the 128x48 icon sheet, eight to a row. */
        private static Sprite icon(int i) {
            return new Sprite(ICON_SHEET, 128, 48, i % 8 * 16, i / 8 * 16, 16, 16, 0);
        }
    }

    /** Soft art drawn whole with {@link Draw#tex}; each glow carries its own hue. */
    public static final class Smooth {
        public static final SmoothTex GLOW_CYAN = glow("cyan");
        public static final SmoothTex GLOW_GOLD = glow("gold");
        public static final SmoothTex GLOW_VIOLET = glow("violet");
        public static final SmoothTex GLOW_RED = glow("red");
        public static final SmoothTex GLOW_AZURE = glow("azure");
        /** Stretched over the whole screen by {@link Panels#backdrop}. */
        public static final SmoothTex VIGNETTE = new SmoothTex("textures/gui/vignette.png", 128, 128, 128, 128);

        private Smooth() {
        }

        private static SmoothTex glow(String hue) {
            return new SmoothTex("textures/gui/glow/" + hue + ".png", 64, 64, 64, 64);
        }
    }
}
