/*
 * Lays out the themed in-world Options screen and draws its backdrop. arrange repositions the
 * screen's existing widgets by their message keys, and backdrop paints matching cards or panels.
 * Both take their geometry from the same cards() result, so a change to Cards or Spec moves
 * buttons and frames together. When no Spec fits, both fall back to the Layout record. When width
 * is left over, the cards shift right and a dial is drawn whose needle follows the hovered or
 * focused control; the chosen slot and needle angle live in static fields that carry over between
 * frames.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.widget.CrystalKeySkin;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Options screen layout: grouped setting cards, with an attunement dial beside
 * them when there is room.
 */
public final class OptionsPageLayout {
    /** Controls grouped by concern rather than merely split by pixels. */
    private static final String[] DISPLAY = {
        "options.video", "options.sounds", "options.skinCustomisation",
        "options.resourcepack"
    };
    private static final String[] INPUT = {
        "options.controls", "options.language", "options.chat",
        "options.accessibility"
    };
    /**
     * One entry per dial mark: a widget matching any key in an entry takes that index, so
     * difficulty and online share index 1 and the slider takes index 0.
     */
    private static final String[][] SLOTS = {
        {"options.fov"}, {"options.difficulty", "options.online"}, {"options.video"},
        {"options.sounds"}, {"options.skinCustomisation"}, {"options.resourcepack"},
        {"options.controls"}, {"options.language"}, {"options.chat"},
        {"options.accessibility"}, {"tensura_mainmenu.frontend.ui"},
        {"options.telemetry"},
        {"options.credits_and_attribution"}
    };
    /**
     * Card index for each SLOTS entry, in drawing order quick, display, input, interface,
     * information; it must stay the same length as SLOTS.
     */
    private static final int[] CARD = {
        0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 4, 4
    };
    /**
     * Extra angular spacing, in steps, added per card index so that marks of different cards sit
     * apart on the dial.
     */
    private static final float CARD_GAP = 0.7f;
    private static final float[] ANGLES = new float[SLOTS.length];
    private static final int HEADER = 34;
    private static final int FOOTER = 38;
    private static final int PAD = 8;
    private static final int DIAL_MAX = 112;
    private static final int DIAL_MIN = 64;
    private static final Motion.Exp NEEDLE = new Motion.Exp(220);
    private static final Motion.Exp LINK = new Motion.Exp(120);
    private static final Motion.Exp[] LIT = new Motion.Exp[SLOTS.length];
    /**
     * Selected dial index; it starts at 2 (options.video) and keeps its last value on frames where
     * nothing is hovered or focused.
     */
    private static int slot = 2;
    /**
     * Vertical anchor of the ring link, refreshed only while a widget is hovered or focused.
     */
    private static float linkY;
    /**
     * NaN until the first dial frame, which therefore skips the shortest-turn adjustment.
     */
    private static float needleAt = Float.NaN;

    private record Spec(int button, int header, int rowGap, int cardGap, int foot) {
        /**
         * Sum of the four stacked cards: three single-row cards plus the four-row group, with
         * three card gaps between them; for the first spec 4*(22+9)+7*24+3*6+3*10 = 340.
         */
        int height() { return 4 * (header + foot) + 7 * button + 3 * rowGap + 3 * cardGap; }
    }

    /** Concrete grouped layout shared by placement, backdrops and the dial. */
    private record Cards(int x, int column, int gap, Spec spec, int top) {
        int right() { return x + column + gap; }
        int wide() { return column * 2 + gap; }
        int single() { return spec.header + spec.button + spec.foot; }
        int groupsY() { return top + single() + spec.cardGap; }
        int groupsH() { return spec.header + 4 * spec.button + 3 * spec.rowGap + spec.foot; }
        int interfaceY() { return groupsY() + groupsH() + spec.cardGap; }
        int informationY() { return interfaceY() + single() + spec.cardGap; }
        int row(int y, int index) { return y + spec.header + index * (spec.button + spec.rowGap); }

        /**
         * Keeps size and top, and sets the left edge to dx plus PAD.
         */
        Cards moved(int dx) { return new Cards(dx + PAD, column, gap, spec, top); }
    }

    private record Dial(float cx, float cy, float r) {}

    /**
     * Fallback geometry used when centred() returns null; it only positions buttons and backs
     * plain panels instead of cards.
     */
    private record Layout(int x, int top, int column, int gap,
                          int buttonHeight, int rowGap, int informationGap) {
        int right() { return x + column + gap; }
        int groupY() { return top + buttonHeight + 22; }
        int interfaceY() { return groupY() + 4 * (buttonHeight + rowGap) + 8; }
        int informationY() { return interfaceY() + buttonHeight + informationGap; }
    }

    /**
     * Tried largest first; centred() takes the first spec whose height fits.
     */
    private static final Spec[] SPECS = {
        new Spec(24, 22, 6, 10, 9), new Spec(20, 20, 5, 8, 8),
        new Spec(18, 16, 3, 6, 6), new Spec(16, 11, 2, 4, 4)
    };

    static {
        // The 13 slots plus 3.5 steps of slack share the circle, so step is 2π/16.5; the card
        // offsets use 4*0.7 = 2.8 of that slack.
        double step = Math.PI * 2.0 / (SLOTS.length + 3.5f);
        for (int i = 0; i < SLOTS.length; i++) {
            // Angles start at -π/2. For example, slot 2, the first of card 1, sits at -π/2 + 3.2
            // steps, and the last slot at 15.3 steps leaves a 1.2-step gap before the first.
            ANGLES[i] = (float) (-Math.PI / 2.0
                + step * (0.5 + i + CARD_GAP * CARD[i]));
            LIT[i] = new Motion.Exp(180);
        }
    }

    private OptionsPageLayout() {}

    /**
     * Centred card geometry, or null when the screen is under 380 wide or no spec fits between
     * header and footer. At 854x480, available is 400, the first spec (340) fits, the column is
     * 218 and the top is 38 + 30 = 68.
     */
    @Nullable
    private static Cards centred(Screen screen) {
        int top = HEADER + 4;
        int available = screen.height - HEADER - FOOTER - PAD;
        if (screen.width < 380) return null;
        for (Spec spec : SPECS) {
            if (spec.height() <= available) {
                int gap = 22;
                // The column is capped at 218 and shrinks so that two columns plus the 22 gap
                // leave 46 pixels of margin.
                int column = Math.min(218, (screen.width - 46 - gap) / 2);
                int y = top + (available - spec.height()) / 2;
                return new Cards((screen.width - column * 2 - gap) / 2, column, gap, spec, y);
            }
        }
        return null;
    }

    /** Dial placed left of the cards, or null when it would be too small. */
    @Nullable
    private static Dial dial(Screen screen) {
        Cards cards = centred(screen);
        if (cards == null) return null;
        // The dial gets 81% of the width left beside the centred cards. At 854x480 that is
        // round(380*0.81) = 308, giving r = min(112, 114, 170) = 112 with the centre at x 154.
        int wide = Math.round((screen.width - cards.wide() - PAD * 2) * 0.81f);
        int r = Math.min(DIAL_MAX, Math.min(wide / 2 - 40,
            (screen.height - HEADER - FOOTER) / 2 - 34));
        if (r < DIAL_MIN) return null;
        // The centre sits 18 below the middle of the card stack, measured against the unshifted
        // cards.
        return new Dial(wide / 2f, cards.top + cards.spec.height() / 2f + 18, r);
    }

    /** Cards shifted right to make room for the dial, if there is one. */
    @Nullable
    private static Cards cards(Screen screen) {
        Cards cards = centred(screen);
        Dial dial = cards == null ? null : dial(screen);
        // Moving by twice the dial centre puts the cards' left edge just past the dial area plus
        // PAD; in the 854 example x becomes 316.
        return dial == null ? cards : cards.moved(Math.round(dial.cx * 2f));
    }

    /**
     * Fallback sizing: button height is a seventh of the height left after fixed chrome, clamped
     * to 16..28. The block is centred above the footer but never starts above 36 (compact, under
     * 300 tall) or 40.
     */
    private static Layout layout(Screen screen) {
        boolean compact = screen.height < 300;
        int rowGap = compact ? 3 : 6;
        int informationGap = compact ? 14 : 18;
        int informationHeight = 4 * rowGap;
        int buttonHeight = Math.clamp((screen.height - 132 - informationGap - informationHeight) / 7, 16, 28);
        int gap = screen.width < 420 ? 10 : 18;
        int column = Math.min(218, (screen.width - 46 - gap) / 2);
        int height = (buttonHeight + 22) + 4 * (buttonHeight + rowGap)
            + 8 + buttonHeight + informationGap + buttonHeight;
        int groups = (screen.height - FOOTER - height) / 2;
        groups = Math.max(compact ? 36 : 40, groups);
        return new Layout((screen.width - column * 2 - gap) / 2, groups,
            column, gap, buttonHeight, rowGap, informationGap);
    }

    /**
     * True only for the Options screen opened in a world, with the theme applied and the alternate
     * skin off.
     */
    public static boolean hub() {
        var screen = AbyssJourney.renderingScreen();
        return screen instanceof OptionsScreen
            && Minecraft.getInstance().level != null
            && FrontendTheme.themed(screen)
            && !AbyssSettingsSkin.active();
    }

    /** Unwrap the vanilla generic value wrapper text to its setting key. */
    public static String iconKey(Component message) {
        String key = MenuControls.key(message);
        // A generic value message carries the setting name as its first argument, and that
        // argument's key is returned instead of the wrapper's.
        if (key.equals("options.generic_value") && message.getContents()
                instanceof TranslatableContents text && text.getArgs().length > 0
                && text.getArgs()[0] instanceof Component name) {
            return MenuControls.key(name);
        }
        return key;
    }

    private static int slot(AbstractWidget widget) {
        // Any slider counts as the FOV control, since its message is not a plain key; -1 means the
        // widget has no dial mark.
        String key = widget instanceof AbstractSliderButton
            ? "options.fov" : iconKey(widget.getMessage());
        for (int i = 0; i < SLOTS.length; i++) {
            for (String slotKey : SLOTS[i]) {
                if (slotKey.equals(key)) return i;
            }
        }
        return -1;
    }

    /** Buttons which open a page. */
    public static boolean opensPage(String key) {
        // The quick-row online button counts here but not in slotted.
        if (slotted(key)) return true;
        return switch (key) {
            case "options.telemetry", "options.credits_and_attribution",
                 "options.online" -> true;
            default -> false;
        };
    }

    public static boolean slotted(String key) {
        for (String entry : DISPLAY) if (entry.equals(key)) return true;
        for (String entry : INPUT) if (entry.equals(key)) return true;
        return key.equals("tensura_mainmenu.frontend.ui");
    }

    public static float titleCenter(Screen screen, float fallback) {
        // Same conditions as hub except the theme check. The centre is that of the possibly
        // shifted cards, so the title and the Done button follow the cards when the dial pushes
        // them right.
        if (!(screen instanceof OptionsScreen)
                || Minecraft.getInstance().level == null
                || AbyssSettingsSkin.active()) return fallback;
        Cards cards = cards(screen);
        return cards == null ? fallback : cards.x + cards.wide() / 2f;
    }

    public static void arrange(Screen screen) {
        if (!FrontendTheme.themed(screen)) return;
        if (AbyssSettingsSkin.active()) {
            AbyssOptionsLayout.arrange(screen);
            return;
        }
        Cards cards = cards(screen);
        Layout m = layout(screen);
        // Each value comes from the cards when they exist and from the fallback layout otherwise,
        // so the rest of the method follows a single path.
        int buttonHeight = cards != null ? cards.spec.button : m.buttonHeight();
        int column = cards != null ? cards.column : m.column();
        int left = cards != null ? cards.x : m.x();
        int right = cards != null ? cards.right() : m.right();
        int top = cards != null
            ? cards.row(cards.top, 0) : Math.max(36, m.top() - 10);
        // Widgets are keyed by raw message key, and on a duplicate key the later child wins. The
        // slider is placed on the first row's left directly, because its key is not fixed.
        Map<String, AbstractWidget> byKey = new HashMap<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget) {
                byKey.put(MenuControls.key(widget.getMessage()), widget);
                if (widget instanceof AbstractSliderButton) {
                    widget.setPosition(left, top);
                    widget.setSize(column, buttonHeight);
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            int rowY = cards != null ? cards.row(cards.groupsY(), i)
                : m.groupY() + i * (m.buttonHeight() + m.rowGap());
            place(byKey.get(DISPLAY[i]), left, rowY, column, buttonHeight);
            place(byKey.get(INPUT[i]), right, rowY, column, buttonHeight);
        }
        // Online and difficulty both take the right-hand quick slot.
        place(byKey.get("options.online"), right, top, column, buttonHeight);
        AbstractWidget difficulty = byKey.get("options.difficulty");
        // When the difficulty button's key is not options.difficulty, the first widget whose
        // visible text starts with the translated label is used.
        if (difficulty == null) {
            String name = Component.translatable("options.difficulty").getString();
            difficulty = byKey.values().stream()
                .filter(widget -> widget.getMessage().getString().startsWith(name))
                .findFirst().orElse(null);
        }
        place(difficulty, right, top, column, buttonHeight);
        // Park the lock toggle at the row's right end and narrow difficulty beside it.
        for (GuiEventListener child : screen.children()) {
            // Matched by simple class name. The 20-wide toggle sits at the column's right end,
            // vertically centred when buttons are taller than 20, and difficulty gives up 24
            // pixels for it.
            if (child instanceof AbstractWidget widget
                && widget.getClass().getSimpleName().equals("LockIconButton")) {
                widget.setPosition(right + column - 20,
                    top + Math.max(0, (buttonHeight - 20) / 2));
                if (difficulty != null) difficulty.setWidth(column - 24);
            }
        }
        int interfaceY = cards != null
            ? cards.row(cards.interfaceY(), 0) : m.interfaceY();
        int infoY = cards != null
            ? cards.row(cards.informationY(), 0) : m.informationY();
        AbstractWidget ui = byKey.get("tensura_mainmenu.frontend.ui");
        if (ui != null) {
            ui.setPosition(left, interfaceY);
            // This equals column*2 + gap, spanning both columns.
            ui.setSize(column * 2 + right - left - column, buttonHeight);
        }
        place(byKey.get("options.telemetry"), left, infoY, column, buttonHeight);
        place(byKey.get("options.credits_and_attribution"), right, infoY, column, buttonHeight);
        AbstractWidget done = byKey.get("gui.done");
        if (done != null) {
            int width = Math.min(190, screen.width - 48);
            // Centred on titleCenter so it lines up under the cards, with the screen centre as
            // fallback; it is fixed at 22 tall and 29 above the bottom.
            done.setPosition(Math.round(titleCenter(screen, screen.width / 2f)
                - width / 2f), screen.height - 29);
            done.setSize(width, 22);
        }
    }

    private static void place(AbstractWidget widget, int x, int y, int width, int height) {
        if (widget == null) return;
        widget.setPosition(x, y);
        widget.setSize(width, height);
    }

    public static void backdrop(GuiGraphics graphics, Screen screen) {
        // With the alternate skin, its backdrop gets settingsWeight while the journey is connected
        // to this screen, and full weight 1 otherwise.
        if (AbyssSettingsSkin.active()) {
            AbyssOptionsLayout.backdrop(graphics, screen,
                AbyssJourney.connected(screen)
                    ? AbyssJourney.settingsWeight() : 1f);
            return;
        }
        Cards cards = cards(screen);
        if (cards != null) {
            int header = cards.spec.header;
            // Frames extend PAD beyond the buttons on each side. Card order and heights mirror
            // Cards and Spec.height, so the frames line up with the rows arrange places.
            Rect single = new Rect(cards.x - PAD, cards.top,
                cards.wide() + PAD * 2, cards.single());
            SettingsControls.card(graphics, single, header,
                Component.translatable("tensura_mainmenu.frontend.quick"), null);
            Rect displayRect = new Rect(cards.x - PAD, cards.groupsY(),
                cards.column + PAD * 2, cards.groupsH());
            SettingsControls.card(graphics, displayRect, header,
                Component.translatable("tensura_mainmenu.frontend.display"), null);
            Rect inputRect = new Rect(cards.right() - PAD, cards.groupsY(),
                cards.column + PAD * 2, cards.groupsH());
            SettingsControls.card(graphics, inputRect, header,
                Component.translatable("tensura_mainmenu.frontend.input"), null);
            SettingsControls.card(graphics, new Rect(cards.x - PAD, cards.interfaceY(),
                    cards.wide() + PAD * 2, cards.single()), header,
                Component.translatable("tensura_mainmenu.frontend.interface"),
                Component.translatable("tensura_mainmenu.frontend.interface.hint"));
            SettingsControls.card(graphics, new Rect(cards.x - PAD, cards.informationY(),
                    cards.wide() + PAD * 2, cards.single()), header,
                Component.translatable("tensura_mainmenu.frontend.information"), null);
            // Drawn after the cards so it paints over them.
            Dial dial = dial(screen);
            if (dial != null) attunement(graphics, screen, cards, dial);
            return;
        }
        // Fallback: two panels for display and input starting 20 above the first group row, each
        // with a section label, plus a label over the information row.
        Layout m = layout(screen);
        int panelY = m.groupY() - 20;
        // Four rows with their gaps, less the trailing gap, plus 24 for the label band.
        int panelH = 4 * (m.buttonHeight() + m.rowGap()) + 24 - m.rowGap();
        MenuControls.panel(graphics, m.x() - 9, panelY, m.column() + 18, panelH);
        MenuControls.panel(graphics, m.right() - 9, panelY, m.column() + 18, panelH);
        SettingsControls.section(
            graphics, Component.translatable("tensura_mainmenu.frontend.display"),
            m.x(), panelY + 10, m.column(), null, 1f);
        SettingsControls.section(
            graphics, Component.translatable("tensura_mainmenu.frontend.input"),
            m.right(), panelY + 10, m.column(), null, 1f);
        SettingsControls.section(
            graphics, Component.translatable("tensura_mainmenu.frontend.information"),
            m.x(), m.informationY() - 9, m.column() * 2 + m.gap(), null, 1f);
    }

    /** Draws the dial with its needle on the hovered or focused setting. */
    private static void attunement(GuiGraphics g, Screen screen, Cards cards, Dial dial) {
        // Visible widgets are indexed by dial slot, and a hovered widget sets slot, with the last
        // in children order winning.
        AbstractWidget[] byAngle = new AbstractWidget[SLOTS.length];
        AbstractWidget hot = null;
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget widget) || !widget.visible) continue;
            int found = slot(widget);
            if (found < 0) continue;
            byAngle[found] = widget;
            boolean hovered = widget.isHovered();
            if (hovered) {
                hot = widget;
                slot = found;
            }
        }
        // Focus counts only when nothing is hovered, and it is checked in slot order.
        for (int i = 0; i < SLOTS.length && hot == null; i++) {
            if (byAngle[i] != null && byAngle[i].isFocused()) {
                hot = byAngle[i];
                slot = i;
            }
        }
        float target = ANGLES[slot];
        if (!Float.isNaN(needleAt)) {
            // Wraps the target by the signed remainder of a full turn so the needle takes the
            // shorter way. With needleAt 5.0 and target -1.2, the difference -6.2 becomes about
            // 0.08, giving a target of 5.08.
            target = needleAt + (float) Math.IEEEremainder(target - needleAt, Math.PI * 2.0);
        }
        needleAt = NEEDLE.update(target);
        float[] lit = new float[SLOTS.length];
        String[] labels = new String[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            // Each mark's LIT is updated with target 1 when selected and 0 otherwise.
            lit[i] = LIT[i].update(i == slot ? 1f : 0f);
            // Marks without a visible widget get a null label, and the slider's label uses its
            // slot key.
            labels[i] = byAngle[i] == null ? null
                : i == 0 ? SLOTS[0][0] : iconKey(byAngle[i].getMessage());
        }
        AttunementDial.face(g, dial.cx, dial.cy, dial.r, 96, 8, ANGLES, 1f);
        AttunementDial.marks(g, dial.cx, dial.cy, dial.r, ANGLES, labels, lit, 1f);
        AttunementDial.needle(g, dial.cx, dial.cy, needleAt, 9f, dial.r * 0.56f, 1f);
        if (byAngle[slot] != null) {
            // Trailing three dots or an ellipsis character are stripped before uppercasing.
            String name = byAngle[slot].getMessage().getString()
                .replaceAll("(\\.\\.\\.|\u2026)$", "").toUpperCase(Locale.ROOT);
            CrystalKeySkin.lettering(g, Component.literal(name), dial.cx - dial.r,
                dial.cy + dial.r + 20, dial.r * 2f, 8.5f, UiFonts.Family.DISPLAY,
                0xFFA9B7CC, true, true);
        }
        float linked = LINK.update(hot != null ? 1f : 0f);
        // While nothing is hot, ringLink keeps the last anchor and receives LINK updated with
        // target 0.
        if (hot != null) linkY = hot.getY() + hot.getHeight() / 2f;
        float cardX = cards.x - PAD - 4;
        AttunementDial.ringLink(g, cardX, linkY, cardX - 17, dial.cx, dial.cy,
            dial.r + 6, needleAt, linked);
    }
}
