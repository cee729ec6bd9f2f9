/*
 * Repositions the options screen's existing widgets into a fixed grid and fades them into place.
 * layout derives every row and column from the screen size. arrange looks widgets up by their
 * message key, moves them, and records each widget's final rectangle per screen. present replays
 * those rectangles each frame with a downward offset and an alpha driven by progress, so it does
 * nothing until arrange has run for that screen. backdrop draws the panel, title and section
 * headings from the same layout with the same 12-pixel lift, so the chrome and the widgets move
 * together.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Vanilla owns every optional button and the Done button; this class preserves
 * their actions but replaces the generic two-column stack with the Abyssal
 * settings grid and animates the final positions.
 */
public final class AbyssOptionsLayout {
    /**
     * Message keys of the four grouped rows; index i of LEFT and RIGHT share row i, and keys
     * missing from the screen are skipped by place.
     */
    private static final String[] LEFT = {"options.video", "options.sounds", "options.skinCustomisation", "options.resourcepack"};
    private static final String[] RIGHT = {"options.controls", "options.language", "options.chat", "options.accessibility"};
    /**
     * Final rectangles per screen, filled by arrange and read by present; weak keys let an entry
     * go once its screen is no longer referenced elsewhere.
     */
    private static final Map<Screen, Map<AbstractWidget, Rect>> BASE = new WeakHashMap<>();
    private AbyssOptionsLayout() {}

    /**
     * Widgets that implement NativeSliderValue report their own visual value; anything else reads
     * as the midpoint 0.5.
     */
    public static double sliderValue(AbstractWidget widget) {
        return widget instanceof NativeSliderValue value ? value.tensuraInterface$visualValue() : 0.5D;
    }

    public static Layout layout(Screen screen) {
        int top = screen.height < 320 ? 60 : Math.clamp(screen.height / 7, 80, 88);
        int doneReserve = Math.clamp(screen.height / 10, 28, 44);
        int width = AbyssPages.destinationWidth(screen);
        int x = AbyssPages.destinationX(screen);
        int gap = Math.clamp(screen.width / 45, 10, 24);
        int rowGap = Math.clamp(screen.height / 90, 2, 7);
        int headingHeight = screen.height < 320 ? 12 : 18;
        int available = screen.height - top - doneReserve - 18;
        // Button height splits the available height among button rows, two heading bands and row
        // gaps. For a 480-high screen: top 80, reserve 44, rowGap 5, heading 18, available 338,
        // and (338 - 36 - 45) / 7 = 36, which is clamped to 34.
        int button = Math.clamp((available - headingHeight * 2 - rowGap * 9) / 7, 12, 34);
        // The leftover height is halved to centre the block, with a floor of 4 pixels. In the 480
        // example, 338 - (238 + 36 + 45) = 19, which halves to 9, so the first row sits at 89.
        int firstRowY = top + Math.max(4, (available - (button * 7 + headingHeight * 2 + rowGap * 9)) / 2);
        // The record's top receives the centred first-row y, not the raw top.
        return new Layout(x, firstRowY, width, (width - gap) / 2, gap, button, rowGap, headingHeight, doneReserve);
    }

    public static void arrange(Screen screen) {
        Layout layout = layout(screen);
        Map<String, AbstractWidget> byKey = new HashMap<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget) {
                // A later widget with the same key replaces an earlier one in the map, so only the
                // last one is placed by key.
                byKey.put(MenuControls.key(widget.getMessage()), widget);
                // Sliders take the first column of the top row.
                if (widget instanceof AbstractSliderButton) place(widget, layout.x, layout.top, layout.column, layout.button);
            }
        }
        // Row i of both groups starts at groups() and steps down by one button height plus one row
        // gap.
        for (int i = 0; i < 4; i++) {
            place(byKey.get(LEFT[i]), layout.x, layout.groups() + i * (layout.button + layout.rowGap), layout.column, layout.button);
            place(byKey.get(RIGHT[i]), layout.right(), layout.groups() + i * (layout.button + layout.rowGap), layout.column, layout.button);
        }
        // Online and difficulty both target the top row of the right column.
        place(byKey.get("options.online"), layout.right(), layout.top, layout.column, layout.button);
        AbstractWidget difficulty = byKey.get("options.difficulty");
        // When no widget carries the difficulty key, the first widget whose displayed text starts
        // with the translated difficulty label is used instead.
        if (difficulty == null) {
            String translated = Component.translatable("options.difficulty").getString();
            difficulty = byKey.values().stream().filter(widget -> widget.getMessage().getString().startsWith(translated)).findFirst().orElse(null);
        }
        place(difficulty, layout.right(), layout.top, layout.column, layout.button);
        for (GuiEventListener child : screen.children()) {
            // The lock is matched by simple class name. It is pinned 20 pixels in from the right
            // column's right edge and centred vertically, and the difficulty button is narrowed by
            // 24 to leave it room.
            if (child instanceof AbstractWidget widget && widget.getClass().getSimpleName().equals("LockIconButton")) {
                widget.setPosition(layout.right() + layout.column - 20, layout.top + Math.max(0, (layout.button - 20) / 2));
                if (difficulty != null) difficulty.setWidth(layout.column - 24);
            }
        }
        int infoY = layout.interfaceY();
        // The interface entry spans both columns. The telemetry and credits row follows after one
        // heading band, which puts it at informationY().
        place(byKey.get("tensura_mainmenu.frontend.ui"), layout.x, infoY, layout.width, layout.button);
        infoY += layout.button + layout.rowGap + layout.section;
        place(byKey.get("options.telemetry"), layout.x, infoY, layout.column, layout.button);
        place(byKey.get("options.credits_and_attribution"), layout.right(), infoY, layout.column, layout.button);
        // Done is centred in the footer reserve. Its width is at most 190 or half the grid, and
        // its height at most 30 or the reserve less 8.
        int doneWidth = Math.min(190, layout.width / 2);
        int doneHeight = Math.min(30, layout.footer - 8);
        place(byKey.get("gui.done"), layout.x + (layout.width - doneWidth) / 2, screen.height - layout.footer + 4, doneWidth, doneHeight);

        // The snapshot is taken after every move, so present can restore these exact positions
        // each frame instead of compounding offsets.
        Map<AbstractWidget, Rect> snapshot = new WeakHashMap<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget) {
                snapshot.put(widget, new Rect(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()));
            }
        }
        BASE.put(screen, snapshot);
    }

    private static void place(AbstractWidget widget, int x, int y, int width, int height) {
        if (widget != null) {
            widget.setPosition(x, y);
            widget.setSize(width, height);
        }
    }

    /**
     * Each frame resets every recorded widget to its base x and base y plus round((1 - progress) *
     * 12). That is 12 pixels at progress 0, 6 at 0.5 and none at 1, and alpha follows progress.
     */
    public static void present(Screen screen, float progress) {
        Map<AbstractWidget, Rect> snapshot = BASE.get(screen);
        if (snapshot == null) return;
        float inverse = 1.0F - progress;
        int lift = Math.round(inverse * 12.0F);
        snapshot.forEach((widget, base) -> {
            widget.setPosition(base.x(), base.y() + lift);
            widget.setAlpha(progress);
        });
    }

    public static void backdrop(GuiGraphics graphics, Screen screen, float progress) {
        if (progress < 0.028F) return;
        // When destination menus are active, their skin draws the options backdrop and this grid
        // chrome is skipped.
        if (DestinationMenus.active(screen)) {
            DestinationMenuSkin.options(graphics, screen, progress);
            return;
        }
        Layout layout = layout(screen);
        // The same lift as present, left unrounded, keeps the chrome moving with the widgets.
        float lift = (1.0F - progress) * 12.0F;

        graphics.pose().pushPose();
        try {
            graphics.pose().translate(0.0F, lift, 0.0F);
            // The glass panel pads the grid by 12 horizontally and 10 vertically, from the first
            // row to the bottom of the information row.
            AbyssSettingsSkin.glass(graphics, new Rect(layout.x - 12, layout.top - 10, layout.width + 24, layout.bottom() - layout.top + 20), progress);

            // The title sits 41 above the first row but never above y 12, and the underline is
            // drawn 25 below it.
            float titleY = Math.max(12, layout.top - 41);
            float underlineY = titleY + 25.0F;

            MutableComponent title = TextStyles.display(Component.translatable("tensura_mainmenu.frontend.settings.title").getString(), screen.height > 550 ? 2.4F : 1.8F);
            // Falls back to the plain translated title when the styled display text is null.
            if (title == null) title = Component.translatable("tensura_mainmenu.frontend.settings.title");
            TextStyles.draw(graphics, title, layout.x, Ui.snap(titleY), Palette.alpha(0xFFD8F6FF, progress), true);

            TextStyles.right(graphics, TextStyles.miniText("TENSURA / WORLD OF MONSTERS"), layout.x + layout.width, Ui.snap(titleY + 6.0F), Palette.alpha(0xFFA9B7CC, progress * 0.75F), true);

            Draw.hGradient(graphics, layout.x, underlineY, layout.x + layout.width, underlineY + Ui.px(), Palette.alpha(0xFF63D8FF, progress * 0.65F), Palette.alpha(0xFF63D8FF, 0.0F));

            // Each heading is drawn inside the heading band just above its rows, 2 pixels below
            // the band's start.
            AbyssSettingsSkin.section(graphics, Component.translatable("tensura_mainmenu.frontend.display"), layout.x, layout.groups() - layout.section + 2, layout.column, progress);
            AbyssSettingsSkin.section(graphics, Component.translatable("tensura_mainmenu.frontend.input"), layout.right(), layout.groups() - layout.section + 2, layout.column, progress);
            AbyssSettingsSkin.section(graphics, Component.translatable("tensura_mainmenu.frontend.information"), layout.x, layout.informationY() - layout.section + 2, layout.width, progress);

            // A one-pixel divider at the screen centre runs from the group heading band to one row
            // gap above the interface row, fading to transparent.
            Draw.vGradient(graphics, screen.width / 2.0F, layout.groups() - layout.section, screen.width / 2.0F + Ui.px(), layout.interfaceY() - layout.rowGap, Palette.alpha(0xFF1C6E8C, progress * 0.45F), Palette.alpha(0xFF1C6E8C, 0.0F));
        } finally {
            // Popping in finally keeps the pose stack balanced even if drawing throws.
            graphics.pose().popPose();
        }
    }

    /**
     * top is the already-centred first-row y, and column is half of the width minus the gap.
     */
    public record Layout(int x, int top, int width, int column, int gap, int button, int rowGap, int section, int footer) {
        int right() { return x + column + gap; }
        /**
         * groups() skips the top row and one heading band. interfaceY() skips the four grouped
         * rows plus one extra gap. informationY() skips the interface row and a second heading
         * band. bottom() ends at the information row.
         */
        int groups() { return top + button + rowGap + section; }
        int interfaceY() { return groups() + 4 * (button + rowGap) + rowGap; }
        int informationY() { return interfaceY() + button + rowGap + section; }
        int bottom() { return informationY() + button; }
    }
}
