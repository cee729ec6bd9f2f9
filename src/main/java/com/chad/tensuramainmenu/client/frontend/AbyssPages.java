/*
 * Lays out and decorates the vanilla world, server, realms and mod-list screens while they are
 * shown over the themed menu with no level loaded. arrange works out a destination rectangle from
 * the screen size and route. It moves each selection list into that rectangle, then lays the other
 * widgets out in rows, finding them by the translation key of their message. chrome, listPlate and
 * rowPlate then draw the title, list backdrop and row highlights. destinationWidth, destinationX
 * and modLayout feed both arrange and chrome, so drawn decorations line up with the moved widgets.
 * A weak per-screen marker stops arrange from running again for a screen it is already arranging.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

// Destination pages own their interior geometry: menu lists span the destination
// area and their buttons are laid out in rows beneath them.
public final class AbyssPages {
    /**
     * Holds the screens currently inside arrange. Weak keys let a discarded screen drop out, and
     * the finally block in arrange removes each entry so a later call can arrange the same screen
     * again.
     */
    private static final Map<Screen, Boolean> ARRANGING = new WeakHashMap<>();

    private AbyssPages() {
    }

    /**
     * Mod page geometry. The list column starts at x and is column wide. The details pane starts
     * after a 12-pixel gutter and takes the rest of width. With x=337, column=153 and width=495,
     * the details pane starts at 502 and is 330 wide.
     */
    public record ModLayout(int x, int top, int width, int height, int column) {
        public int detailsX() {
            return x + column + 12;
        }

        public int detailsWidth() {
            return width - column - 12;
        }
    }

    /**
     * Takes a route-dependent share of the screen width: 52% for realms, 60% for mods and 58%
     * otherwise, including a null route. The result is bounded to 200..600 and then capped at the
     * screen width minus 44, so the margins win when 200 does not fit. For the worlds route at
     * width 854, round(854*.58)=495 passes every bound.
     */
    public static int destinationWidth(Screen screen) {
        AbyssRoute route = AbyssJourney.route(screen);
        float share = route == AbyssRoute.REALMS ? .52F
                : route == AbyssRoute.MODS ? .60F : .58F;
        return Math.min(screen.width - 44, Math.max(200, Math.min(600, Math.round(screen.width * share))));
    }

    /**
     * Right-aligns the destination with a 22-pixel margin. For width 854 and a 495-wide
     * destination this gives x=337.
     */
    public static int destinationX(Screen screen) {
        return screen.width - destinationWidth(screen) - 22;
    }

    /**
     * top is a fifth of the height clamped to 108..122. height leaves 83 pixels below for buttons
     * and stays within 64..430. column is 31% of the width clamped to 100..195. At 854x480 this
     * gives top=108, height=480-108-83=289 and column=495*31/100=153.
     */
    public static ModLayout modLayout(Screen screen) {
        int width = destinationWidth(screen);
        int top = Math.clamp(screen.height / 5, 108, 122);
        int height = Math.min(430, Math.max(64, screen.height - top - 83));
        int column = Math.clamp(width * 31 / 100, 100, 195);
        return new ModLayout(destinationX(screen), top, width, height, column);
    }

    /**
     * Only a themed screen with no level loaded whose family maps to a route qualifies. Families
     * with no route, and null screens, are left untouched.
     */
    public static boolean applies(Screen screen) {
        return screen != null && Minecraft.getInstance().level == null
                && FrontendTheme.themed(screen)
                && AbyssRoute.forFamily(FrontendTheme.family(screen)) != null;
    }

    /**
     * allMatch on an empty stream is true, so a mod list screen with no selection lists also
     * counts as having empty details.
     */
    public static boolean emptyModDetails() {
        Screen screen = Minecraft.getInstance().screen;
        return screen instanceof ModListScreen
                && screen.children().stream().filter(AbstractSelectionList.class::isInstance)
                .map(AbstractSelectionList.class::cast).allMatch(list -> list.getSelected() == null);
    }

    /**
     * Order matters here. The realm skin, the options screen and the realms error screen each have
     * their own arranger and return early, before the shared list-and-rows layout runs. The
     * finally block still clears the marker on each of those returns.
     */
    public static void arrange(Screen screen) {
        // If the screen is already marked, the nested call returns at once instead of laying the
        // screen out again.
        if (!applies(screen) || ARRANGING.containsKey(screen)) {
            return;
        }
        ARRANGING.put(screen, true);
        try {
            if (RealmMenuSkin.active(screen)) {
                RealmMenuSkin.arrange(screen);
                return;
            }
            if (screen instanceof OptionsScreen) {
                AbyssOptionsLayout.arrange(screen);
                return;
            }
            if (screen.getClass().getSimpleName().equals("RealmsGenericErrorScreen")) {
                DestinationMenus.arrangeRealmError(screen);
                return;
            }
            boolean worlds = screen instanceof SelectWorldScreen;
            boolean servers = screen instanceof JoinMultiplayerScreen;
            boolean realms = screen.getClass().getName().equals("com.mojang.realmsclient.RealmsMainScreen");
            if (worlds || servers || realms) {
                // The world list is centred and can be up to 840 wide. Servers and realms use the
                // right-hand destination. top is the space kept above the list and buttons is the
                // space reserved below it.
                int width = worlds ? Math.min(840, screen.width - 44) : destinationWidth(screen);
                int x = worlds ? (screen.width - width) / 2 : destinationX(screen);
                int top = worlds ? 68 : 88;
                int buttons = worlds ? 77 : 102;
                // At height 480 on the worlds page: available=480-77-68-16=319, so height=319.
                // Then y=max(77, 77+(480-319-68-77)/2)=85, which gives bottom=404.
                int available = Math.max(48, screen.height - buttons - top - 16);
                int height = Math.min(420, available);
                int y = Math.max(buttons, buttons + (screen.height - height - top - buttons) / 2);
                int bottom = y + height;
                for (GuiEventListener child : screen.children()) {
                    if (child instanceof AbstractSelectionList<?> list) {
                        list.setRectangle(width, height, x, y);
                    }
                }
                // Widgets are indexed by the key of their message. If two widgets share a key, the
                // later one replaces the earlier one, and only the survivor is placed by the row
                // helpers.
                Map<String, AbstractWidget> buttonsByKey = new HashMap<>();
                for (GuiEventListener child : screen.children()) {
                    if (child instanceof AbstractWidget widget) {
                        buttonsByKey.put(MenuControls.key(widget.getMessage()), widget);
                        // The search box sits in a 20-high strip 28 pixels above the list, inset 4
                        // pixels on each side.
                        if (widget instanceof EditBox) {
                            widget.setPosition(x + 4, y - 28);
                            widget.setSize(width - 8, 20);
                        }
                    }
                }
                // On realms, the screen's own footer rows are only spread out horizontally. Worlds
                // get rows 9 and 39 pixels below the list. Servers get the three-way action row,
                // then a second row 46 pixels below the list.
                if (realms) {
                    nativeFooter(screen, x, width);
                } else if (worlds) {
                    row(buttonsByKey, new String[]{"selectWorld.select", "selectWorld.create"}, x, bottom + 9, width, 24);
                    row(buttonsByKey, new String[]{"selectWorld.edit", "selectWorld.delete", "selectWorld.recreate", "gui.cancel", "gui.back"}, x, bottom + 39, width, 21);
                } else {
                    serverActions(buttonsByKey, x, bottom + 9, width);
                    row(buttonsByKey, new String[]{"selectServer.edit", "selectServer.delete", "selectServer.refresh", "gui.cancel", "gui.back"}, x, bottom + 46, width, 22);
                }
                return;
            }
            if (screen instanceof ModListScreen) {
                mods(screen);
            }
        } finally {
            ARRANGING.remove(screen);
        }
    }

    /**
     * The row is split into a 44% primary button and two secondary buttons, with 8-pixel gaps. The
     * last button takes the rounding remainder, so the row ends exactly at x+width. For width 495
     * the widths are 210, 134 and 135. A missing key leaves an empty slot rather than closing the
     * gap.
     */
    private static void serverActions(Map<String, AbstractWidget> widgets, int x, int y, int width) {
        int gap = 8;
        int primary = (width - gap * 2) * 44 / 100;
        int split = (width - primary - gap * 2) / 2;
        String[] keys = {"selectServer.select", "selectServer.direct", "selectServer.add"};
        int[] starts = {x, x + primary + gap, x + primary + split + gap * 2};
        int[] widths = {primary, split, width - primary - split - gap * 2};
        for (int i = 0; i < keys.length; i++) {
            AbstractWidget button = widgets.get(keys[i]);
            if (button != null) {
                button.setRectangle(widths[i], 30, starts[i], y);
            }
        }
    }

    /**
     * Takes the non-list widgets within 70 pixels of the bottom and groups them by exact y; the
     * TreeMap keeps the rows in top-to-bottom order. Each row is ordered by its current x and
     * spread evenly across the destination width with 6-pixel gaps. Each widget keeps its y and
     * height, and widgets whose y differs by even one pixel form separate rows.
     */
    private static void nativeFooter(Screen screen, int x, int width) {
        Map<Integer, List<AbstractWidget>> rows = new TreeMap<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && !(widget instanceof AbstractSelectionList) && widget.getY() >= screen.height - 70) {
                rows.computeIfAbsent(widget.getY(), ignored -> new ArrayList<>()).add(widget);
            }
        }
        for (var entry : rows.entrySet()) {
            List<AbstractWidget> row = entry.getValue();
            row.sort(Comparator.comparingInt(AbstractWidget::getX));
            int gap = 6;
            // The max guards give a lone widget the full width. Integer division leaves any
            // remainder unused at the right end.
            int buttonWidth = (width - gap * Math.max(0, row.size() - 1)) / Math.max(1, row.size());
            for (int i = 0; i < row.size(); i++) {
                row.get(i).setPosition(x + i * (buttonWidth + gap), entry.getKey());
                row.get(i).setWidth(buttonWidth);
            }
        }
    }

    /**
     * Keys are tried in order. Missing keys are skipped, and so is a widget already added under
     * another key, so the buttons that are present close up and share the width equally. For width
     * 495 with three buttons, each is (495-16)/3=159 wide, placed at x, x+167 and x+334.
     */
    private static void row(Map<String, AbstractWidget> widgets, String[] keys, int x, int y, int width, int height) {
        List<AbstractWidget> row = new ArrayList<>();
        for (String key : keys) {
            AbstractWidget widget = widgets.get(key);
            if (widget != null && !row.contains(widget)) {
                row.add(widget);
            }
        }
        int gap = 8;
        int buttonWidth = (width - gap * Math.max(0, row.size() - 1)) / Math.max(1, row.size());
        for (int i = 0; i < row.size(); i++) {
            row.get(i).setPosition(x + i * (buttonWidth + gap), y);
            row.get(i).setSize(buttonWidth, height);
        }
    }

    /**
     * The list fills the left column with the search box above it. Done is centred under the
     * details pane at up to 170 wide. Widgets currently above y=60 form a row of thirds above the
     * details pane, and all remaining widgets stack under the list 26 pixels apart. The y<60 test
     * reads each widget's position at the time of the call.
     */
    private static void mods(Screen screen) {
        ModLayout layout = modLayout(screen);
        int utility = 0;
        int below = 0;
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractSelectionList<?> list) {
                list.setRectangle(layout.column, layout.height, layout.x, layout.top);
            } else if (child instanceof EditBox search) {
                search.setPosition(layout.x, layout.top - 26);
                search.setSize(layout.column, 20);
            } else if (child instanceof AbstractWidget widget) {
                String key = MenuControls.key(widget.getMessage());
                if (key.equals("gui.done")) {
                    // With a 330-wide details pane, Done is 170 wide and offset (330-170)/2=80. On
                    // narrower panes the offset drops to 0 and the width shrinks to fit.
                    widget.setPosition(layout.detailsX() + Math.max(0, (layout.detailsWidth() - 170) / 2), layout.top + layout.height + 9);
                    widget.setSize(Math.min(170, layout.detailsWidth()), 28);
                } else if (widget.getY() < 60) {
                    // With a 330-wide details pane each button is (330-8)/3=107 wide, placed 111
                    // pixels apart.
                    int width = (layout.detailsWidth() - 8) / 3;
                    widget.setPosition(layout.detailsX() + utility++ * (width + 4), layout.top - 28);
                    widget.setSize(width, 20);
                } else {
                    widget.setPosition(layout.x, layout.top + layout.height + 9 + below++ * 26);
                    widget.setSize(layout.column, 22);
                }
            }
        }
    }

    /**
     * Options and destination-menu screens get their own backdrops. Routed screens that are not
     * overlays get the settings page header, plus one extra backdrop for the screen matched by
     * class name. The world, server, mod and realms overlays get a title, the route's place name
     * and a fading rule 28 pixels below the title.
     */
    public static void chrome(GuiGraphics graphics, Screen screen) {
        if (screen instanceof OptionsScreen) {
            AbyssOptionsLayout.backdrop(graphics, screen, 1F);
            return;
        }
        if (DestinationMenus.active(screen)) {
            DestinationMenuSkin.chrome(graphics, screen);
            return;
        }
        AbyssRoute route = AbyssJourney.route(screen);
        if (route == null) {
            return;
        }
        boolean overlay = screen instanceof SelectWorldScreen
                || screen instanceof JoinMultiplayerScreen
                || screen instanceof ModListScreen
                || screen.getClass().getSimpleName().equals("RealmsMainScreen");
        if (!overlay) {
            AbyssSettingsSkin.pageChrome(graphics, screen, 1F);
            if (screen.getClass().getName().equals("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen")) {
                SodiumMenu.backdrop(graphics, screen);
            }
            return;
        }
        // Uses the same centred-width formula as arrange for the worlds page, with a minimum
        // margin of 22; the mod list uses its layout x instead.
        int left = screen instanceof ModListScreen ? 12 : Math.max(22, (screen.width - Math.min(840, screen.width - 44)) / 2);
        int y = 12;
        if (screen instanceof ModListScreen) {
            ModLayout layout = modLayout(screen);
            left = layout.x;
            y = layout.top - 58;
        }
        // The title is placed relative to the list's actual y: 65 pixels above it for worlds and
        // 46 for servers. If there is no list it falls back to 77, so a worlds list at y=85 puts
        // the title at y=20.
        if (screen instanceof SelectWorldScreen || screen instanceof JoinMultiplayerScreen) {
            y = screen.children().stream()
                    .filter(AbstractSelectionList.class::isInstance)
                    .map(AbstractSelectionList.class::cast)
                    .map(AbstractSelectionList::getY).findFirst().orElse(77)
                    - (screen instanceof SelectWorldScreen ? 65 : 46);
        }
        // When the styled display text comes back null, the screen's plain title is drawn instead.
        Component title = TextStyles.display(screen.getTitle().getString(), 1.7F);
        if (title == null) {
            title = screen.getTitle();
        }
        TextStyles.draw(graphics, title, left, y, 0xFFD8F6FF, true);
        // Screens 400 pixels wide or narrower show only the title, with no place name.
        if (screen.width > 400) {
            TextStyles.right(graphics, TextStyles.miniText(route.place), screen.width - left, y + 8, 0xFFA9B7CC, true);
        }
        Draw.hGradient(graphics, left, y + 28, screen.width - left, y + 28 + Ui.px(), Palette.alpha(0xFF63D8FF, .50F), Palette.alpha(0xFF63D8FF, 0F));
    }

    /**
     * The realm skin is tried first, then the destination-menu skin. Otherwise the list's bounds
     * get the glass panel.
     */
    public static void listPlate(GuiGraphics graphics, AbstractSelectionList<?> list) {
        if (RealmMenuSkin.active(Minecraft.getInstance().screen)) {
            SageDialogueSkin.list(graphics, new Rect(list.getX(), list.getY(), list.getWidth(), list.getHeight()));
            return;
        }
        if (DestinationMenus.active()) {
            DestinationMenuSkin.list(graphics, list);
            return;
        }
        Rect rect = new Rect(list.getX(), list.getY(), list.getWidth(), list.getHeight());
        AbyssSettingsSkin.glass(graphics, rect, 1F);
    }

    /**
     * The fill alpha is .72 when selected, .42 when hovered and .14 when idle. The accent bar and
     * underline are drawn only when the row is hovered or selected. The bar uses the teal accent
     * at 90% when selected and the blue accent at 50% when only hovered.
     */
    public static void rowPlate(GuiGraphics graphics, Rect rect, boolean hovered, boolean selected) {
        if (DestinationMenus.active()) {
            DestinationMenuSkin.row(graphics, rect, hovered, selected);
            return;
        }
        int accent = selected ? 0xFF78E2D4 : 0xFF63D8FF;
        Draw.fill(graphics, rect.x(), rect.y(), rect.right(), rect.bottom(), Palette.alpha(0xFF102C48, selected ? .72F : hovered ? .42F : .14F));
        if (selected || hovered) {
            Draw.vline(graphics, rect.x(), rect.y() + 2, rect.h() - 4, Ui.px(), Palette.alpha(accent, selected ? .90F : .50F));
            Draw.hline(graphics, rect.x() + 1, rect.bottom() - 1, rect.w() - 2, Ui.px(), Palette.alpha(accent, .30F));
        }
    }
}
