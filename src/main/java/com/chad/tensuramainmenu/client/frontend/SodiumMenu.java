/*
 * Restyles the video settings screen, recognised by its class name, by reading and writing its
 * private fields and calling its methods through reflection. arrange and searchLayout turn the
 * screen size into a Layout and move the screen's widgets into a frame with a search band, three
 * columns (categories, settings, guide) and a footer button row. Most other public methods are
 * drawing hooks that first check active() and then paint a themed replacement, returning whether
 * they drew. If arrange throws, the screen is recorded in FAILED, which switches active() off for
 * it and hands the screen back to its own layout. Reflective lookups are cached per class in
 * FIELDS and METHODS, and animation state is kept in SWITCHES and NEEDLE.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.widget.CrystalKeySkin;
import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector2i;

/** Adapts Sodium's live settings screen to the shared page frame. */
public final class SodiumMenu {
    /**
     * The screen is matched by exact class name, so the class never has to be loaded here and
     * subclasses do not match.
     */
    private static final String SCREEN = "net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen";
    private static final int CYAN = 0xFF63D8FF, IVORY = 0xFFEEF0E9, MUTED = 0xFFADBED0;
    /**
     * Screens whose arrange threw. Keys are weak, so a closed screen drops out, and a marked
     * instance stays on its own layout for the rest of its life.
     */
    private static final Map<Screen, Boolean> FAILED = new WeakHashMap<>();
    /**
     * One switch animation per toggle element, keyed weakly by the element object, so each switch
     * keeps its own easing state.
     */
    private static final Map<Object, Motion.Exp> SWITCHES = new WeakHashMap<>();
    /**
     * A single needle animation shared by details and idleGuide, so moving between settings sweeps
     * the needle from wherever it last was.
     */
    private static final Motion.Exp NEEDLE = new Motion.Exp(220f);
    /**
     * The list order gives each category a dial position in idleGuide, from 0 for General to 3 for
     * Advanced; a name not in the list maps to 0.
     */
    private static final List<String> PAGES = List.of("General", "Quality", "Performance", "Advanced");
    /**
     * While true, rect swallows every background draw without painting anything.
     */
    private static boolean suppressing;
    /**
     * Constructor of the screen's dimension type, looked up on the first dim call and then reused.
     */
    private static Constructor<?> dimension;
    /**
     * Per-class map of every declared field, collected while walking up the superclasses; a
     * subclass field hides a superclass field of the same name because the first name found is
     * kept.
     */
    private static final ClassValue<Map<String, Field>> FIELDS = new ClassValue<>() {
        protected Map<String, Field> computeValue(Class<?> type) {
            Map<String, Field> fields = new HashMap<>();
            for (Class<?> cursor = type; cursor != null; cursor = cursor.getSuperclass())
                for (Field field : cursor.getDeclaredFields())
                    if (!fields.containsKey(field.getName())) {
                        // Private fields are made accessible once here, so get, set and flag can
                        // read them directly.
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
            return fields;
        }
    };
    /**
     * Per-class method map keyed as name plus "/" plus parameter count, for example "rebuild/1",
     * so overloads with the same count share one entry.
     */
    private static final ClassValue<Map<String, Method>> METHODS = new ClassValue<>() {
        protected Map<String, Method> computeValue(Class<?> type) {
            Map<String, Method> methods = new HashMap<>();
            // Public methods, inherited ones included, are entered first; declared non-public
            // methods only fill keys that are still free.
            for (Method method : type.getMethods()) {
                method.setAccessible(true);
                methods.put(method.getName() + "/" + method.getParameterCount(), method);
            }
            // The walk stops at java.* classes, because setAccessible on their non-public members
            // would throw InaccessibleObjectException under the module system.
            for (Class<?> cursor = type; cursor != null && !cursor.getName().startsWith("java."); cursor = cursor.getSuperclass())
                for (Method method : cursor.getDeclaredMethods()) {
                    String key = method.getName() + "/" + method.getParameterCount();
                    if (!methods.containsKey(key)) {
                        method.setAccessible(true);
                        methods.put(key, method);
                    }
                }
            return methods;
        }
    };
    /**
     * Static-only holder; never instantiated.
     */
    private SodiumMenu() {}

    /** Resolution-derived geometry shared by all Sodium screen states. */
    public record Layout(int x, int width, int navigation, int settings, int details, int gap,
            int searchY, int bodyY, int bodyHeight, int footerY, int rowHeight) {
        /**
         * The column widths run navigation, settings, details from left to right, each pair
         * separated by gap; a details width of 0 means there is no guide column.
         */
        public int settingsX() { return x + navigation + gap; }
        public int detailsX() { return settingsX() + settings + gap; }
        /**
         * The lists start below the column header, 26 px down on compact layouts (row height 20)
         * and 30 px otherwise; listHeight leaves matching room at the bottom.
         */
        public int listY() { return bodyY + (rowHeight < 26 ? 26 : 30); }
        public int listHeight() { return bodyHeight - (rowHeight < 26 ? 34 : 40); }
        /**
         * The dial needs a guide column and a body at least 330 tall; detailsY and detailsHeight
         * then start the tooltip text below the dial instead of below the text header.
         */
        public boolean dial() { return details > 0 && bodyHeight >= 330; }
        public int detailsY() { return bodyY + (dial() ? 196 : 108); }
        /**
         * Never less than 24, so a short body still gets a tooltip area.
         */
        public int detailsHeight() { return Math.max(24, bodyHeight - (dial() ? 236 : 148)); }
        public float dialX() { return detailsX() + details / 2f; }
        public float dialY() { return bodyY + 82; }
        /**
         * Capped at 47. From layout(), details is at least 165 whenever it is nonzero (165 / 2 -
         * 30 = 52.5), so the radius always settles at 47 there.
         */
        public float dialR() { return Math.min(47f, details / 2f - 30f); }
    }

    /** Computes the panel geometry for the given screen size. */
    public static Layout layout(int width, int height) {
        // Example for a 1000 x 480 screen: margin 40, total 852, gap 14, navigation clamps 170 to
        // 150, details min(196, 213) = 196, settings 852 - 150 - 14 - 196 - 14 = 478, x = 74.
        int margin = width >= 760 ? 40 : width >= 520 ? 24 : 12;
        int total = Math.min(852, width - margin * 2);
        int gap = width < 520 ? 10 : 14;
        int navigation = Math.clamp(total / 5, 110, 150);
        // The guide column needs a panel at least 660 wide and a screen at least 380 tall; at
        // width 760 the margin grows to 40, so total is 680.
        int details = total >= 660 && height >= 380 ? Math.min(196, total / 4) : 0;
        int settings = total - navigation - gap - (details > 0 ? details + gap : 0);
        // Screens under 330 tall get the compact bands and a row height of 20 in place of 26.
        int searchY = height < 330 ? 40 : 56;
        int bodyY = searchY + (height < 330 ? 32 : 36);
        // Continuing the 480-tall example: searchY 56, bodyY 92, footerY 446, bodyHeight 446 - 92
        // - 16 = 338, which is enough for the dial. bodyHeight never drops below 72.
        int footerY = height - 34;
        return new Layout((width - total) / 2, total, navigation, settings, details, gap, searchY,
                bodyY, Math.max(72, footerY - bodyY - 16), footerY, height < 330 ? 20 : 26);
    }

    /**
     * The gate used by the drawing hooks: the current screen must be the video settings screen, be
     * themed, and not have failed arrange.
     */
    public static boolean active() {
        Screen screen = Minecraft.getInstance().screen;
        return screen != null && SCREEN.equals(screen.getClass().getName())
                && FrontendTheme.themed(screen) && !FAILED.containsKey(screen);
    }

    public static boolean suppressing() { return suppressing; }

    /**
     * The flag only turns on while active(), so a request made on any other screen leaves it
     * false.
     */
    public static void suppressNative(boolean value) { suppressing = value && active(); }

    /**
     * Reads the current screen without a null check; callers run it only after active() has
     * confirmed a screen is open.
     */
    private static Layout current() {
        Screen screen = Minecraft.getInstance().screen;
        return layout(screen.width, screen.height);
    }

    /**
     * Reads private or inherited fields through the FIELDS cache. An unknown name or a reflective
     * failure becomes an IllegalStateException; the cast is unchecked, so a wrong type only fails
     * where the caller uses the value.
     */
    public static <T> T get(Object owner, String name) {
        try {
            Field field = FIELDS.get(owner.getClass()).get(name);
            if (field == null) throw new NoSuchFieldException(name);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Sodium field " + name, e);
        }
    }

    /**
     * An unknown name makes the map lookup null and throws NullPointerException instead of the
     * wrapped exception; both are RuntimeExceptions, so arrange's fallback catches either.
     */
    private static void set(Object owner, String name, Object value) {
        try { FIELDS.get(owner.getClass()).get(name).set(owner, value); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Sodium field " + name, e); }
    }

    /**
     * The lookup key uses args.length, so call(options, "rebuild", screen) resolves "rebuild/1".
     * Primitive results come back boxed, and a missing key throws NullPointerException.
     */
    public static <T> T call(Object owner, String name, Object... args) {
        try { return (T) METHODS.get(owner.getClass()).get(name + "/" + args.length).invoke(owner, args); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Sodium method " + name, e); }
    }

    /**
     * The name must carry the "/count" suffix, as in "getEnumClass/0". A null owner yields false.
     */
    private static boolean has(Object owner, String name) {
        return owner != null && METHODS.get(owner.getClass()).containsKey(name);
    }

    /**
     * Builds a dimension object through the cached four-int constructor.
     */
    private static Object dim(int x, int y, int width, int height) {
        try {
            if (dimension == null)
                dimension = Class.forName("net.caffeinemc.mods.sodium.client.util.Dim2i")
                        .getConstructor(int.class, int.class, int.class, int.class);
            return dimension.newInstance(x, y, width, height);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException("Sodium dimensions", e); }
    }

    /**
     * Moves a widget by replacing its "dim" field with a fresh dimension object.
     */
    private static void place(Object owner, int x, int y, int width, int height) {
        set(owner, "dim", dim(x, y, width, height));
    }

    /** Moves all Sodium-owned widgets into the themed layout; on failure the screen falls back to Sodium's own. */
    public static void arrange(Screen screen) {
        // Uses the same conditions as active(), but checks the given screen instead of the current
        // one.
        if (!SCREEN.equals(screen.getClass().getName()) || !FrontendTheme.themed(screen) || FAILED.containsKey(screen))
            return;
        try {
            // The screen's own bounds run from the search band down to the bottom of the footer
            // buttons (footerY + 26).
            Layout layout = layout(screen.width, screen.height);
            set(screen, "dim", dim(layout.x(), layout.searchY(), layout.width(),
                    layout.footerY() + 26 - layout.searchY()));
            Object pages = get(screen, "pageList");
            Object options = get(screen, "optionList");
            place(pages, layout.x() + 10, layout.listY(), layout.navigation() - 20, layout.listHeight());
            set(pages, "selected", null);
            // While the selected entry stays null, selectedName falls back to "Settings" and
            // sectionCount returns 0.
            call(pages, "rebuild");
            place(options, layout.settingsX() + 10, layout.listY(), layout.settings() - 20, layout.listHeight());
            call(options, "rebuild", screen);
            searchLayout(screen);
            // Buttons are 68 wide on screens under 420 and 96 otherwise, right-aligned with 10 px
            // gaps: at 96, close starts at the right edge minus 96, apply at minus 202, undo at
            // minus 308.
            int button = screen.width < 420 ? 68 : 96;
            place(get(screen, "closeButton"), layout.x() + layout.width() - button, layout.footerY(), button, 26);
            place(get(screen, "applyButton"), layout.x() + layout.width() - button * 2 - 10,
                    layout.footerY(), button, 26);
            place(get(screen, "undoButton"), layout.x() + layout.width() - button * 3 - 20,
                    layout.footerY(), button, 26);
            Object tooltip = get(screen, "tooltip");
            // Without a guide column, the tooltip area covers the settings list instead.
            Object tip = layout.details() > 0
                    ? dim(layout.detailsX() + 10, layout.detailsY(), layout.details() - 20, layout.detailsHeight())
                    : dim(layout.settingsX(), layout.listY(), layout.settings(), layout.listHeight());
            call(tooltip, "setTooltipArea", tip);
            Object donate = get(screen, "donateButton");
            // The donate controls sit at a fixed y of 20, aligned to the panel's right edge.
            place(get(donate, "donateButtonText"), layout.x() + layout.width() - 126, 20, 100, 20);
            place(get(donate, "hideDonateButton"), layout.x() + layout.width() - 22, 20, 20, 20);
        } catch (RuntimeException e) {
            // Earlier steps may already have moved some widgets, so the screen is marked failed
            // and its own rebuild is called to lay everything out again. An exception thrown by
            // that rebuild is not caught here.
            FAILED.put(screen, true);
            LogUtils.getLogger().error("Tempest video layout could not be applied", e);
            call(screen, "rebuild");
        }
    }

    /** Places the search widget, its text box and clear button on the search band, keeping the query. */
    public static void searchLayout(Screen screen) {
        if (!SCREEN.equals(screen.getClass().getName()) || !FrontendTheme.themed(screen) || FAILED.containsKey(screen))
            return;
        Layout layout = layout(screen.width, screen.height);
        // The query is read before any move and written back afterwards, so re-laying the search
        // band keeps what the user typed.
        Object search = get(screen, "searchWidget");
        String query = (String) get(search, "query");
        place(search, layout.x(), layout.searchY(), layout.width(), 26);
        call(search, "updateWidgetWidth", layout.width());
        EditBox box = (EditBox) get(search, "searchBox");
        // The box starts 30 px in, leaving room for the magnifier that search() draws; its width
        // of panel minus 65 clears the 26 px clear button placed 28 px from the right edge.
        box.setPosition(layout.x() + 30, layout.searchY() + 9);
        box.setSize(layout.width() - 65, 16);
        box.setHint(Component.literal("Search video settings..."));
        box.setValue(query);
        place(get(search, "clearButton"), layout.x() + layout.width() - 28, layout.searchY(), 26, 26);
    }

    /**
     * Paints the themed frame and headers before the screen's widgets; it does nothing unless
     * active().
     */
    public static void backdrop(GuiGraphics graphics, Screen screen) {
        if (!active()) return;
        Layout layout = layout(screen.width, screen.height);
        boolean compact = layout.rowHeight() < 26;
        // A dark band fades to transparent from the top edge down to just past the search band.
        Draw.vGradient(graphics, 0, 0, screen.width, layout.searchY() + 4,
                Palette.alpha(0xFF020A18, 0.70f), Palette.alpha(0xFF020A18, 0f));
        // Compact layouts shrink the crest and title and leave out the subtitle.
        crest(graphics, layout.x() + 17, compact ? 22 : 28, compact ? 10 : 13);
        CrystalKeySkin.lettering(graphics, Component.literal("Video settings"), layout.x() + 40,
                compact ? 20 : 26, Math.max(80, layout.width() - 200), compact ? 14 : 18,
                UiFonts.Family.GARAMOND, 0xFFD8F6FF, false, true);
        if (!compact) CrystalKeySkin.lettering(graphics, Component.literal("Display, quality & performance"),
                        layout.x() + 41, 41, layout.width() - 200, 8.5f,
                        UiFonts.Family.BASKERVILLE, 0xFFA9B7CC, false, true);

        SettingsControls.glass(graphics, new Rect(layout.x(), layout.bodyY(), layout.navigation(), layout.bodyHeight()), 1);
        SettingsControls.glass(graphics, new Rect(layout.settingsX(), layout.bodyY(), layout.settings(), layout.bodyHeight()), 1);
        float headerY = layout.bodyY() + 14;
        SettingsControls.section(graphics, Component.literal("Categories"), layout.x() + 12, headerY,
                layout.navigation() - 24, null, 1);
        String query = (String) get(get(screen, "searchWidget"), "query");
        // With an empty or blank query, the header counts the options of the selected category;
        // otherwise it counts the controls the option list currently shows. A count of 1 reads "1
        // setting".
        int count = query.isBlank() ? sectionCount(screen)
                : ((List<?>) call(get(screen, "optionList"), "getControls")).size();
        SettingsControls.section(graphics, query.isBlank() ? selectedName(screen) : Component.literal("Search results"),
                layout.settingsX() + 12, headerY, layout.settings() - 24,
                Component.literal(count + (count == 1 ? " setting" : " settings")), 1);
        if (layout.details() > 0) {
            SettingsControls.glass(graphics, new Rect(layout.detailsX(), layout.bodyY(), layout.details(), layout.bodyHeight()), 1);
            SettingsControls.section(graphics, Component.literal("Setting guide"), layout.detailsX() + 12,
                    headerY, layout.details() - 24, null, 1);
        }
        // The footer status line (a filled or outlined diamond plus text) only appears on panels
        // at least 500 wide.
        boolean dirty = Boolean.TRUE.equals(get(screen, "hasPendingChanges"));
        if (layout.width() >= 500) {
            float dotY = layout.footerY() + 13;
            SpriteBatch.run(graphics, () -> {
                if (dirty) SettingsControls.diamondFill(graphics, layout.x() + 6, dotY, 2.6f, CYAN);
                else SettingsControls.diamondOutline(graphics, layout.x() + 6, dotY, 2.6f, Palette.alpha(0xFF536579, 0.90f));
                Draw.endGeom(graphics);
            });
            TextStyles.draw(graphics, dirty ? "Apply to save your changes" : "All changes saved",
                    layout.x() + 17, layout.footerY() + 9, dirty ? 0xFFD8F6FF : 0xFF788398, false);
        }
    }

    /**
     * Draws two concentric rings, at radius and at 0.74 of radius, and then overlays the dial mark
     * at 0.9 of radius.
     */
    private static void crest(GuiGraphics graphics, float x, float y, float radius) {
        SpriteBatch.run(graphics, () -> {
            GuiShapes.arcAA(graphics, x, y, radius - 0.3f, radius + 0.3f,
                    0, Math.PI * 2, 0, Palette.alpha(0xFFA9B7CC, 0.42f));
            GuiShapes.arcAA(graphics, x, y, radius * 0.74f - 0.25f, radius * 0.74f + 0.25f,
                    0, Math.PI * 2, 0, Palette.alpha(CYAN, 0.26f));
            Draw.endGeom(graphics);
        });
        AttunementDial.mark(graphics, x, y, radius * 0.9f, 0, CYAN, 0.9f);
    }

    /**
     * Uses the label of the page list's selected entry, or "Settings" when nothing is selected.
     */
    private static Component selectedName(Screen screen) {
        Object selected = get(get(screen, "pageList"), "selected");
        return selected == null ? Component.literal("Settings") : (Component) get(selected, "label");
    }

    /**
     * Returns 0 when nothing is selected or the selected entry has no "page" field; otherwise it
     * sums the option counts of every group on that page.
     */
    private static int sectionCount(Screen screen) {
        Object selected = get(get(screen, "pageList"), "selected");
        if (selected == null || !FIELDS.get(selected.getClass()).containsKey("page")) return 0;
        int count = 0;
        for (Object group : (List<?>) call(get(selected, "page"), "groups"))
            count += ((List<?>) call(group, "options")).size();
        return count;
    }

    /**
     * Unlike get, this never throws: a missing field or access failure returns the fallback, and a
     * null or non-Boolean value reads as false.
     */
    private static boolean flag(Object owner, String name, boolean fallback) {
        Field field = FIELDS.get(owner.getClass()).get(name);
        if (field == null) return fallback;
        try { return Boolean.TRUE.equals(field.get(owner)); }
        catch (IllegalAccessException e) { return fallback; }
    }

    /**
     * Returns "" when the element has no label field or the label is null; otherwise it returns
     * the key that is compared with translation keys such as "gui.done".
     */
    private static String labelKey(Object element) {
        if (FIELDS.get(element.getClass()).get("label") == null) return "";
        Component label = (Component) get(element, "label");
        return label == null ? "" : MenuControls.key(label);
    }

    /**
     * Returns true when the background was painted here or deliberately skipped, and false to
     * leave the original fill in place.
     */
    public static boolean rect(Object element, GuiGraphics graphics, int x1, int y1, int x2, int y2,
                               int color, boolean hovered, boolean focused) {
        if (!active()) return false;
        if (suppressing) return true;
        int width = x2 - x1, height = y2 - y1;
        String name = element.getClass().getName();
        // Thin slider rectangles are swallowed because slider() draws its own band.
        if (name.contains("SliderControlElement") && height < 16) return true;
        // Only rectangles at least 50 wide and 16 to 40 tall count as widget backgrounds;
        // everything else keeps the original fill.
        if (width < 50 || height < 16 || height > 40) return false;
        // Option rows take their enabled and changed state from their option; other widgets read
        // an "enabled" field that defaults to true.
        boolean option = name.contains("ControlElement");
        boolean enabled = option ? Boolean.TRUE.equals(call(call(element, "getOption"), "isEnabled"))
                : flag(element, "enabled", true);
        boolean changed = option && Boolean.TRUE.equals(call(call(element, "getOption"), "hasChanged"));
        // A disabled widget never shows a hover or focus highlight.
        boolean highlighted = enabled && (hovered || focused);
        boolean page = name.contains("PageListWidget$");
        boolean header = name.contains("HeaderWidget") || name.contains("GroupHeader") || name.contains("HeaderEntryWidget");
        boolean selected = flag(element, "selected", false);
        String key = labelKey(element);
        boolean done = key.equals("gui.done");
        boolean apply = key.equals("sodium.options.buttons.apply");
        boolean undo = key.equals("sodium.options.buttons.undo");
        Rect rect = new Rect(x1, y1, width, height);
        // Precedence: footer buttons (matched by label key), then page entries under the obsidian
        // skin, then headers, then plain rows. Headers and rows are drawn 2 px shorter, leaving a
        // gap between stacked entries.
        if (done || apply || undo) SettingsControls.button(graphics, rect, enabled, highlighted ? 1 : 0, false, done, 1);
        else if (page && !header && ObsidianButtonSkin.active())
            ObsidianButtonSkin.paint(graphics, rect, enabled, highlighted ? 1 : 0, false, false, selected, 1);
        else if (header) SettingsControls.header(graphics, new Rect(x1, y1, width, height - 2), page);
        else SettingsControls.row(graphics, new Rect(x1, y1, width, height - 2), enabled, highlighted, focused, page && selected, changed);
        return true;
    }

    /**
     * Only slider elements have their value drawn here.
     */
    public static boolean ownsValue(Object element) {
        return active() && element.getClass().getName().contains("SliderControlElement");
    }

    public static boolean cycleValue(Object element, GuiGraphics graphics, Component text, int value, int y) {
        if (!active() || !element.getClass().getName().contains("CyclingControlElement")) return false;
        Object option = call(element, "getOption");
        boolean enabled = Boolean.TRUE.equals(call(option, "isEnabled"));
        boolean changed = Boolean.TRUE.equals(call(option, "hasChanged"));
        Font font = Minecraft.getInstance().font;
        // right - 11 - width simplifies to value - 11. Example: value 200, text width 40 puts the
        // text at 189 to 229, the trailing chevron at 237 and the leading one at 183.
        int width = font.width(text), right = value + width, left = right - 11 - width;
        graphics.drawString(font, text, left, y, valueColor(enabled, changed), false);
        int arrow = Palette.alpha(enabled ? 0xFFA9B7CC : 0xFF788398, 0.6f);
        SettingsControls.chevron(graphics, right - 3, y + 3.5f, arrow, false);
        SettingsControls.chevron(graphics, left - 6, y + 3.5f, arrow, true);
        return true;
    }

    /**
     * Disabled beats changed: a disabled option is muted even if it has pending changes.
     */
    private static int valueColor(boolean enabled, boolean changed) {
        return !enabled ? MUTED : changed ? 0xFFD8F6FF : 0xFFA9B7CC;
    }

    /**
     * The done button takes the themed button text color, headers get a fixed dim color, and
     * everything else passes through readableText.
     */
    public static int textColor(Object element, int original) {
        if (!active()) return original;
        if (labelKey(element).equals("gui.done"))
            return SettingsControls.text(flag(element, "enabled", true),
                    flag(element, "hovered", false) || flag(element, "focused", false), true);
        String name = element.getClass().getName();
        if (name.contains("HeaderWidget") || name.contains("GroupHeader")) return 0xFF788398;
        return Palette.readableText(original);
    }

    /**
     * Draws the field frame and a magnifier (a ring plus a short diagonal handle), then renders
     * the box and clear button inside the same sprite batch; it always returns true once active.
     */
    public static boolean search(Object owner, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!active()) return false;
        Layout layout = current();
        EditBox box = (EditBox) get(owner, "searchBox");
        SettingsControls.field(graphics, new Rect(layout.x(), layout.searchY(), layout.width(), 26),
                box.isFocused(), true);
        SpriteBatch.run(graphics, () -> {
            GuiShapes.arcAA(graphics, layout.x() + 14, layout.searchY() + 12, 3.3f, 3.9f, 0, Math.PI * 2, 0, 0xFFA9B7CC);
            GuiShapes.lineAA(graphics, layout.x() + 16.8f, layout.searchY() + 14.8f,
                    layout.x() + 19.6f, layout.searchY() + 17.6f, 0.7f, 0xFFA9B7CC);
            Draw.endGeom(graphics);
            box.render(graphics, mouseX, mouseY, partialTick);
            ((Renderable) get(owner, "clearButton")).render(graphics, mouseX, mouseY, partialTick);
        });
        return true;
    }

    /**
     * Skips when the option hides its control or the reset overlay is showing.
     */
    public static void toggle(Object element, GuiGraphics graphics) {
        if (!active() || !Boolean.TRUE.equals(call(call(element, "getOption"), "showControl"))
                || Boolean.TRUE.equals(call(element, "isResetOverlayActive"))) return;
        Object option = call(element, "getOption");
        boolean enabled = Boolean.TRUE.equals(call(option, "isEnabled"));
        boolean value = Boolean.TRUE.equals(call(option, "getValidatedValue"));
        // Each element's animation eases toward 1 or 0 at rate 140; the 24 x 10 switch sits 32 px
        // left of the limit and 5 px above the row centre.
        float motion = SWITCHES.computeIfAbsent(element, ignored -> new Motion.Exp(140f)).update(value ? 1 : 0);
        SettingsControls.switchControl(graphics, (int) call(element, "getLimitX") - 32,
                (int) call(element, "getCenterY") - 5, 24, 10, motion, enabled, 1);
    }

    /**
     * Compact rows (element under 260 wide, not hovered, not focused) reserve only the text width;
     * full rows add a 90 px band and a 14 px gap, so a 30 px value reserves 134. This hook does
     * not check active().
     */
    public static int sliderWidth(Object element) {
        Object option = call(element, "getOption");
        Object value = call(option, "getValidatedValue");
        Component text = (Component) call(option, "formatValue", value);
        int width = Minecraft.getInstance().font.width(text);
        return (int) call(element, "getWidth") < 260 && !flag(element, "hovered", false)
                && !flag(element, "focused", false) ? width : 90 + width + 14;
    }

    public static void slider(Object element, GuiGraphics graphics) {
        if (!active() || !Boolean.TRUE.equals(call(call(element, "getOption"), "showControl"))
                || Boolean.TRUE.equals(call(element, "isResetOverlayActive"))) return;
        Object option = call(element, "getOption");
        boolean enabled = Boolean.TRUE.equals(call(option, "isEnabled"));
        boolean changed = Boolean.TRUE.equals(call(option, "hasChanged"));
        Object value = call(option, "getValidatedValue");
        Component text = (Component) call(option, "formatValue", value);
        Font font = Minecraft.getInstance().font;
        int textWidth = font.width(text);
        int x = (int) call(element, "getSliderX");
        int y = (int) call(element, "getCenterY");
        // The thumb position comes back as a boxed Double and is narrowed to float.
        float position = (float) (double) call(element, "getThumbPositionForValue", value);
        // Uses the same compact-or-full test as sliderWidth, so the drawing matches the space
        // reserved for it.
        boolean full = (int) call(element, "getWidth") >= 260 || flag(element, "hovered", false)
                || flag(element, "focused", false);
        int color = valueColor(enabled, changed);
        // Compact mode shows only the value text, right-aligned to where the band would end (x +
        // 90).
        if (!full) {
            graphics.drawString(font, text, x + 90 - textWidth, y - 4, color, false);
            return;
        }
        SettingsControls.band(graphics, x, y, 90, position, scale(option).steps(), enabled, 1, false);
        // In full mode the text sits 12 px left of the band.
        graphics.drawString(font, text, x - 12 - textWidth, y - 4, color, false);
    }

    /**
     * steps is the number of intervals on the dial scale, at is the current position from 0 to 1,
     * and discrete selects tick marks instead of a continuous arc.
     */
    private record Scale(int steps, float at, boolean discrete) {}

    /**
     * Tries three shapes in order: a stepped integer range, an enum of allowed values, then a
     * boolean; anything else, or any runtime failure, falls back to one step at 0.
     */
    private static Scale scale(Object option) {
        try {
            Object value = call(option, "getValidatedValue");
            if (has(option, "getSteppedValidator/0")) {
                Object validator = call(option, "getSteppedValidator");
                int min = (int) call(validator, "min"), max = (int) call(validator, "max");
                int step = Math.max(1, (int) call(validator, "step"));
                // Example: min 2, max 32, step 1 and value 12 give 30 steps at 10 / 30 = 0.333. A
                // non-Integer value is treated as min.
                int current = value instanceof Integer v ? v : min;
                return new Scale(Math.max(1, (max - min) / step),
                        max > min ? Math.clamp((float) (current - min) / (max - min), 0, 1) : 0, false);
            }
            if (has(option, "getEnumClass/0")) {
                Class<?> type = (Class<?>) call(option, "getEnumClass");
                List<Object> values = new ArrayList<>();
                for (Object constant : type.getEnumConstants())
                    if (Boolean.TRUE.equals(call(option, "isValueAllowed", constant))) values.add(constant);
                // Only constants the option allows are counted. Four allowed values with the
                // current one at index 2 give 3 steps at 0.667; a single allowed value is centred
                // at 0.5, and a value not in the list counts as index 0.
                int steps = Math.max(1, values.size() - 1);
                int index = Math.max(0, values.indexOf(value));
                return new Scale(steps, values.size() > 1 ? (float) index / steps : 0.5f, true);
            }
            if (value instanceof Boolean b) return new Scale(1, b ? 1 : 0, true);
        } catch (RuntimeException ignored) {}
        return new Scale(1, 0, true);
    }

    /** Pins the tooltip to the guide panel; returns null when there is no guide panel or visible tooltip. */
    public static Boolean pinTooltip(Object owner) {
        // Also returns null when the theme is inactive or the layout has no guide column.
        if (!active() || current().details() == 0) return null;
        Layout layout = current();
        Object tooltip = get(owner, "visibleDim");
        if (tooltip == null) return null;
        Vector2i content = (Vector2i) get(owner, "contentSize");
        // Example: a 100 px guide area and 140 px of content give a 100 px visible box, and the
        // method returns true because the content overflows.
        int height = layout.detailsHeight();
        set(owner, "visibleDim", dim(layout.detailsX() + 10, layout.detailsY(),
                layout.details() - 20, Math.min(height, content.y)));
        return content.y > height;
    }

    /**
     * Returns true when the guide panel was drawn here; with no hovered element it shows the
     * category overview instead.
     */
    public static boolean details(Object owner, GuiGraphics graphics) {
        if (!active() || current().details() == 0) return false;
        Layout layout = current();
        Object element = get(owner, "hoveredElement");
        if (element == null) {
            idleGuide(graphics, Minecraft.getInstance().screen, layout);
            return true;
        }
        Object option = call(element, "getOption");
        int x = layout.detailsX() + 12, width = layout.details() - 24;
        Component value = formattedValue(option);
        // The impact level is read only from options that have getImpact.
        Object impact = has(option, "getImpact/0") ? call(option, "getImpact") : null;
        if (layout.dial()) {
            float cx = layout.dialX(), cy = layout.dialY(), radius = layout.dialR();
            Scale scale = scale(option);
            // The scale shows the target position at once, while the needle eases toward it.
            float needleAt = NEEDLE.update(scale.at());
            AttunementDial.face(graphics, cx, cy, radius, 72, 6, null, 1);
            AttunementDial.scale(graphics, cx, cy, radius * 0.74f, scale.steps(), scale.at(), scale.discrete(), 1);
            AttunementDial.needle(graphics, cx, cy, AttunementDial.scaleAngle(needleAt), 6, radius * 0.74f - 7, 1);
            rowLink(graphics, element, layout, cx - radius * 0.74f - 2, cy);
            // The name, value and impact lines stack 20 px below the dial's rim.
            float y = cy + radius + 20;
            CrystalKeySkin.lettering(graphics, (Component) call(option, "getName"), x, y, width, 15,
                    UiFonts.Family.GARAMOND, 0xFFD8F6FF, true, true);
            CrystalKeySkin.lettering(graphics, value, x, y + 18, width, 11, UiFonts.Family.DISPLAY, CYAN, true, true);
            if (impact instanceof Enum<?> level)
                CrystalKeySkin.lettering(graphics, Component.literal("IMPACT \u00b7 " + level.name().toUpperCase(Locale.ROOT)),
                        x, y + 33, width, 7, UiFonts.Family.DISPLAY, 0xFF788398, true, true);
            Draw.hline(graphics, x, layout.detailsY() - 10, width, Ui.px(), Palette.alpha(0xFF536579, 0.30f));
        } else {
            CrystalKeySkin.lettering(graphics, (Component) call(option, "getName"), x, layout.bodyY() + 44,
                    width, 14, UiFonts.Family.GARAMOND, 0xFFD8F6FF, false, true);
            CrystalKeySkin.lettering(graphics, value, x, layout.bodyY() + 66, width, 11,
                    UiFonts.Family.SANS, CYAN, false, true);
            if (impact instanceof Enum<?> level) {
                // LOW to EXTREME light 1 to 4 segments; any other level lights none. Four segments
                // share width minus 12 for three 4 px gaps, so a 172 px width gives 40 px
                // segments.
                int lit = switch (level.name()) { case "LOW" -> 1; case "MEDIUM" -> 2; case "HIGH" -> 3; case "EXTREME" -> 4; default -> 0; };
                float segment = (width - 12) / 4f;
                for (int i = 0; i < 4; i++)
                    Draw.fill(graphics, x + i * (segment + 4), layout.bodyY() + 82,
                            x + i * (segment + 4) + segment, layout.bodyY() + 84.5f,
                            Palette.alpha(i < lit ? CYAN : 0xFF536579, i < lit ? 0.80f : 0.32f));
            }
        }
        // Tooltip lines are drawn 11 px apart (9 for the font plus 2) and shifted up by the scroll
        // amount; a missing scrollbar means no offset.
        List<?> lines = (List<?>) get(owner, "content");
        Object bar = get(owner, "scrollbar");
        int scroll = bar == null ? 0 : (int) call(bar, "getScrollAmount");
        // The scissor clips the lines to the guide area, and the finally block releases it even if
        // drawing throws.
        graphics.enableScissor(layout.detailsX() + 10, layout.detailsY(),
                layout.detailsX() + layout.details() - 10, layout.detailsY() + layout.detailsHeight());
        try {
            for (int i = 0; i < lines.size(); i++) {
                Font font = Minecraft.getInstance().font;
                FormattedCharSequence line = (FormattedCharSequence) lines.get(i);
                graphics.drawString(font, line, layout.detailsX() + 14, layout.detailsY() + 4 + i * (9 + 2) - scroll, 0xFFBACADC, false);
            }
        } finally { graphics.disableScissor(); }
        // A disabled option overrides everything; otherwise the hint is chosen by the element's
        // simple class name.
        String hint = !Boolean.TRUE.equals(call(option, "isEnabled")) ? "This setting is unavailable."
                : element.getClass().getSimpleName().contains("Slider") ? "Drag to adjust. Arrow keys fine-tune."
                : element.getClass().getSimpleName().contains("TickBox") ? "Click or press Space to toggle."
                : element.getClass().getSimpleName().contains("Cycling") ? "Click to cycle. Shift-click reverses."
                : "Select the control to make changes.";
        guideFooter(graphics, layout, hint);
        return true;
    }

    /**
     * Draws a link from the hovered row's right edge to the dial; any reflective failure is
     * swallowed, so the guide still draws without it.
     */
    private static void rowLink(GuiGraphics graphics, Object element, Layout layout, float dialX, float dialY) {
        try {
            Object dimensions = call(element, "getDimensions");
            int y = (int) call(element, "getY"), height = (int) call(dimensions, "height");
            int left = (int) call(dimensions, "x") + (int) call(dimensions, "width");
            float mid = y + height / 2f;
            // Rows whose vertical middle has scrolled outside the list viewport get no link.
            if (mid < layout.listY() || mid > layout.listY() + layout.listHeight()) return;
            AttunementDial.link(graphics, left + 3, mid, layout.detailsX() + 4, dialX, dialY, 1);
        } catch (RuntimeException ignored) {}
    }

    private static Component formattedValue(Object option) {
        // Fallback order: "Open setting" when there is no value, on or off for booleans, then
        // formatValue, then getElementName, then the value's own text.
        if (!METHODS.get(option.getClass()).containsKey("getValidatedValue/0")) return Component.literal("Open setting");
        Object value = call(option, "getValidatedValue");
        if (value instanceof Boolean b) return Component.translatable(b ? "options.on" : "options.off");
        if (METHODS.get(option.getClass()).containsKey("formatValue/1")) return (Component) call(option, "formatValue", value);
        if (METHODS.get(option.getClass()).containsKey("getElementName/1")) return (Component) call(option, "getElementName", value);
        return Component.literal(String.valueOf(value));
    }

    /**
     * Shows the selected category's name, a short description and the screen resolution while no
     * control is hovered.
     */
    private static void idleGuide(GuiGraphics graphics, Screen screen, Layout layout) {
        int x = layout.detailsX() + 12, width = layout.details() - 24;
        Component name = selectedName(screen);
        String description = switch (name.getString()) {
            case "General" -> "Shape your view, from render distance to display and motion.";
            case "Quality" -> "Choose the visual details you want in your world.";
            case "Performance" -> "Tune how your world is rendered and updated.";
            case "Advanced" -> "Explore advanced rendering controls and compatibility options.";
            default -> "Explore the settings in this category.";
        };
        float y;
        if (layout.dial()) {
            float cx = layout.dialX(), cy = layout.dialY(), radius = layout.dialR();
            // Example: "Performance" is index 2, so the needle points to 2 / 3; unknown names
            // point to 0.
            float progress = Math.max(0, PAGES.indexOf(name.getString())) / 3f;
            AttunementDial.face(graphics, cx, cy, radius, 72, 6, null, 1);
            AttunementDial.scale(graphics, cx, cy, radius * 0.74f, 3, progress, true, 1);
            AttunementDial.needle(graphics, cx, cy, AttunementDial.scaleAngle(NEEDLE.update(progress)), 6, radius * 0.74f - 7, 1);
            y = cy + radius + 20;
        } else y = layout.bodyY() + 44;
        // With the dial, the name and description lines are centred in the column; without it,
        // they are left-aligned.
        CrystalKeySkin.lettering(graphics, name, x, y, width, 15, UiFonts.Family.GARAMOND, 0xFFF4F1E8, layout.dial(), true);
        List<FormattedCharSequence> lines = Minecraft.getInstance().font.split(Component.literal(description), width);
        for (int i = 0; i < lines.size(); i++) {
            int lineWidth = Minecraft.getInstance().font.width(lines.get(i));
            graphics.drawString(Minecraft.getInstance().font, lines.get(i),
                    layout.dial() ? Math.round(x + (width - lineWidth) / 2f) : x,
                    Math.round(y + 12 + i * 11), MUTED, false);
        }
        int bottom = Math.round(y + 24 + lines.size() * 11);
        // The extra "Select a setting" prompt only appears when at least 60 px remain between its
        // top and a point 48 px above the body's bottom edge.
        if (layout.bodyY() + layout.bodyHeight() - 48 - bottom >= 60) {
            TextStyles.draw(graphics, "Select a setting", x, bottom, IVORY, false);
            graphics.drawWordWrap(Minecraft.getInstance().font,
                    Component.literal("Hover or focus a control to read its scale, value and description."),
                    x, bottom + 14, width, MUTED);
        }
        // The footer reports the window's pixel size and the GUI scale rounded to a whole number.
        Window window = Minecraft.getInstance().getWindow();
        guideFooter(graphics, layout, window.getWidth() + " x " + window.getHeight()
                + " / GUI " + Math.round(window.getGuiScale()) + "x");
    }

    private static void guideFooter(GuiGraphics graphics, Layout layout, String text) {
        // The footer sits 34 px above the bottom of the body, with a divider rule 6 px above it.
        int x = layout.detailsX() + 12, y = layout.bodyY() + layout.bodyHeight() - 34;
        Draw.hline(graphics, x, y - 6, layout.details() - 24, Ui.px(), Palette.alpha(0xFF536579, 0.30f));
        graphics.drawWordWrap(Minecraft.getInstance().font, Component.literal(text), x, y,
                layout.details() - 24, 0xFF788398);
    }
}
