/*
 * Lays out and decorates the Realms main, generic error and client-outdated screens once
 * AbyssPages.applies accepts them. before hooks the pre-render event so that arrange moves, hides
 * or restyles the screen's own widgets as fractions of the screen size on every frame, which keeps
 * the layout in step with resizes. chrome then draws the title, a notice line for each screen and
 * a caption, and the outdated screen gets its own scaled layout. realmTitle and realmDescription
 * draw list rows inside the list area that arrange places, and rowRoom matches that list's width.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.chad.tensuramainmenu.client.ui.widget.CrystalKeySkin;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;
import com.chad.tensuramainmenu.client.ui.widget.SageLine;
import com.mojang.realmsclient.RealmsMainScreen;
import com.mojang.realmsclient.dto.RealmsServer;
import com.mojang.realmsclient.gui.screens.RealmsClientOutdatedScreen;
import com.mojang.realmsclient.gui.screens.RealmsGenericErrorScreen;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ImageWidget;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Layout and chrome for the Realms screens.
 */
public final class RealmMenuSkin {

    /**
     * Holds one notice line per screen; weak keys let the entry for a discarded screen be dropped,
     * and the notice text is fixed by whichever chrome call first creates it.
     */
    private static final Map<Screen, SageLine> NOTICES = new WeakHashMap<>();

    private RealmMenuSkin() {
    }

    public static boolean active(final Screen screen) {
        return AbyssPages.applies(screen)
            && (screen instanceof RealmsMainScreen
            || screen instanceof RealmsGenericErrorScreen
            || screen instanceof RealmsClientOutdatedScreen);
    }

    public static boolean error(final Screen screen) {
        return screen instanceof RealmsGenericErrorScreen
            || screen instanceof RealmsClientOutdatedScreen;
    }

    public static boolean outdated(final Screen screen) {
        return screen instanceof RealmsClientOutdatedScreen;
    }

    public static boolean unavailable(final Screen screen) {
        // The null check comes first, so a null screen returns false without reaching active.
        return screen != null && active(screen) && error(screen);
    }

    public static int center(final Screen screen) {
        // At a width of 960 the centre is 724.8, rounded to 725.
        return Math.round(screen.width * 0.755F);
    }

    public static int messageY(final Screen screen) {
        return Math.round(screen.height * 0.345F);
    }

    public static int messageWidth(final Screen screen) {
        return Math.round(screen.width * 0.37F);
    }

    public static void before(final ScreenEvent.Render.Pre event) {
        // Runs before each frame is drawn, so widget positions are reapplied continuously.
        if (active(event.getScreen())) {
            arrange(event.getScreen());
        }
    }

    private static void place(
        final AbstractWidget widget,
        final Screen screen,
        final float x_ratio,
        final float y_ratio,
        final float width_ratio,
        final float height_ratio) {
        // setRectangle takes width and height before x and y, and sizes are floored at 16 by 18
        // pixels. At 960 by 540 the play button gets width 384, height 33, x 533 and y 427.
        widget.setRectangle(
            Math.max(16, Math.round(screen.width * width_ratio)),
            Math.max(18, Math.round(screen.height * height_ratio)),
            Math.round(screen.width * x_ratio),
            Math.round(screen.height * y_ratio));
    }

    /**
     * Returns at once for screens this skin does not handle, so it can be called with any screen.
     */
    public static void arrange(final Screen screen) {
        if (!active(screen)) {
            return;
        }
        // The outdated screen's text widgets are hidden because outdatedChrome redraws their text,
        // and its buttons are moved to the top-left corner.
        if (outdated(screen)) {
            for (var child : screen.children()) {
                if (child instanceof StringWidget || child instanceof MultiLineTextWidget) {
                    ((AbstractWidget) child).visible = false;
                } else if (child instanceof AbstractButton button) {
                    place(button, screen, 0.02F, 0.025F, 0.10F, 0.05F);
                }
            }
            return;
        }
        // Each counter advances only when a button of its kind is placed, so those buttons are
        // laid out in the order the screen lists its children.
        var slot = 0;
        var invite_slot = 0;
        for (var child : screen.children()) {
            if (!(child instanceof AbstractWidget widget)) {
                continue;
            }
            // Image widgets are hidden so that only this skin's chrome shows.
            if (widget instanceof ImageWidget) {
                widget.visible = false;
                continue;
            }
            if (widget instanceof AbstractSelectionList) {
                place(widget, screen, 0.545F, 0.320F, 0.420F, 0.430F);
                continue;
            }
            if (widget instanceof AbstractButton button) {
                var label = MenuControls.key(button.getMessage());
                // The scenery choice button and seal buttons are hidden on these screens.
                if (label.equals("tensura_mainmenu.frontend.scenery.choice")
                    || button instanceof DestinationMenus.SealButton) {
                    button.visible = false;
                    continue;
                }
                // On error screens every remaining button is given the same rectangle.
                if (error(screen)) {
                    place(button, screen, 0.645F, 0.620F, 0.220F, 0.058F);
                    continue;
                }
                switch (label) {
                    case "mco.selectServer.play" -> place(
                        button, screen, 0.555F, 0.790F, 0.400F, 0.062F);
                    case "mco.invites.title", "mco.news" -> {
                        // Invite and news buttons start at 88.5 percent of the width and step by 4
                        // percent, so the second one lands at 92.5.
                        place(button, screen, 0.885F + invite_slot++ * 0.040F, 0.170F, 0.034F, 0.045F);
                    }
                    case "mco.selectServer.purchase" -> place(
                        button, screen, 0.765F, 0.900F, 0.200F, 0.052F);
                    case "gui.back" -> place(button, screen, 0.555F, 0.900F, 0.160F, 0.052F);
                    default -> {
                        // Remaining buttons form a row from 55.5 percent, each 12.7 percent wide
                        // and 13.7 apart, so slots 0, 1 and 2 start at 55.5, 69.2 and 82.9
                        // percent.
                        place(button, screen, 0.555F + slot++ * 0.137F, 0.860F, 0.127F, 0.044F);
                    }
                }
                continue;
            }
            // Any other widget, such as an error message, goes to the upper text area and is kept
            // within 40 percent of the screen width.
            widget.setPosition(
                Math.round(screen.width * 0.550F),
                Math.round(screen.height * 0.370F));
            var maximum_width = Math.round(screen.width * 0.400F);
            if (widget instanceof MultiLineTextWidget message) {
                message.setMaxWidth(maximum_width);
                var face = SageDialogueSkin.face(10.0F);
                // Because arrange runs every frame, the message is copied and restyled only when
                // its font differs, not on every render.
                if (!message.getMessage().getStyle().getFont().equals(face)) {
                    message.setMessage(message.getMessage()
                        .copy().withStyle(style -> style.withFont(face)));
                }
                message.setColor(0xFFA9B7CC);
            } else {
                // Other widgets are only narrowed to the limit, never widened.
                widget.setWidth(Math.min(widget.getWidth(), maximum_width));
            }
        }
    }

    private static void outdatedChrome(final GuiGraphics graphics, final Screen screen) {
        // The scale fits a 960 by 540 reference into the screen. At 1920 by 1080 it is 2, so the
        // text column starts 844 pixels left of the right edge and is 760 wide.
        var scale = Math.min(screen.width / 960.0F, screen.height / 540.0F);
        var x = screen.width - 422.0F * scale;
        var width = 380.0F * scale;
        RunePanelSkin.title(graphics, SystemMenus.text("realms.title"),
            screen.width, screen.height);
        RunePanelSkin.statement(graphics, NOTICES.computeIfAbsent(screen, ignored -> {
                var line = new SageLine();
                line.setContext(SageLine.Prefix.NOTICE, SystemMenus.text("realms.unavailable"));
                return line;
            }), x, 190.0F * scale, width, 20.0F,
            UiFonts.Family.BASKERVILLE, scale / 2.0F, true);
        CrystalKeySkin.lettering(graphics, Component.literal(screen.getTitle().getString()),
            x, 228.0F * scale, width, 25.0F * scale,
            UiFonts.Family.GARAMOND, 0xFFD8F6FF, false, true);
        // The last multi-line text widget among the children supplies the detail. With none, the
        // empty string splits into a single blank line and nothing is drawn.
        var detail = "";
        for (var child : screen.children()) {
            if (child instanceof MultiLineTextWidget message) {
                detail = message.getMessage().getString();
            }
        }
        var y = 256.0F * scale;
        for (var line : detail.split("\n")) {
            if (!line.isBlank()) {
                CrystalKeySkin.lettering(graphics, Component.literal(line.trim()),
                    x, y, width, 9.2F * scale,
                    UiFonts.Family.BASKERVILLE, 0xFFA9B7CC, false, true);
                // Only non-blank lines advance the cursor, so blank lines leave no gaps.
                y += 16.0F * scale;
            }
        }
        // The rule sits 22 scaled pixels below the last detail line and fades from 45 percent
        // alpha to zero across 250 scaled pixels.
        var rule_y = y + 22.0F * scale;
        Draw.hGradient(graphics, x, rule_y, x + 250.0F * scale, rule_y + Ui.px(),
            Palette.alpha(0xFF8FF3FF, 0.45F), Palette.alpha(0xFF8FF3FF, 0.0F));
        CrystalKeySkin.lettering(graphics, SystemMenus.text("realms.caption"),
            x, rule_y + 20.0F * scale, width, 13.5F * scale,
            UiFonts.Family.GARAMOND, Palette.alpha(0xFFA9B7CC, 0.65F), false, true);
    }

    public static int rowRoom() {
        // Reads the current screen's width, so a screen must be open. The 42 percent matches the
        // list width set by arrange; 20 is subtracted and the result never goes below 100.
        return Math.max(100, Math.round(Minecraft.getInstance().screen.width * 0.42F) - 20);
    }

    public static void realmTitle(
        final GuiGraphics graphics,
        final RealmsServer server,
        final int y,
        final int x,
        final int width) {
        // Takes y before x. Text starts 38 pixels in, with the width less 52 (at least 30) as its
        // room. With width 300 the room is 248 and the version column is min(97, 72) = 72, so the
        // name gets 168 pixels and the version is drawn at x + 214.
        var text_x = x + 38;
        var room = Math.max(30, width - 52);
        var version = RealmsMainScreen.getVersionComponent(
            server.activeVersion, server.isCompatible());
        // Reserve space for the version label only when there is one.
        var version_width = version.getString().isEmpty()
            ? 0 : Math.min(Math.round(room * 0.39F), 72);
        SageDialogueSkin.text(graphics, Component.literal(server.getName()),
            text_x, y + 4, room - version_width - (version_width > 0 ? 8 : 0),
            16.0F, 0xFFD8F6FF, false);
        if (version_width > 0) {
            SageDialogueSkin.body(graphics, version,
                x + width - version_width - 14, y + 5, version_width, 8.0F, 0xFFA9B7CC, false);
        }
    }

    public static void realmDescription(
        final GuiGraphics graphics,
        final RealmsServer server,
        final int y,
        final int x) {
        // The minigame name is shown only when a minigame is active and has a name; otherwise the
        // description is shown, and a null description becomes empty. The width comes from rowRoom
        // rather than from a row width argument.
        SageDialogueSkin.body(graphics,
            server.isMinigameActive() && server.getMinigameName() != null
                ? Component.translatable("mco.selectServer.minigameName", server.getMinigameName())
                : Component.literal(
                    server.getDescription() == null ? "" : server.getDescription()),
            x + 38, y + 17, Math.max(30, rowRoom() - 52), 9.0F, 0xFFA9B7CC, false);
    }

    public static void chrome(final GuiGraphics graphics, final Screen screen) {
        // The outdated screen uses its own scaled layout and skips the standard chrome.
        if (outdated(screen)) {
            outdatedChrome(graphics, screen);
            return;
        }
        SageDialogueSkin.title(graphics, SystemMenus.text("realms.title"), screen.width, screen.height);
        // The notice reads unavailable on error screens and ready otherwise. Its size is the
        // height divided by 46 with a floor of 9, so about 11.74 at a height of 540.
        SageDialogueSkin.statement(graphics, NOTICES.computeIfAbsent(screen, ignored -> {
            var line = new SageLine();
            line.setContext(SageLine.Prefix.NOTICE,
                SystemMenus.text(error(screen) ? "realms.unavailable" : "realms.ready"));
            return line;
        }), screen.width * 0.555F, screen.height * 0.255F,
            screen.width * 0.405F, Math.max(9.0F, screen.height / 46.0F), 0xFFFFFFFF);
        SageDialogueSkin.text(graphics, SystemMenus.text("realms.caption"),
            screen.width * 0.070F, screen.height * 0.840F, screen.width * 0.370F,
            Math.max(9.0F, screen.height / 43.0F), 0xFFA9B7CC, true);
    }
}
