/*
 * Swaps the options, world list, multiplayer list, mod list and server-edit screens for custom
 * pages drawn over the screen's own widgets. attach runs after a screen's init. It snapshots the
 * original listeners, builds the matching Page and hides every original widget. It also unhooks
 * the selection list and the non-widget listeners, then lets the page install its own buttons and
 * lay them out. Each frame, before re-lays out the page and repairs focus, render drives the
 * hidden native list through refresh and draws the page's widgets, and chrome paints the page
 * text. Page actions press the hidden original buttons, looked up by their message key, so the
 * native screen still does the real work; scroll and key events turn pages.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.title.AttunementScene;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SmoothText;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.widget.CrystalKeySkin;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;
import com.chad.tensuramainmenu.client.ui.widget.SageLine;
import com.chad.tensuramainmenu.client.ui.widget.SearchField;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.storage.LevelSummary;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;

/**
 * All state lives in PAGES and its Page objects; the static methods are entry points called from
 * screen events.
 */
public final class SystemMenus {
    /**
     * Keyed by screen. Attaching a screen drops the pages of other screens of the same class, so
     * closed screens do not pile up here. Each Page reaches its screen only through a
     * WeakReference, so the page's own back-reference does not keep its key alive.
     */
    private static final Map<Screen, Page> PAGES = new WeakHashMap<>();

    private SystemMenus() {
    }

    /**
     * Builds a key under the tensura_mainmenu.system. prefix, so text("back") becomes the
     * translatable key tensura_mainmenu.system.back, with args passed through for placeholders.
     */
    public static Component text(String key, Object... args) {
        return Component.translatable("tensura_mainmenu.system." + key, args);
    }

    /**
     * Screens that get a page type of their own; the server-edit screen is not a root and
     * qualifies only through eligible.
     */
    public static boolean root(Screen screen) {
        return screen instanceof OptionsScreen || screen instanceof SelectWorldScreen
                || screen instanceof JoinMultiplayerScreen || screen instanceof ModListScreen;
    }

    /**
     * A screen qualifies only when AbyssPages.applies accepts it and it is either a root screen or
     * its class's simple name is exactly EditServerScreen.
     */
    public static boolean eligible(Screen screen) {
        return AbyssPages.applies(screen)
                && (root(screen) || screen.getClass().getSimpleName().equals("EditServerScreen"));
    }

    /**
     * True only once attach has stored a page for this exact screen instance and the screen still
     * qualifies.
     */
    public static boolean active(Screen screen) {
        return eligible(screen) && PAGES.containsKey(screen);
    }

    public static boolean active() {
        return active(Minecraft.getInstance().screen);
    }

    /**
     * Page of the screen now shown, or null when none is attached.
     */
    public static Page page() {
        return PAGES.get(Minecraft.getInstance().screen);
    }

    /**
     * Drops every page and the cached scene models; after this no screen is active until its next
     * init runs attach again.
     */
    public static void reset() {
        PAGES.clear();
        SystemSceneModels.clear();
    }

    /**
     * Runs after every init of a screen, including later inits of the same instance, which is why
     * any previous page is looked up before the new one replaces it.
     */
    public static void attach(ScreenEvent.Init.Post post) {
        Screen screen = post.getScreen();
        if (!eligible(screen)) return;
        // Snapshot taken before any listener is removed or added, so the page sees only the
        // screen's own widgets.
        List<GuiEventListener> originals = new ArrayList<>(screen.children());
        Page previous = PAGES.get(screen);
        // Forgets pages of other instances of this screen class; the current screen's entry stays
        // until put replaces it.
        PAGES.keySet().removeIf(other -> other != screen && other.getClass() == screen.getClass());
        // The screen type picks the page; anything eligible that is not a root screen gets the
        // server-edit prompt.
        Page page = screen instanceof OptionsScreen ? new Attunement(screen, originals)
                : screen instanceof SelectWorldScreen ? new Worlds(screen, originals)
                : screen instanceof JoinMultiplayerScreen ? new Servers(screen, originals)
                : screen instanceof ModListScreen ? new Archive(screen, originals)
                : new GatePrompt(screen, originals);
        PAGES.put(screen, page);
        // A new init of the world screen keeps the tracked world id, index and page, so a resize
        // or a return to this screen does not jump back to the first world.
        if (previous instanceof Worlds oldWorlds && page instanceof Worlds worlds) {
            worlds.selectedId = oldWorlds.selectedId;
            worlds.index = oldWorlds.index;
            worlds.page = oldWorlds.page;
        }
        // Every original widget is hidden. Plain widgets stay registered as listeners so pages can
        // re-show and reuse them (search boxes, edit fields); selection lists and non-widget
        // listeners are removed from the screen.
        for (GuiEventListener listener : originals) {
            if (listener instanceof AbstractWidget widget) widget.visible = false;
            if (!(listener instanceof AbstractSelectionList<?>) && listener instanceof AbstractWidget) continue;
            post.removeListener(listener);
        }
        // install must come before layout, because each layout works on widgets that install
        // creates.
        page.install(post);
        page.layout();
        // A new init of the settings screen reopens the category that was selected; select also
        // refreshes the answer line and the layout.
        if (previous instanceof Attunement oldPage && page instanceof Attunement settings) {
            settings.select(oldPage.category());
        }
        // A server count higher than the old page last saw means a server was added since, e.g. 3
        // before and 4 now, so the confirmed registration notice is shown.
        if (previous instanceof Servers oldServers && page instanceof Servers servers
                && servers.serverCount() > oldServers.lastCount) {
            servers.notice.setContext(SageLine.Prefix.CONFIRMED, text("gate.registered"));
        }
    }

    /**
     * Runs before each frame; re-laying out here keeps widgets in step with the screen size and
     * page state.
     */
    public static void before(ScreenEvent.Render.Pre event) {
        Page page = PAGES.get(event.getScreen());
        if (page == null || !eligible(event.getScreen())) return;
        page.layout();
        // Focus left on an original widget, or on a page widget that layout has hidden, moves to
        // the page's focus target, keeping keyboard input on visible page controls.
        GuiEventListener focused = event.getScreen().getFocused();
        if (focused != null && (!page.widgets.contains(focused) || focused instanceof AbstractWidget widget && !widget.visible)) {
            event.getScreen().setFocused(page.focusTarget());
        }
    }

    public static void render(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        Page page = PAGES.get(screen);
        if (page == null) return;
        SmoothText.run(() -> renderPage(page, screen, graphics, mouseX, mouseY, delta));
    }

    /**
     * Order matters: refresh first updates entries and layout from the native list, then the
     * background is drawn, then only the page's own visible widgets, so hidden originals are never
     * drawn here.
     */
    private static void renderPage(Page page, Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        page.refresh(graphics, delta);
        screen.renderBackground(graphics, mouseX, mouseY, delta);
        for (AbstractWidget widget : page.widgets) if (widget.visible) widget.render(graphics, mouseX, mouseY, delta);
        graphics.flush();
    }

    /**
     * Draws the page's text and decorations; a screen without a page gets nothing extra.
     */
    public static void chrome(GuiGraphics graphics, Screen screen) {
        Page page = PAGES.get(screen);
        if (page != null) page.chrome(graphics);
    }

    /**
     * Same test as active(screen).
     */
    public static boolean manages(Screen screen) {
        return active(screen);
    }

    /**
     * Scrolling down (negative delta) turns one page forward and scrolling up turns back, and the
     * event is cancelled so the screen does not also scroll. Pages that cannot turn, or a move
     * reported by AbyssJourney.moving, leave the event untouched.
     */
    public static void scroll(ScreenEvent.MouseScrolled.Pre event) {
        if (!active(event.getScreen())) return;
        Page page = PAGES.get(event.getScreen());
        if (page == null || !page.turnable() || AbyssJourney.moving()) return;
        page.turn(event.getScrollDeltaY() < 0.0D ? 1 : -1);
        event.setCanceled(true);
    }

    /**
     * A press outside the world management toggle and panel closes the panel; the event is not
     * cancelled, so the press still reaches whatever was clicked.
     */
    public static void mouse(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!active(event.getScreen())) return;
        Page page = PAGES.get(event.getScreen());
        if (page instanceof Worlds worlds && worlds.manageOpen && !worlds.managementContains(event.getMouseX(), event.getMouseY())) {
            worlds.closeManagement();
        }
    }

    /**
     * With the world management panel open, key code 256 only closes the panel and is cancelled
     * before any paging check runs.
     */
    public static void key(ScreenEvent.KeyPressed.Pre event) {
        if (!active(event.getScreen())) return;
        Page page = PAGES.get(event.getScreen());
        if (page instanceof Worlds worlds && worlds.manageOpen && event.getKeyCode() == 256) {
            worlds.closeManagement();
            event.setCanceled(true);
            return;
        }
        if (page == null || !page.turnable() || AbyssJourney.moving()) return;
        // Keys typed into a focused EditBox, such as a search field, are never taken as page
        // turns.
        if (event.getScreen().getFocused() instanceof EditBox) return;
        if (event.getKeyCode() == 262 || event.getKeyCode() == 267) {
            page.turn(1);
            event.setCanceled(true);
        } else if (event.getKeyCode() == 263 || event.getKeyCode() == 266) {
            page.turn(-1);
            event.setCanceled(true);
        }
    }

    /**
     * Per-screen state shared by all page kinds: hidden native buttons keyed for invoke, the
     * page's own widgets for drawing and focus, the native selection list if any, and the three
     * dialogue lines chrome draws. index is the selected entry within the page's entry list and
     * page the zero-based page number; subclasses keep both in range.
     */
    public abstract static class Page {
        final WeakReference<Screen> owner;
        /**
         * Native buttons by message key; when two buttons share a key, the later one in the
         * original order wins.
         */
        final Map<String, AbstractButton> actions = new HashMap<>();
        /**
         * Only widgets listed here are drawn by renderPage and count as valid focus in before.
         */
        final List<AbstractWidget> widgets = new ArrayList<>();
        final List<GuiEventListener> originals;
        /**
         * Last selection list among the originals, or null when the screen has none.
         */
        final AbstractSelectionList<?> list;
        final SageLine notice = new SageLine();
        final SageLine question = new SageLine();
        final SageLine answer = new SageLine();
        SageReplyButton back;
        SageReplyButton previous;
        SageReplyButton next;
        int index;
        int page;

        /**
         * Keys each original button by MenuControls.key of its message, falling back to literal:
         * plus its shown text when that key is empty, so buttons without a key can still be
         * invoked.
         */
        Page(Screen screen, List<GuiEventListener> originals) {
            this.owner = new WeakReference<>(screen);
            this.originals = originals;
            AbstractSelectionList<?> discovered = null;
            for (GuiEventListener listener : originals) {
                if (listener instanceof AbstractButton button) {
                    String key = MenuControls.key(button.getMessage());
                    actions.put(key.isEmpty() ? "literal:" + button.getMessage().getString() : key, button);
                }
                if (listener instanceof AbstractSelectionList<?> selection) discovered = selection;
            }
            list = discovered;
        }

        Screen screen() { return owner.get(); }

        /**
         * Registers a new widget with both the page and the screen; originals that are still
         * listeners are put into widgets directly instead, so the screen does not get a second
         * listener entry for them.
         */
        void add(ScreenEvent.Init.Post post, AbstractWidget widget) {
            widgets.add(widget);
            post.addListener(widget);
        }

        /**
         * Reply button whose highlight predicate is always false.
         */
        SageReplyButton reply(ScreenEvent.Init.Post post, String key, int glyph, Runnable action) {
            SageReplyButton button = new SageReplyButton(text(key), glyph, action, () -> false);
            add(post, button);
            return button;
        }

        /**
         * Presses the hidden native button for key; a missing or inactive button makes this a
         * no-op, so page actions always respect the screen's own enablement.
         */
        void invoke(String key) {
            AbstractButton button = actions.get(key);
            if (button != null && button.active) button.onPress();
        }

        /**
         * Mirrors the native button's active state; a key that is absent counts as disabled.
         */
        boolean enabled(String key) {
            AbstractButton button = actions.get(key);
            return button != null && button.active;
        }

        /**
         * The back reply closes the owning screen through onClose, so the screen's own close
         * handling still runs.
         */
        void base(ScreenEvent.Init.Post post) {
            back = reply(post, "back", 8, () -> screen().onClose());
        }

        /**
         * Default target when before finds focus on a hidden or foreign widget.
         */
        AbstractWidget focusTarget() {
            return back;
        }

        abstract void install(ScreenEvent.Init.Post post);

        abstract void layout();

        /**
         * Renders the hidden native list into an empty scissor with the mouse far off-screen at
         * -999, -999, so it runs its render pass with no visible output and no hover. visible is
         * true only for that call and is reset in finally, so the list stays hidden for input and
         * focus even if rendering throws.
         */
        void refresh(GuiGraphics graphics, float delta) {
            if (list == null) return;
            graphics.enableScissor(0, 0, 0, 0);
            try {
                list.visible = true;
                list.render(graphics, -999, -999, delta);
                graphics.flush();
            } finally {
                list.visible = false;
                graphics.disableScissor();
            }
        }

        /**
         * Default text layout scaled against 960x540: at 480x270 the scale is 0.5, so the notice
         * size is max(9, 6) = 9 and the question max(13, 12) = 13; the floors keep text legible on
         * small screens.
         */
        void chrome(GuiGraphics graphics) {
            Screen screen = screen();
            float scale = Math.min(screen.width / 960.0F, screen.height / 540.0F);
            SageDialogueSkin.statement(graphics, notice, screen.width * 0.095F, screen.height * 0.180F,
                    screen.width * 0.630F, Math.max(9.0F, 12.0F * scale), 2);
            SageDialogueSkin.statement(graphics, question, screen.width * 0.095F, screen.height * 0.250F,
                    screen.width * 0.610F, Math.max(13.0F, 24.0F * scale), 4);
            SageDialogueSkin.statement(graphics, answer, screen.width * 0.095F, screen.height * 0.790F,
                    screen.width * 0.570F, Math.max(9.0F, 13.0F * scale), 6);
        }

        /**
         * Positions by fractions of the screen, with width at least 10 px and height at least 15
         * px. On a 480x270 screen, fractions 0.02, 0.025, 0.1, 0.05 give width 48, height
         * round(13.5) = 14 raised to 15, x round(9.6) = 10 and y 7. A null widget is skipped, so
         * optional widgets can be passed in.
         */
        void place(AbstractWidget widget, float x, float y, float width, float height) {
            if (widget == null) return;
            Screen screen = screen();
            widget.setRectangle(Math.max(10, Math.round(width * screen.width)),
                    Math.max(15, Math.round(height * screen.height)),
                    Math.round(x * screen.width), Math.round(y * screen.height));
        }

        /**
         * Overload for absolute rectangles; setRectangle takes width and height before x and y.
         */
        void place(AbstractWidget widget, Rect rect) {
            if (widget != null) widget.setRectangle(rect.w(), rect.h(), rect.x(), rect.y());
        }

        /**
         * Only world rows and online server rows are pushed into the native list; other entry or
         * list types are ignored, which is why the mod archive selects through ModListScreen
         * instead.
         */
        void nativeSelect(Object entry) {
            if (list instanceof WorldSelectionList worlds && entry instanceof WorldSelectionList.WorldListEntry row) {
                worlds.setSelected(row);
            } else if (list instanceof ServerSelectionList servers
                    && entry instanceof ServerSelectionList.OnlineServerEntry row) {
                servers.setSelected(row);
            }
        }

        /**
         * Pages are fixed unless a subclass opts in; the scroll and key handlers check this before
         * calling turn.
         */
        boolean turnable() { return false; }

        void turn(int direction) {
        }

        /**
         * Paging arrows call turn, so they follow the same clamping as scrolling and keys.
         */
        void arrows(ScreenEvent.Init.Post post) {
            previous = reply(post, "previous", 8, () -> turn(-1));
            next = reply(post, "next", 8, () -> turn(1));
        }

        /**
         * Square arrows, 32 px at 960x540 and never below 18: at 480x270 the scale gives 16,
         * raised to 18. They sit 3.5% in from each side, centred vertically at 48% of the height,
         * and either may be absent.
         */
        void arrowLayout() {
            Screen screen = screen();
            int arrow = Math.max(18, Math.round(32.0F * Math.min(screen.width / 960.0F, screen.height / 540.0F)));
            if (previous != null) previous.setRectangle(arrow, arrow, Math.round(screen.width * 0.035F),
                    Math.round(screen.height * 0.48F - arrow / 2.0F));
            if (next != null) next.setRectangle(arrow, arrow, Math.round(screen.width * 0.965F - arrow),
                    Math.round(screen.height * 0.48F - arrow / 2.0F));
        }

        public int currentPage() { return page; }

        public int count() { return 0; }
    }

    /**
     * Settings hub with six categories, each tied by index to a native options button in NATIVE.
     * Choosing one opens that native sub-screen; category 0 also shows a field-of-view slider that
     * writes straight to the game options.
     */
    public static final class Attunement extends Page {
        /**
         * Parallel arrays: CATEGORIES[i] names the text key and NATIVE[i] the button key for the
         * same category, so both must keep six entries in one order; select clamps to 0..5.
         */
        private static final String[] CATEGORIES = {"vision", "sound", "controls", "language", "interface", "accessibility"};
        private static final String[] NATIVE = {"options.video", "options.sounds", "options.controls",
                "options.language", "tensura_mainmenu.frontend.ui", "options.accessibility"};

        final List<SageReplyButton> choices = new ArrayList<>();
        SageReplyButton extra;
        SageReplyButton extraTwo;
        SageValueSlider slider;
        /**
         * Starts at index 1 and install selects it again; attach may then restore the previous
         * page's category.
         */
        int category = 1;

        Attunement(Screen screen, List<GuiEventListener> originals) {
            super(screen, originals);
            notice.setContext(SageLine.Prefix.NOTICE, text("attunement.ready"));
            question.setContext(SageLine.Prefix.QUESTION, text("attunement.question"));
        }

        @Override
        void install(ScreenEvent.Init.Post post) {
            base(post);
            back.runePanel();
            for (int index = 0; index < CATEGORIES.length; index++) {
                final int selected = index;
                SageReplyButton button = new SageReplyButton(text("category." + CATEGORIES[index]), index,
                        () -> openSettings(selected), () -> category == selected).category(index);
                choices.add(button);
                add(post, button);
            }
            // The slider value maps field of view 30..110 onto 0..1: a field of view of 70 stores
            // (70 - 30) / 80 = 0.5, and the label shows 30 + round(0.5 * 80) = 70. Every change
            // calls adjust.
            slider = new SageValueSlider(Component.translatable("options.fov"), (Minecraft.getInstance().options.fov().get() - 30) / 80.0D, value -> adjust())
                    .runePanel().valueLabel(value -> Component.literal(Integer.toString(30 + (int) Math.round(value * 80.0D))));
            add(post, slider);
            // The secondary reply's target depends on the category at press time: 0 opens skin
            // customisation, 2 chat, 3 online and any other the resource packs; layout picks the
            // label and enablement with the same chain.
            extra = reply(post, "appearance", 6, () -> invoke(category == 0 ? "options.skinCustomisation"
                    : category == 2 ? "options.chat" : category == 3 ? "options.online" : "options.resourcepack")).runePanel();
            extraTwo = reply(post, "credits", 6, () -> invoke(category == 5 ? "options.telemetry"
                    : "options.credits_and_attribution")).runePanel();
            // Runs only after the slider exists, since select reads it and lays it out.
            select(1);
        }

        /**
         * Clamps the category, so input such as 9 lands on 5. On entering category 0 it re-reads
         * the field of view into the slider so changes made elsewhere show, then refreshes the
         * answer line and layout.
         */
        public void select(int category) {
            this.category = Math.clamp(category, 0, 5);
            if (this.category == 0) slider.value((Minecraft.getInstance().options.fov().get() - 30) / 80.0D);
            preview();
            layout();
        }

        /**
         * Selecting first lets the category survive the trip to the native sub-screen and back,
         * since attach restores it from the old page.
         */
        private void openSettings(int category) {
            select(category);
            invoke(NATIVE[this.category]);
        }

        /**
         * Category 0 answers with the live field of view, e.g. slider 0.25 reads 30 + 20 = 50;
         * other categories name the chosen category.
         */
        private void preview() {
            Component message = category == 0 ? text("fov", 30L + Math.round(slider.value() * 80.0D))
                    : text("category.selected", text("category." + CATEGORIES[category]));
            answer.setContext(SageLine.Prefix.ANSWER, message);
        }

        /**
         * Ignored outside category 0; otherwise it writes the rounded field of view and saves the
         * options on each slider change.
         */
        private void adjust() {
            if (category != 0) return;
            Options options = Minecraft.getInstance().options;
            options.fov().set(30 + (int) Math.round(slider.value() * 80.0D));
            options.save();
            preview();
        }

        @Override
        void layout() {
            // A null slider means install has not run yet, so nothing is placed.
            if (slider == null) return;
            Screen screen = screen();
            float buttonHeight = 0.065F;
            place(back, 0.020F, 0.025F, 0.100F, 0.050F);
            for (int index = 0; index < choices.size(); index++) {
                place(choices.get(index), 0.628F, 0.199F + index * 0.082F, 0.245F, buttonHeight);
                // Each category stays pressable only while its native button exists and is active.
                choices.get(index).active = enabled(NATIVE[index]);
            }
            place(slider, 0.628F, 0.716F, 0.245F, 0.071F);
            slider.visible = category == 0;
            // With the slider shown, the secondary replies move below it; otherwise they take the
            // slider's slot.
            float extraY = slider.visible ? 0.837F : 0.728F;
            // extra is shown for categories 0, 2, 3 and 4.
            extra.visible = category == 0 || category == 2 || category == 3 || category == 4;
            extra.setMessage(text(category == 0 ? "appearance" : category == 2 ? "chat"
                    : category == 3 ? "online" : "resourcepacks"));
            extra.active = enabled(category == 0 ? "options.skinCustomisation" : category == 2 ? "options.chat"
                    : category == 3 ? "options.online" : "options.resourcepack");
            place(extra, 0.628F, extraY, 0.245F, buttonHeight * 0.820F);
            extraTwo.visible = category == 4 || category == 5;
            extraTwo.setMessage(text(category == 5 ? "telemetry" : "credits"));
            extraTwo.active = enabled(category == 5 ? "options.telemetry" : "options.credits_and_attribution");
            // Category 4 shows both replies, resource packs at 0.728 and credits 0.075 lower at
            // 0.803; category 5 shows only telemetry, at 0.728; category 1 shows neither.
            place(extraTwo, 0.628F, extra.visible ? extraY + 0.075F : extraY, 0.245F, buttonHeight * 0.820F);
        }

        @Override
        AbstractWidget focusTarget() {
            // Focus returns to the current category's choice, or null before install.
            return choices.isEmpty() ? null : choices.get(category);
        }

        @Override
        void chrome(GuiGraphics graphics) {
            Screen screen = screen();
            // Uses a 1920x1080 reference rather than the base 960x540, with fixed font sizes
            // scaled by it.
            float scale = Math.min(screen.width / 1920.0F, screen.height / 1080.0F);
            RunePanelSkin.title(graphics, text("attunement.title"), screen.width, screen.height);
            RunePanelSkin.statement(graphics, notice, screen.width * 0.063F, screen.height * 0.117F,
                    screen.width * 0.550F, 24.0F, UiFonts.Family.BASKERVILLE, scale, true);
            RunePanelSkin.statement(graphics, question, screen.width * 0.063F, screen.height * 0.154F,
                    screen.width * 0.560F, 35.0F, UiFonts.Family.GARAMOND, scale, false);
            RunePanelSkin.statement(graphics, answer, screen.width * 0.063F, screen.height * 0.925F,
                    screen.width * 0.540F, 27.0F, UiFonts.Family.BASKERVILLE, scale, true);
            // Links the selected choice to its sigil in the scene, but only when the scene reports
            // a point and that point lies more than 20 px left of the button.
            SageReplyButton selected = choices.get(category);
            float[] sigilPoint = SystemSceneModels.point(AttunementScene.sigil(category));
            if (sigilPoint != null && selected.visible && sigilPoint[0] < selected.getX() - 20) {
                float u = Math.min(screen.width / 960.0F, screen.height / 540.0F);
                // The connector starts 3u left of the button's vertical middle, runs 17u further
                // left, then angles to 9u right of the sigil centre, just outside the 8.5u ring
                // drawn around it; u is the 960x540 scale.
                float fromX = selected.getX() - 3.0F * u, fromY = selected.getY() + selected.getHeight() / 2.0F;
                float throughX = fromX - 17.0F * u;
                int line = Palette.alpha(-7343105, 0.34F);
                Draw.line(graphics, fromX, fromY, throughX, fromY, Ui.px(), line);
                Draw.line(graphics, throughX, fromY, sigilPoint[0] + 9.0F * u, sigilPoint[1], Ui.px(), line);
                Draw.ring(graphics, sigilPoint[0], sigilPoint[1], 8.5F * u, 8.5F * u + Ui.px(), Palette.alpha(-2558209, 0.75F));
                Draw.disc(graphics, fromX, fromY, 1.2F * u, -7343105);
            }
        }

        /**
         * The slider value counts only in category 0; every other category reports 0.
         */
        public double pendingValue() {
            return category == 0 ? slider.value() : 0.0D;
        }

        public int category() {
            return category;
        }

        private final Motion.Exp needle = new Motion.Exp(220.0F);

        /**
         * Index of the first visible choice that is hovered or focused, or -1; keyboard focus
         * counts too, so tabbing also moves the needle.
         */
        public int hovered() {
            for (int i = 0; i < choices.size(); i++)
                if (choices.get(i).visible && choices.get(i).isHoveredOrFocused()) return i;
            return -1;
        }

        /**
         * Points at the hovered choice, or else at the current category, with the six categories
         * spaced pi/3 apart around a full turn. The current category adds pendingValue * 0.45, so
         * category 0 with slider 0.5 aims at 0.225 rad, while hovering category 3 aims at pi. The
         * target goes through needle.update, whose result is returned.
         */
        public float needleAngle() {
            int pointed = hovered() >= 0 ? hovered() : category;
            return needle.update((float) (pointed * Math.PI / 3.0
                    + (pointed == category ? pendingValue() * 0.45 : 0.0)));
        }
    }

    /**
     * Singleplayer world registry with three rows per page from the native world list, enter and
     * create replies, and a toggled management panel for edit, recreate and delete. selectedId,
     * the level id of the chosen world, is the reference: refresh re-derives index and the native
     * selection from it whenever the list changes, e.g. after a search.
     */
    public static final class Worlds extends Page {
        List<WorldSelectionList.WorldListEntry> entries = List.of();
        final List<SageRegistryButton> choices = new ArrayList<>();
        SageReplyButton enter;
        SageReplyButton create;
        SageReplyButton manage;
        SageReplyButton edit;
        SageReplyButton delete;
        SageReplyButton recreate;
        EditBox search;
        String selectedId = "";
        boolean manageOpen;
        /**
         * Motion.now() of the last change to a different world; Long.MIN_VALUE until the first
         * selection.
         */
        long selectedAt = Long.MIN_VALUE;

        Worlds(Screen screen, List<GuiEventListener> originals) {
            super(screen, originals);
            // The last EditBox among the originals becomes the search box to mirror.
            for (GuiEventListener listener : originals) if (listener instanceof EditBox box) search = box;
            question.setContext(SageLine.Prefix.QUESTION, text("worlds.question"));
        }

        @Override
        void install(ScreenEvent.Init.Post post) {
            base(post);
            arrows(post);
            previous.setMessage(text("world.previous_page"));
            next.setMessage(text("world.next_page"));
            previous.arrow(-1);
            next.arrow(1);
            previous.setTooltip(Tooltip.create(text("previous")));
            next.setTooltip(Tooltip.create(text("next")));
            // Replaces the native search box with a styled field seeded with its text; the
            // responder writes each edit back into the hidden original, so the native screen's own
            // filtering still runs.
            if (search != null) {
                EditBox original = search;
                SearchField crystal = new SearchField(registry().search(), text("world.search_label"), SearchField.Style.CRYSTAL);
                crystal.setValue(original.getValue());
                crystal.setResponder(original::setValue);
                crystal.setTooltip(Tooltip.create(text("world.search")));
                search = crystal;
                add(post, crystal);
            }
            // Three fixed row buttons. Each lambda reads page when pressed, so row 1 on page 2
            // selects entry 2 * 3 + 1 = 7, and a row is highlighted only when it holds the
            // selected index.
            for (int slot = 0; slot < 3; slot++) {
                int entrySlot = slot;
                SageRegistryButton row = new SageRegistryButton(() -> select(page * 3 + entrySlot),
                        () -> index == page * 3 + entrySlot && !entries.isEmpty());
                choices.add(row);
                add(post, row);
            }
            enter = reply(post, "world.enter", 7, () -> invoke("selectWorld.select")).primary();
            create = reply(post, "world.create", 0, () -> invoke("selectWorld.create"));
            // manage toggles the panel and reports itself as highlighted while the panel is open.
            manage = new SageReplyButton(text("world.manage"), -1, () -> {
                manageOpen = !manageOpen;
                layout();
            }, () -> manageOpen);
            add(post, manage);
            // Management actions close the panel before pressing the native button, so focus is
            // not left on a reply that is about to hide.
            edit = reply(post, "edit", 2, () -> manageAction("selectWorld.edit")).compact();
            recreate = reply(post, "recreate", 3, () -> manageAction("selectWorld.recreate")).compact();
            delete = reply(post, "delete", 2, () -> manageAction("selectWorld.delete")).compact();
            // Applied once every reply has been added.
            for (AbstractWidget widget : widgets) if (widget instanceof SageReplyButton reply) reply.runePanel();
        }

        @Override
        void refresh(GuiGraphics graphics, float delta) {
            super.refresh(graphics, delta);
            // Keeps only world rows, dropping other children such as the loading header.
            entries = list == null ? List.of() : list.children().stream()
                    .filter(child -> child instanceof WorldSelectionList.WorldListEntry)
                    .map(child -> (WorldSelectionList.WorldListEntry) child).toList();
            // Clamps page to the last page: 7 worlds allow pages 0..2, and none allows only 0.
            page = Math.clamp(page, 0, Math.max(0, (entries.size() - 1) / 3));
            // Empty with a non-blank search reads as no matches, plain empty as none, then one or
            // many, with the count as argument.
            notice.setContext(SageLine.Prefix.NOTICE, text(entries.isEmpty()
                    ? search != null && !search.getValue().isBlank() ? "worlds.no_matches" : "worlds.none"
                    : entries.size() == 1 ? "worlds.one" : "worlds.available", entries.size()));
            if (!entries.isEmpty()) {
                // Finds the tracked world by level id; when it is gone, e.g. filtered out by the
                // search, the first entry is taken instead.
                int match = -1;
                for (int index = 0; index < entries.size(); index++) {
                    if (summary(index).getLevelId().equals(selectedId)) {
                        match = index;
                        break;
                    }
                }
                if (match < 0) match = 0;
                // Re-select whenever the native selection no longer matches the tracked world.
                if (list.getSelected() != entries.get(match) || index != match || selectedId.isEmpty()) select(match);
            } else {
                // While the native list still shows its loading header, the tracked selection is
                // kept so it can be matched once worlds arrive; only a finished empty list clears
                // it and closes the panel.
                boolean loading = list != null && list.children().stream()
                        .anyMatch(child -> child instanceof WorldSelectionList.LoadingHeader);
                if (!loading) {
                    index = 0;
                    selectedId = "";
                    manageOpen = false;
                    answer.clearContext();
                }
            }
            // Layout runs after entries change, so row visibility and labels match this frame.
            layout();
        }

        /**
         * Every WorldListEntry is expected to implement WorldEntryInfo; the cast reads its
         * LevelSummary.
         */
        private LevelSummary summary(int index) {
            return ((WorldEntryInfo) entries.get(index)).tensuraInterface$summary();
        }

        /**
         * Ignores indexes outside entries. Moves page to the selection's page (index 4 lands on
         * page 1), syncs the native list, closes the management panel and rewrites the answer
         * line. selectedAt changes only when the id differs, so re-selecting the same world on
         * each refresh keeps its timestamp.
         */
        public void select(int selection) {
            if (selection < 0 || selection >= entries.size()) return;
            String id = summary(selection).getLevelId();
            if (!id.equals(selectedId)) selectedAt = Motion.now();
            index = selection;
            selectedId = id;
            page = index / 3;
            nativeSelect(entries.get(index));
            manageOpen = false;
            answer.setContext(SageLine.Prefix.ANSWER, text("selected", entries.get(index).getLevelName()));
            layout();
        }

        /**
         * Worlds without settings or marked disabled show the summary's own info. Others show the
         * game mode, with hardcore taking precedence, plus when the world was last played in the
         * system time zone: the same local date reads today, one day earlier yesterday, anything
         * else a short localized date.
         */
        private Component details(int index) {
            LevelSummary summary = summary(index);
            if (summary.getSettings() == null || summary.isDisabled()) return summary.getInfo();
            MutableComponent mode = Component.translatable(summary.isHardcore() ? "gameMode.hardcore"
                    : "gameMode." + summary.getGameMode().getName());
            LocalDate played = Instant.ofEpochMilli(summary.getLastPlayed())
                    .atZone(ZoneId.systemDefault()).toLocalDate();
            LocalDate today = LocalDate.now();
            Component date = played.equals(today) ? text("world.played_today")
                    : played.equals(today.minusDays(1)) ? text("world.played_yesterday")
                    : text("world.played_date", played.format(DateTimeFormatter
                            .ofLocalizedDate(FormatStyle.SHORT)));
            return Component.empty().append(mode).append(" · ").append(date);
        }

        private Component identity(int index) {
            return text("world.folder", summary(index).getLevelId());
        }

        /**
         * Built fresh from the current screen size on each call, so every layout reflects resizes.
         */
        private SageRegistryLayout registry() {
            return new SageRegistryLayout(screen().width, screen().height);
        }

        @Override
        void layout() {
            // A null enter means install has not run yet.
            if (enter == null) return;
            SageRegistryLayout layout = registry();
            if (search != null) {
                search.visible = true;
                place(search, layout.search());
            }
            // Row r shows entry page * 3 + r; on page 2 of 7 worlds only row 0 (entry 6) is
            // visible.
            for (int row = 0; row < choices.size(); row++) {
                int index = page * 3 + row;
                SageRegistryButton button = choices.get(row);
                button.visible = index < entries.size();
                if (button.visible) {
                    button.record(Component.literal(entries.get(index).getLevelName()), details(index),
                            identity(index), layout.unit());
                    place(button, layout.row(row));
                }
            }
            place(enter, layout.enter());
            place(create, layout.create());
            place(back, layout.back());
            place(manage, layout.manage());
            place(edit, layout.managementAction(0));
            place(recreate, layout.managementAction(1));
            place(delete, layout.managementAction(2));
            // Native buttons gate the replies, but an empty list disables them whatever the native
            // state.
            enter.active = !entries.isEmpty() && enabled("selectWorld.select");
            manage.active = !entries.isEmpty();
            edit.active = !entries.isEmpty() && enabled("selectWorld.edit");
            delete.active = !entries.isEmpty() && enabled("selectWorld.delete");
            recreate.active = !entries.isEmpty() && enabled("selectWorld.recreate");
            // Management actions are shown only while the panel is open.
            edit.visible = delete.visible = recreate.visible = manageOpen;
            place(previous, layout.previous());
            place(next, layout.next());
            // Paging arrows appear only past three worlds, and each is active only when a page
            // lies that way: with 7 worlds, next is active on pages 0 and 1, since 3 and 6 are
            // below 7.
            previous.visible = next.visible = entries.size() > 3;
            previous.active = page > 0;
            next.active = (page + 1) * 3 < entries.size();
        }

        /**
         * Hides the panel and, if focus sat on a now-hidden management action, hands it to the
         * manage toggle.
         */
        void closeManagement() {
            manageOpen = false;
            layout();
            GuiEventListener focused = screen().getFocused();
            if (focused == edit || focused == delete || focused == recreate) screen().setFocused(manage);
        }

        /**
         * Hit test for mouse: presses on the toggle or within the panel bounds after inset(-3)
         * keep the panel open.
         */
        boolean managementContains(double mouseX, double mouseY) {
            SageRegistryLayout layout = registry();
            return layout.manage().contains(mouseX, mouseY)
                    || layout.management().inset(-3).contains(mouseX, mouseY);
        }

        private void manageAction(String key) {
            closeManagement();
            invoke(key);
        }

        @Override
        void chrome(GuiGraphics graphics) {
            Screen screen = screen();
            float scale = Math.min(screen.width / 960.0F, screen.height / 540.0F);
            CrystalKeySkin.statement(graphics, notice, screen.width * 0.210F, screen.height * 0.053F,
                    screen.width * 0.620F, 12.0F, UiFonts.Family.BASKERVILLE, scale);
            CrystalKeySkin.statement(graphics, question, screen.width * 0.210F, screen.height * 0.100F,
                    screen.width * 0.740F, 24.0F, UiFonts.Family.GARAMOND, scale);
            // The answer line is drawn only when there are worlds to select.
            if (!entries.isEmpty()) {
                CrystalKeySkin.statement(graphics, answer, screen.width * 0.210F, screen.height * 0.163F,
                        screen.width * 0.650F, 13.0F, UiFonts.Family.BASKERVILLE, scale);
            }
            SageRegistryLayout layout = registry();
            // Rows shown on this page: 7 worlds on page 2 give min(3, 7 - 6) = 1; an empty list
            // gives 0 and the empty-registry text.
            int shown = Math.max(0, Math.min(3, entries.size() - page * 3));
            SageRegistrySkin.rail(graphics, layout, shown);
            Rect header = layout.header();
            CrystalKeySkin.lettering(graphics, text("world.registry"), header.x() + 4.0F * scale,
                    header.y(), header.w() - 8.0F * scale, 16.0F * scale, UiFonts.Family.GARAMOND,
                    -2558209, false, false);
            if (shown == 0) {
                CrystalKeySkin.lettering(graphics, text("world.empty_registry"), layout.textX(),
                        layout.row(0).y() + 16.0F * scale, layout.row(0).w() - 40.0F * scale,
                        14.0F * scale, UiFonts.Family.BASKERVILLE, -5654580, false, false);
            }
            // Page count rounds up, so (7 + 2) / 3 = 3 is passed with the one-based current page.
            if (entries.size() > 3) {
                Rect pager = layout.pagination();
                CrystalKeySkin.lettering(graphics,
                        text("world.page", page + 1, (entries.size() + 2) / 3), pager.x(),
                        pager.centerY(), pager.w(), 16.0F * scale, UiFonts.Family.GARAMOND,
                        -2558209, true, true);
            }
            if (manageOpen) SageRegistrySkin.management(graphics, layout.management());
        }

        @Override
        boolean turnable() {
            return true;
        }

        /**
         * Clamps to the valid pages and selects the first entry of the new page, e.g. 7 worlds on
         * page 1 turning forward selects entry 6; at either end the page stays and its first entry
         * is selected again.
         */
        @Override
        void turn(int direction) {
            page = Math.clamp(page + direction, 0, Math.max(0, (entries.size() - 1) / 3));
            select(Math.min(page * 3, Math.max(0, entries.size() - 1)));
            layout();
        }

        @Override
        public int count() {
            return entries.size();
        }

        public String selectedWorldId() {
            return selectedId;
        }

        public boolean managementOpen() {
            return manageOpen;
        }
    }

    /**
     * Multiplayer gate: five server sigils per page inside the gate opening that SystemSceneModels
     * reports, a side column of add, direct and refresh replies, and edit and delete under the
     * selected marker. lastCount carries the server count between refreshes so newly added servers
     * can be announced.
     */
    public static final class Servers extends Page {
        static final int PER_PAGE = 5;

        List<ServerSelectionList.OnlineServerEntry> entries = List.of();
        final List<ServerSigilButton> sigils = new ArrayList<>();
        SageReplyButton enter;
        SageReplyButton add;
        SageReplyButton edit;
        SageReplyButton delete;
        SageReplyButton refresh;
        SageReplyButton direct;
        int lastCount;

        Servers(Screen screen, List<GuiEventListener> originals) {
            super(screen, originals);
            lastCount = serverCount();
            question.setContext(SageLine.Prefix.QUESTION, text("servers.question"));
        }

        /**
         * Reads the size of the screen's saved server list; the owner must be a
         * JoinMultiplayerScreen.
         */
        int serverCount() {
            return ((JoinMultiplayerScreen) screen()).getServers().size();
        }

        @Override
        void install(ScreenEvent.Init.Post post) {
            base(post);
            arrows(post);
            previous.arrow(-1);
            next.arrow(1);
            // Five sigil buttons, each given this page and its slot.
            for (int slot = 0; slot < PER_PAGE; slot++) {
                ServerSigilButton sigil = new ServerSigilButton(this, slot);
                sigils.add(sigil);
                add(post, sigil);
            }
            enter = reply(post, "server.enter", 7, () -> invoke("selectServer.select")).primary();
            add = reply(post, "gate.new", 0, () -> invoke("selectServer.add"));
            edit = reply(post, "edit", 2, () -> invoke("selectServer.edit")).compact();
            delete = reply(post, "delete", 2, () -> invoke("selectServer.delete")).compact();
            refresh = reply(post, "refresh", 3, () -> invoke("selectServer.refresh")).compact();
            direct = reply(post, "direct", 3, () -> invoke("selectServer.direct")).compact();
            for (AbstractWidget widget : widgets) if (widget instanceof SageReplyButton button) button.runePanel();
        }

        @Override
        void refresh(GuiGraphics graphics, float delta) {
            super.refresh(graphics, delta);
            // Online server rows only; other children of the native list are skipped.
            entries = list == null ? List.of() : list.children().stream()
                    .filter(child -> child instanceof ServerSelectionList.OnlineServerEntry)
                    .map(child -> (ServerSelectionList.OnlineServerEntry) child).toList();
            // render the current page's entries inside an empty scissor, so nothing reaches the screen
            graphics.enableScissor(0, 0, 0, 0);
            try {
                // Only rows of the current page are rendered, each with the same fixed size and
                // off-screen mouse: with 12 servers on page 2 that is rows 10 and 11.
                for (int row = page * PER_PAGE; row < Math.min(entries.size(), page * PER_PAGE + PER_PAGE); row++)
                    entries.get(row).render(graphics, row, 0, 0, 240, 36, -999, -999, false, delta);
                graphics.flush();
            } finally {
                graphics.disableScissor();
            }
            int count = entries.size();
            // A grown count announces a registered server; while that confirmed notice is showing,
            // later refreshes leave it in place instead of overwriting it with the count.
            if (count != lastCount && count > lastCount) {
                notice.setContext(SageLine.Prefix.CONFIRMED, text("gate.registered"));
            } else if (notice.visible().prefix() != SageLine.Prefix.CONFIRMED) {
                notice.setContext(SageLine.Prefix.NOTICE, text("servers.available", count));
            }
            lastCount = count;
            // Selects only when the native list has no selection, keeping index in range: index 6
            // with 4 servers becomes 3. Unlike worlds, page is not moved to the selection.
            if (count > 0 && list.getSelected() == null) select(Math.min(index, count - 1));
            layout();
        }

        /**
         * Syncs the native list and the answer line; it changes neither page nor layout.
         */
        public void select(int selection) {
            if (selection < 0 || selection >= entries.size()) return;
            index = selection;
            nativeSelect(entries.get(index));
            answer.setContext(SageLine.Prefix.ANSWER, text("selected", entries.get(index).getServerData().name));
        }

        /**
         * Geometry from the gate opening in 960x540 units u. Rows span the opening less 13u per
         * side, start 26u below its top, and are 36u tall and 43u apart. The side column sits 110u
         * right of the opening but no nearer than 188u to the right edge, at most 176u wide with a
         * 12u margin: at u = 1, 960 px wide, opening ending at 700, it starts at min(810, 772) =
         * 772, 176 wide.
         */
        private Plan plan() {
            Screen screen = screen();
            float u = Math.min(screen.width / 960.0F, screen.height / 540.0F);
            Rect opening = SystemSceneModels.gateOpening(screen);
            int column = Math.round(Math.min(opening.right() + 110.0F * u, screen.width - 188.0F * u));
            int top = Math.round(opening.y() + 26.0F * u);
            return new Plan(u, opening, Math.round(opening.x() + 13.0F * u), Math.round(opening.w() - 26.0F * u),
                    top, Math.round(36.0F * u), Math.round(43.0F * u), column,
                    Math.round(Math.min(176.0F * u, screen.width - 12.0F * u - column)),
                    top + Math.round(110.0F * u));
        }

        @Override
        void layout() {
            if (enter == null) return;
            Plan plan = plan();
            float u = plan.u();
            for (int row = 0; row < sigils.size(); row++) {
                ServerSigilButton sigil = sigils.get(row);
                int index = page * PER_PAGE + row;
                // Row r shows server page * 5 + r; rows past the end hide.
                sigil.visible = index < entries.size();
                if (sigil.visible) {
                    sigil.setMessage(Component.literal(entries.get(index).getServerData().name));
                    sigil.setRectangle(plan.w(), plan.row(), plan.x(), plan.top() + row * plan.pitch());
                }
            }
            int arrow = Math.round(16.0F * u), controlY = plan.top() + PER_PAGE * plan.pitch() + Math.round(4.0F * u);
            if (previous != null) previous.setRectangle(arrow, arrow,
                    Math.round(plan.opening().centerX() - 42.0F * u), controlY - arrow / 2);
            if (next != null) next.setRectangle(arrow, arrow,
                    Math.round(plan.opening().centerX() + 26.0F * u), controlY - arrow / 2);
            // Enter is 180u wide, centred in the opening and 44u above its bottom.
            place(enter, new Rect(Math.round(plan.opening().centerX() - 90.0F * u),
                    Math.round(plan.opening().bottom() - 44.0F * u), Math.round(180.0F * u), Math.round(32.0F * u)));
            int half = Math.round(26.0F * u);
            place(add, new Rect(plan.column(), plan.top(), plan.columnWidth(), half));
            place(direct, new Rect(plan.column(), plan.top() + Math.round(32.0F * u), plan.columnWidth(), half));
            place(refresh, new Rect(plan.column(), plan.top() + Math.round(64.0F * u), plan.columnWidth(), half));
            // Edit and delete split the column with a 4u gap: a 176 px column gives two 86 px
            // buttons, with delete starting 90 px in.
            int actionWidth = (plan.columnWidth() - Math.round(4.0F * u)) / 2;
            int actionY = plan.selected() + Math.round(21.0F * u);
            place(edit, new Rect(plan.column(), actionY, actionWidth, Math.round(24.0F * u)));
            place(delete, new Rect(plan.column() + actionWidth + Math.round(4.0F * u), actionY, actionWidth, Math.round(24.0F * u)));
            place(back, 0.020F, 0.025F, 0.100F, 0.050F);
            // Edit and delete hide with an empty list; enablement of enter, edit and delete
            // follows the native buttons.
            edit.visible = delete.visible = !entries.isEmpty();
            enter.active = enabled("selectServer.select");
            edit.active = enabled("selectServer.edit");
            delete.active = enabled("selectServer.delete");
            previous.active = page > 0;
            next.active = (page + 1) * PER_PAGE < entries.size();
            // Paging appears only past five servers.
            previous.visible = next.visible = entries.size() > PER_PAGE;
        }

        @Override
        void chrome(GuiGraphics graphics) {
            Screen screen = screen();
            Plan plan = plan();
            float u = plan.u();
            RunePanelSkin.title(graphics, text("gate.title"), screen.width, screen.height);
            // Text sits at fixed 960x540 positions, and fonts use half of u as their scale.
            RunePanelSkin.statement(graphics, notice, 46.0F * u, 78.0F * u,
                    196.0F * u, 20.0F, UiFonts.Family.BASKERVILLE, u / 2.0F, true);
            RunePanelSkin.statement(graphics, question, 46.0F * u, 97.0F * u,
                    196.0F * u, 35.0F, UiFonts.Family.GARAMOND, u / 2.0F, false);
            // With no servers, the answer line, the selected marker and the pager are skipped.
            if (entries.isEmpty()) return;
            RunePanelSkin.statement(graphics, answer, 46.0F * u, 452.0F * u,
                    200.0F * u, 21.0F, UiFonts.Family.BASKERVILLE, u / 2.0F, true);
            Draw.hGradient(graphics, plan.column(), plan.selected(), plan.column() + plan.columnWidth(),
                    plan.selected() + Ui.px(), Palette.alpha(-5654580, 0.50F), Palette.alpha(-5654580, 0.0F));
            CrystalKeySkin.lettering(graphics, Component.literal(text("gate.selected").getString().toUpperCase(Locale.ROOT)),
                    plan.column(), plan.selected() + 11.0F * u, plan.columnWidth(), 7.0F * u,
                    UiFonts.Family.DISPLAY, -8879208, false, true);
            if (entries.size() > PER_PAGE) {
                // Page count rounds up: 12 servers give (12 + 4) / 5 = 3.
                CrystalKeySkin.lettering(graphics,
                        Component.literal((page + 1) + " / " + ((entries.size() + PER_PAGE - 1) / PER_PAGE)),
                        plan.opening().centerX() - 20.0F * u, plan.top() + PER_PAGE * plan.pitch() + 4.0F * u,
                        40.0F * u, 8.5F * u, UiFonts.Family.DISPLAY, -7343105, true, true);
            }
        }

        @Override
        boolean turnable() {
            return true;
        }

        @Override
        void turn(int direction) {
            // Clamps the page and selects its first server; 12 servers allow pages 0..2, so
            // turning forward from page 2 selects server 10 again.
            page = Math.clamp(page + direction, 0, Math.max(0, (entries.size() - 1) / PER_PAGE));
            select(Math.min(page * PER_PAGE, Math.max(0, entries.size() - 1)));
            layout();
        }

        @Override
        public int count() {
            return entries.size();
        }

        /**
         * x and w span the rows, top is the first row's y, row and pitch are row height and
         * spacing, column and columnWidth place the side column, and selected is the marker's y.
         */
        private record Plan(float u, Rect opening, int x, int w, int top, int row, int pitch, int column,
                int columnWidth, int selected) {}
    }

    /**
     * Mod archive: ten stone buttons per page placed by SystemSceneModels, configure, folder and
     * sort replies, and the native search box kept in place. Page turns animate: turnedAt marks a
     * turn and turnProgress eases its elapsed time, and the rows and arrows wait until it nears 1.
     */
    public static final class Archive extends Page {
        List<ModListWidget.ModEntry> entries = List.of();
        final List<StoneModButton> rows = new ArrayList<>();
        SageReplyButton configure;
        SageReplyButton sort;
        SageReplyButton folder;
        EditBox search;
        /**
         * Page shown before the latest turn.
         */
        int fromPage;
        long turnedAt;

        Archive(Screen screen, List<GuiEventListener> originals) {
            super(screen, originals);
            for (GuiEventListener listener : originals) if (listener instanceof EditBox box) search = box;
            question.setContext(SageLine.Prefix.QUESTION, text("archive.question"));
        }

        @Override
        void install(ScreenEvent.Init.Post post) {
            base(post);
            arrows(post);
            previous.arrow(-1);
            next.arrow(1);
            // Ten stones, each given this page and its row.
            for (int row = 0; row < 10; row++) {
                StoneModButton stone = new StoneModButton(this, row);
                rows.add(stone);
                add(post, stone);
            }
            configure = reply(post, "configure", 7, () -> invoke("fml.menu.mods.config")).primary();
            folder = reply(post, "modfolder", 5, () -> invoke("fml.menu.mods.openmodsfolder"));
            // Sort presses a native button whose key ends with .a_to_z or whose text is A-Z in any
            // case; if none matches, nothing happens.
            sort = reply(post, "sort", 5, () -> {
                for (AbstractButton button : actions.values()) {
                    if (MenuControls.key(button.getMessage()).endsWith(".a_to_z") || button.getMessage().getString().equalsIgnoreCase("A-Z")) {
                        button.onPress();
                        return;
                    }
                }
            });
            // The original search box was never removed as a listener, so it is shown again and
            // listed in widgets without being added to the screen a second time.
            if (search != null) {
                search.visible = true;
                widgets.add(search);
            }
            for (AbstractWidget widget : widgets) if (widget instanceof SageReplyButton button) button.runePanel();
        }

        @Override
        void refresh(GuiGraphics graphics, float delta) {
            // Rebuilt each frame from the native list's mod rows.
            List<ModListWidget.ModEntry> current = list == null ? List.of() : list.children().stream()
                    .filter(child -> child instanceof ModListWidget.ModEntry)
                    .map(child -> (ModListWidget.ModEntry) child).toList();
            // Compares the filtered list with the previous frame's.
            boolean changed = !entries.equals(current);
            entries = current;
            // Page stays within 0..(n - 1) / 10, so 25 mods allow pages 0..2.
            page = Math.clamp(page, 0, Math.max(0, (entries.size() - 1) / 10));
            notice.setContext(SageLine.Prefix.NOTICE, text("archive.available", entries.size()));
            // An emptied result clears the screen's selection once, on the frame it changes, and
            // the answer reports no matches; otherwise a changed list or a missing selection
            // selects again, capping index at the last mod.
            if (entries.isEmpty()) {
                if (changed) ((ModListScreen) screen()).setSelected(null);
                answer.setContext(SageLine.Prefix.NOTICE, text("archive.no_matches"));
            } else if (changed || list.getSelected() == null) {
                select(Math.min(index, entries.size() - 1));
            }
            layout();
        }

        /**
         * Selection goes through ModListScreen.setSelected rather than the list, and the answer
         * names the mod and its version.
         */
        public void select(int selection) {
            if (selection < 0 || selection >= entries.size()) return;
            index = selection;
            ((ModListScreen) screen()).setSelected(entries.get(index));
            answer.setContext(SageLine.Prefix.ANSWER, text("mod.selected",
                    entries.get(index).getInfo().getDisplayName(), entries.get(index).getInfo().getVersion().toString()));
        }

        @Override
        void layout() {
            if (configure == null) return;
            for (int row = 0; row < rows.size(); row++) {
                int index = page * 10 + row;
                StoneModButton stone = rows.get(row);
                // Stones stay hidden while a turn animation is below 0.99 progress; the arrows
                // below wait for 0.999, the same threshold turn checks.
                stone.visible = index < entries.size() && turnProgress() >= 0.99F;
                if (stone.visible) {
                    stone.setMessage(Component.literal(entries.get(index).getInfo().getDisplayName()));
                    // Stone bounds come from the scene model for each row slot.
                    Rect bounds = SystemSceneModels.modBounds(row, screen());
                    stone.setRectangle(bounds.w(), bounds.h(), bounds.x(), bounds.y());
                }
            }
            arrowLayout();
            previous.active = page > 0 && turnProgress() >= 0.999F;
            next.active = (page + 1) * 10 < entries.size() && turnProgress() >= 0.999F;
            previous.visible = next.visible = entries.size() > 10;
            place(configure, 0.380F, 0.865F, 0.240F, 0.072F);
            configure.active = !entries.isEmpty() && enabled("fml.menu.mods.config");
            place(back, 0.020F, 0.025F, 0.100F, 0.050F);
            place(sort, 0.760F, 0.038F, 0.140F, 0.050F);
            place(folder, 0.740F, 0.925F, 0.220F, 0.052F);
            // Search is repositioned only when the screen had one.
            if (search != null) place(search, 0.400F, 0.050F, 0.310F, 0.045F);
        }

        @Override
        void chrome(GuiGraphics graphics) {
            Screen screen = screen();
            SageDialogueSkin.text(graphics, text("archive.title"), screen.width * 0.040F, screen.height * 0.115F,
                    screen.width * 0.300F, Math.max(14.0F, screen.height / 22.0F), -2558209, false);
            SageDialogueSkin.text(graphics, Component.translatable("fml.menu.mods.search"), screen.width * 0.400F,
                    screen.height * 0.015F, screen.width * 0.310F, Math.max(8.0F, screen.height / 55.0F),
                    -7343105, false);
            SageDialogueSkin.statement(graphics, answer, screen.width * 0.070F, screen.height * 0.940F,
                    screen.width * 0.620F, Math.max(8.0F, screen.height / 55.0F), -1);
            // At least one page is counted, so an empty archive reads 1 / 1, while 25 mods read up
            // to 3 / 3.
            SageDialogueSkin.text(graphics, Component.literal((page + 1) + " / " + Math.max(1, (entries.size() + 9) / 10)),
                    screen.width * 0.450F, screen.height * 0.965F, screen.width * 0.100F, 10.0F, -7343105, true);
        }

        /**
         * Reduced motion skips the animation; otherwise the time since turnedAt, divided by 520,
         * goes through AbyssJourney.ease.
         */
        public float turnProgress() {
            return Motion.reduced() ? 1.0F : AbyssJourney.ease((Motion.now() - turnedAt) / 520.0F);
        }

        @Override
        boolean turnable() {
            return true;
        }

        @Override
        void turn(int direction) {
            // Turns are refused mid-animation, and a clamp that leaves the page unchanged does not
            // restart the animation.
            if (turnProgress() < 0.999F) return;
            int target = Math.clamp(page + direction, 0, Math.max(0, (entries.size() - 1) / 10));
            if (target == page) return;
            fromPage = page;
            page = target;
            turnedAt = Motion.now();
            // Selects the new page's first mod, e.g. page 2 of 25 mods selects mod 20.
            select(Math.min(page * 10, entries.size() - 1));
            layout();
        }

        @Override
        public int count() {
            return entries.size();
        }
    }

    /**
     * Server entry prompt over the server-edit screen; it reuses the screen's text fields and a
     * cycle button in place and adds confirm and back replies.
     */
    private static final class GatePrompt extends Page {
        final List<EditBox> fields = new ArrayList<>();
        SageReplyButton confirm;
        AbstractButton resourcePacks;

        GatePrompt(Screen screen, List<GuiEventListener> originals) {
            super(screen, originals);
            // Fields are sorted top to bottom, so chrome labels the first as the name and every
            // later one as the address.
            for (GuiEventListener listener : originals) if (listener instanceof EditBox box) fields.add(box);
            fields.sort(Comparator.comparingInt(AbstractWidget::getY));
            question.setContext(SageLine.Prefix.QUESTION, text("gate.question"));
            notice.setContext(SageLine.Prefix.NOTICE, text("gate.instructions"));
        }

        @Override
        void install(ScreenEvent.Init.Post post) {
            base(post);
            // Originals stay listeners after attach, so they are shown again and listed in widgets
            // without being added twice.
            for (EditBox field : fields) {
                field.visible = true;
                widgets.add(field);
            }
            confirm = reply(post, "confirm", 7, () -> invoke("addServer.add")).primary();
            // A CycleButton among the native buttons is reused; a screen without one leaves this
            // null, and place skips it.
            resourcePacks = actions.values().stream().filter(button -> button instanceof CycleButton<?>).findFirst().orElse(null);
            if (resourcePacks != null) {
                resourcePacks.visible = true;
                widgets.add(resourcePacks);
            }
            for (AbstractWidget widget : widgets) if (widget instanceof SageReplyButton button) button.runePanel();
        }

        @Override
        void layout() {
            // Fields stack from 43% of the height in steps of 13.5%, so two fields land at 0.430
            // and 0.565.
            for (int row = 0; row < fields.size(); row++)
                place(fields.get(row), 0.360F, 0.430F + row * 0.135F, 0.310F, 0.065F);
            place(resourcePacks, 0.360F, 0.660F, 0.310F, 0.052F);
            place(confirm, 0.340F, 0.755F, 0.160F, 0.068F);
            place(back, 0.520F, 0.755F, 0.160F, 0.068F);
            // Confirm mirrors the native add button's enablement.
            confirm.active = enabled("addServer.add");
        }

        @Override
        void chrome(GuiGraphics graphics) {
            Screen screen = screen();
            SageDialogueSkin.title(graphics, text("gate.new"), screen.width, screen.height);
            SageDialogueSkin.statement(graphics, question, screen.width * 0.310F, screen.height * 0.270F,
                    screen.width * 0.500F, Math.max(13.0F, screen.height / 27.0F), -1);
            SageDialogueSkin.statement(graphics, notice, screen.width * 0.370F, screen.height * 0.350F,
                    screen.width * 0.430F, Math.max(8.0F, screen.height / 54.0F), -1);
            // Each label sits 3.5% of the height above its field's top.
            for (int row = 0; row < fields.size(); row++) SageDialogueSkin.text(graphics,
                    text(row == 0 ? "server.name" : "server.address"), screen.width * 0.360F,
                    screen.height * (0.395F + row * 0.135F), screen.width * 0.320F,
                    Math.max(9.0F, screen.height / 45.0F), -5654580, false);
        }
    }
}
