package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.InkReveal;
import com.chad.tensuramainmenu.client.ui.MenuPieceEntry;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.widget.AnnularButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The pause screen's page. {@link PauseOrbit} decides where each element
 * sits; this class only wires vanilla's widgets into that arrangement and
 * paints the interior.
 */
public final class PausePageLayout {
    /**
     * Entries drop out once their screen is no longer referenced; entry() recreates a missing one
     * without the opening animation.
     */
    private static final Map<Screen, Entry> ENTRIES = new WeakHashMap<>();
    /**
     * Pie slots in clockwise order. Each inner array lists alternative translation keys for one
     * slot. Slots with no matching button are skipped, so a button's sector index is its rank
     * among matched slots, not its position here.
     */
    private static final String[][] CLOCKWISE = {
            {"menu.returnToGame"}, {"gui.stats"}, {"menu.reportBugs", "menu.server_links"},
            {"menu.shareToLan", "menu.playerReporting"}, {"menu.returnToMenu", "menu.disconnect"},
            {"fml.menu.mods"}, {"menu.options"}, {"menu.sendFeedback", "menu.feedback"},
            {"gui.advancements"}
    };
    /**
     * A retarget glides for 320 ms. The light fades fully in or out over 200 ms.
     */
    private static final long LIGHT_TRAVEL_MS = 320;
    private static final long LIGHT_FADE_MS = 200;

    /// Per-screen animation state, weak-keyed so a discarded screen is not
    /// kept alive.
    private static final class Entry {
        /**
         * MIN_VALUE means not started yet. backdrop stamps it on the first painted frame, so the
         * entry animation is timed from first paint, not from opening.
         */
        long start = Long.MIN_VALUE;
        float progress;
        /**
         * Matches the nine CLOCKWISE slots until arrange stores the real count.
         */
        int count = 9;
        MenuPieceEntry.Frame frame;
        /// Where the light is heading and where it was when the heading
        /// changed, mid-flight motion included.
        int chosen = -1;
        float lightFrom;
        float lightTo;
        float light;
        long lightStart = Long.MIN_VALUE;
        long lightSeen = Long.MIN_VALUE;

        Entry(boolean opening) {
            progress = opening ? 0 : 1;
            frame = MenuPieceEntry.at(progress);
        }

        /// Degrees are continuous: the light turns the short way around.
        float lightDegrees() {
            // No glide in progress: the light sits exactly on its target.
            if (lightStart == Long.MIN_VALUE) {
                return lightTo;
            }
            return Motion.lerp(lightFrom, lightTo, Motion.out(Motion.progress(lightStart, LIGHT_TRAVEL_MS)));
        }

        /// Glide toward the new heading from wherever the light is right
        /// now, mid-flight retargeting included.
        void choose(int chosen, float step) {
            long now = Motion.now();
            // Milliseconds since the previous call, capped at 250. The first call counts as zero,
            // so the fade cannot jump on the first frame.
            float elapsed = lightSeen == Long.MIN_VALUE ? 0 : Math.min(250, now - lightSeen);
            lightSeen = now;
            if (chosen >= 0 && chosen != this.chosen) {
                float target = chosen * step;
                // When the light is nearly dark, or motion is reduced, snap to the new slot
                // instead of sweeping across from the old one.
                if (light <= 0.01F || Motion.reduced()) {
                    lightTo = target;
                    lightStart = Long.MIN_VALUE;
                } else {
                    float current = lightDegrees();
                    lightFrom = current;
                    // Turn the short way: shift the target by whole turns.
                    lightTo = target + 360F * Math.round((current - target) / 360F);
                    lightStart = now;
                }
                this.chosen = chosen;
            }
            float desired = chosen >= 0 ? 1 : 0;
            // A full fade takes 200 ms, so a 16 ms frame moves the light by 0.08. The min/max
            // clamp keeps it within 0 to 1.
            float speed = elapsed / LIGHT_FADE_MS;
            light = Motion.reduced() ? desired : desired > light
                    ? Math.min(desired, light + speed)
                    : Math.max(desired, light - speed);
            // Once fully dark, forget the slot, so the next hover counts as a new choice and
            // snaps.
            if (light <= 0) {
                this.chosen = -1;
            }
        }
    }

    private PausePageLayout() {
    }

    /// Starts fresh animation state for the screen; an animated entry
    /// begins from zero progress.
    public static void opened(Screen screen, boolean animate) {
        ENTRIES.put(screen, new Entry(animate));
    }

    private static Entry entry(Screen screen) {
        return ENTRIES.computeIfAbsent(screen, ignored -> new Entry(false));
    }

    public static PauseOrbit layout(Screen screen) {
        return PauseOrbit.of(screen.width, screen.height);
    }

    /// The pie for this screen's current piece count.
    private static PausePie pie(Screen screen) {
        // The count is 9 until arrange has run for this screen.
        return PausePie.of(screen.width, screen.height, entry(screen).count);
    }

    /// Replaces vanilla's button grid with the named annular pie and
    /// removes the title text from the pause screen. Runs after init so
    /// vanilla has already added its buttons.
    public static void arrange(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        List<AbstractButton> leftovers = new ArrayList<>();
        // Iterates a copy because listeners are removed from the screen inside the loop.
        for (GuiEventListener listener : List.copyOf(screen.children())) {
            if (listener instanceof AbstractButton button) {
                // Existing sectors are skipped so they are never wrapped again. Hidden vanilla
                // buttons are ignored.
                if (!(button instanceof AnnularButton) && button.visible) {
                    leftovers.add(button);
                }
            } else if (listener instanceof StringWidget text && text.getMessage().equals(screen.getTitle())) {
                event.removeListener(listener);
            }
        }
        List<AbstractButton> pieSlots = new ArrayList<>();
        for (String[] keys : CLOCKWISE) {
            // Alternative keys for one slot: the first match fills it.
            match:
            for (String key : keys) {
                Iterator<AbstractButton> scan = List.copyOf(leftovers).iterator();
                while (scan.hasNext()) {
                    AbstractButton button = scan.next();
                    // Only the first button with a matching key fills the slot. It leaves the
                    // leftovers, so it cannot fill a second slot.
                    if (key.equals(MenuControls.key(button.getMessage()))) {
                        pieSlots.add(button);
                        leftovers.remove(button);
                        break match;
                    }
                }
            }
        }
        Entry opening = entry(screen);
        // At least 1, so the slice angle never divides by zero when nothing matched.
        opening.count = Math.max(1, pieSlots.size());
        List<AnnularButton> pie = new ArrayList<>();
        for (int slot = 0; slot < pieSlots.size(); slot++) {
            int index = slot;
            AbstractButton button = pieSlots.get(slot);
            // The suppliers are read on every use, so sector geometry follows resizes and the
            // running entry animation.
            AnnularButton sector = new AnnularButton(
                    button,
                    () -> pie(screen).sector(index, opening.frame),
                    () -> opening.frame.buttons(),
                    () -> MenuPieceEntry.interactive(opening.progress),
                    () -> pie(screen).scale(),
                    direction -> moveFocus(screen, pie, index, direction));
            pie.add(sector);
            // The vanilla button leaves the screen; only its sector wrapper is added.
            event.removeListener(button);
            event.addListener(sector);
        }
        // With no sectors, vanilla's focus is left untouched.
        if (!pie.isEmpty()) {
            // Vanilla gave keyboard focus to the button it just removed.
            screen.setFocused(null);
        }
        dockAuxiliary(screen);
    }

    /// Docks every small leftover widget (at most 32x32) at the slots
    /// {@link PauseOrbit} gives for auxiliaries. Also re-run before each
    /// frame, so widgets added after `arrange` are placed too.
    public static void dockAuxiliary(Screen screen) {
        List<AbstractWidget> auxiliary = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            // Pie sectors are excluded; only visible widgets of at most 32x32 count as
            // auxiliaries.
            if (child instanceof AbstractWidget widget && !(widget instanceof AnnularButton)
                    && widget.visible && widget.getWidth() <= 32 && widget.getHeight() <= 32) {
                auxiliary.add(widget);
            }
        }
        PauseOrbit orbit = layout(screen);
        for (int index = 0; index < auxiliary.size(); index++) {
            AbstractWidget widget = auxiliary.get(index);
            PauseOrbit.Slot slot = orbit.auxiliary(screen.height, index, auxiliary.size(),
                    widget.getWidth(), widget.getHeight());
            widget.setPosition(slot.x(), slot.y());
        }
    }

    /// Re-docks the auxiliary widgets before each themed pause frame.
    public static void before(ScreenEvent.Render.Pre event) {
        if (event.getScreen() instanceof PauseScreen && FrontendTheme.themed(event.getScreen())) {
            dockAuxiliary(event.getScreen());
        }
    }

    private static void moveFocus(Screen screen, List<AnnularButton> pie, int index, int direction) {
        int count = pie.size();
        // Integer.MIN_VALUE jumps to the first sector and searches forward. Integer.MAX_VALUE
        // jumps to the last and searches backward. Any other value is a relative step.
        int step = direction == Integer.MAX_VALUE ? -1 : direction == Integer.MIN_VALUE ? 1 : direction;
        // floorMod wraps negatives: index 0 with step -1 and 9 sectors gives 8.
        int target = direction == Integer.MIN_VALUE ? 0 : direction == Integer.MAX_VALUE ? count - 1 : Math.floorMod(index + step, count);
        // At most one pass round the pie. If no sector is active and visible, focus stays where it
        // was.
        for (int attempts = 0; attempts < count; attempts++) {
            AnnularButton candidate = pie.get(target);
            if (candidate.active && candidate.visible) {
                screen.setFocused(candidate);
                return;
            }
            target = Math.floorMod(target + step, count);
        }
    }

    private static int chosen(Screen screen) {
        // Counts only sectors, so the result matches the slot index only while sectors sit in
        // children in the order arrange added them.
        int index = 0;
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AnnularButton button) {
                if (button.hot()) {
                    return index;
                }
                index++;
            }
        }
        // -1 when nothing is hot; choose then fades the light out.
        return -1;
    }

    /// Advances the entry animation and paints the ink fill, the seal (or
    /// the plain rings without it) and the title.
    public static void backdrop(GuiGraphics graphics, Screen page) {
        Entry entry = entry(page);
        PausePie pie = pie(page);
        boolean sealReady = PauseSeal.ready(pie);
        if (entry.progress < 1) {
            if (entry.start == Long.MIN_VALUE) {
                entry.start = Motion.now();
                // Reduced motion skips the 760 ms entry and shows the page complete.
                entry.progress = Ui.reducedMotion() ? 1 : 0;
            } else {
                entry.progress = Motion.progress(entry.start, 760L);
            }
            entry.frame = MenuPieceEntry.at(entry.progress);
        }
        // The first animated frame has progress 0 and paints nothing.
        if (entry.progress <= 0) {
            return;
        }
        MenuPieceEntry.Frame frame = entry.frame;
        InkReveal.fillFromCentre(graphics, page.width, page.height, entry.progress, 0x87030712);
        // One slot spans 360 / count degrees: 9 slots gives 40, so slot 2 puts the light at 80,
        // the centre of that sector.
        entry.choose(chosen(page), 360F / pie.count());
        if (sealReady) {
            // The whole seal from one SVG sheet.
            PauseSeal.backdrop(graphics, pie, frame, entry.lightDegrees(), entry.light);
        } else {
            rings(graphics, pie, frame);
        }
        // The title is drawn over either backdrop.
        PauseSeal.title(graphics, pie, frame.title());
    }

    /// The light after the hot button, so it burns on top of the button
    /// the pointer holds rather than behind it.
    public static void after(ScreenEvent.Render.Post event) {
        Screen page = event.getScreen();
        Entry entry = ENTRIES.get(page);
        // Uses get rather than entry(), so screens without state gain none. Also skips a light
        // that has faded out.
        if (entry == null || entry.light <= 0.002F || !(page instanceof PauseScreen) || !FrontendTheme.themed(page)) {
            return;
        }
        PausePie pie = pie(page);
        if (PauseSeal.ready(pie)) {
            PauseSeal.overlay(event.getGuiGraphics(), pie, entry.frame.buttons(), entry.lightDegrees(), entry.light);
        }
    }

    private static void rings(GuiGraphics graphics, PausePie pie, MenuPieceEntry.Frame frame) {
        float x = pie.cx();
        float y = pie.cy();
        float radius = pie.radius();
        // Panel, rings and emblem drawn in one sprite batch.
        SpriteBatch.run(graphics, () -> {
            MenuPieceEntry.Part panelPart = frame.panel();
            MenuPieceEntry.Part ringPart = frame.ring();
            MenuPieceEntry.Part emblemPart = frame.title();
            if (panelPart.scale() > 0.002F) {
                Draw.disc(graphics, x, y, radius * 0.95F * panelPart.scale(),
                        Palette.alpha(0x7A050B1B, panelPart.alpha()));
            }
            if (ringPart.scale() > 0.002F) {
                float shown = radius * ringPart.scale();
                float line = Ui.px() * ringPart.scale();
                Draw.ellipseRing(graphics, x, y, shown + 2 * ringPart.scale(), shown + 2 * ringPart.scale(), line, Palette.alpha(0x55A9B7CC, ringPart.alpha()));
                Draw.ellipseRing(graphics, x, y, shown - ringPart.scale(), shown - ringPart.scale(), line, Palette.alpha(0x8869D5E8, ringPart.alpha()));
                Draw.ellipseRing(graphics, x, y, shown * 0.88F, shown * 0.88F, line, Palette.alpha(0xAAA9B7CC, ringPart.alpha()));
            }
            if (emblemPart.scale() > 0.002F) {
                float medallion = radius * emblemPart.scale();
                Draw.disc(graphics, x, y, medallion * 0.255F, Palette.alpha(0xD9050B1B, emblemPart.alpha()));
                Draw.ellipseRing(graphics, x, y, medallion * PausePie.SEAL_RATIO, medallion * PausePie.SEAL_RATIO, Ui.px(), Palette.alpha(0x77A9B7CC, emblemPart.alpha()));
                Draw.ellipseRing(graphics, x, y, medallion * 0.235F, medallion * 0.235F, Ui.px(), Palette.alpha(0x3369D5E8, emblemPart.alpha()));
            }
        });
    }

    /// Paints a pause button's frame and label, faded with the entry
    /// animation of the current screen.
    public static void renderButton(GuiGraphics graphics, AbstractButton button, int x, int y, int width, int height, boolean active, float hover, boolean pressed, float reveal) {
        Screen page = Minecraft.getInstance().screen;
        if (page != null) {
            // Fades the button with the current screen's entry. Note that entry() creates
            // non-animated state if that screen has none.
            reveal *= entry(page).frame.buttons().alpha();
        }
        if (reveal <= 0.002F) {
            return;
        }
        MenuControls.frame(graphics, x, y, width, height, active, hover, pressed, false, reveal);
        ButtonDesignArt.label(graphics, ButtonDesign.current(), new Rect(x, y, width, height), button.getMessage(), Palette.alpha(MenuControls.textColor(active, hover > 0.001F, false), reveal));
    }
}
