/*
 * Draws glass-style buttons, sliders, labels, section headers and a page header for the themed
 * settings and routed screens. The basic control, slider, label and text-colour calls are passed
 * on to SettingsControls. active decides whether the skin applies to the screen being rendered.
 * ghost draws an existing widget at a given alpha from its own bounds and state. pageChrome draws
 * a back button that is not a real widget, so it reads the mouse state directly.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

// Settings/dialog dressing for Abyss destinations. Minecraft still owns the widgets
// and behaviour; these primitives only draw them as a quiet, glass UI.
public final class AbyssSettingsSkin {
    private AbyssSettingsSkin() {
    }

    /**
     * The skin applies only when no level is loaded, and then only to a routed page or a themed
     * screen in the settings family.
     */
    public static boolean active() {
        Screen screen = AbyssJourney.renderingScreen();
        return Minecraft.getInstance().level == null
                && (AbyssPages.applies(screen)
                || (FrontendTheme.themed(screen)
                && FrontendTheme.family(screen) == FrontendTheme.Family.SETTINGS));
    }

    public static int text(boolean active, boolean hovered, boolean primary) {
        return SettingsControls.text(active, hovered, primary);
    }

    public static void control(GuiGraphics graphics, Rect rect, boolean active, float hover,
                               boolean pressed, boolean primary, float alpha) {
        SettingsControls.button(graphics, rect, active, hover, pressed, primary, alpha);
    }

    public static void slider(GuiGraphics graphics, Rect rect, double value,
                              boolean active, float hover, float alpha) {
        SettingsControls.slider(graphics, rect, value, active, hover, alpha);
    }

    public static void label(GuiGraphics graphics, Rect rect, Component message, int color) {
        SettingsControls.label(graphics, rect, message, color);
    }

    public static void glass(GuiGraphics graphics, Rect rect, float alpha) {
        glass(graphics, rect, alpha, 1F);
    }

    /**
     * Nothing is drawn below alpha .004. scale dims only the fill gradient, while the edge lines
     * and corner ticks use alpha alone. All the parts are drawn inside one SpriteBatch.run call.
     */
    public static void glass(GuiGraphics graphics, Rect rect, float alpha, float scale) {
        if (alpha < .004F) {
            return;
        }
        SpriteBatch.run(graphics, () -> {
        Draw.vGradient(graphics, rect.x(), rect.y(), rect.right(), rect.bottom(),
                Palette.alpha(0xFF0B141D, alpha * .94F * scale),
                Palette.alpha(0xFF020A18, alpha * .91F * scale));
        Draw.hline(graphics, rect.x() + 10, rect.y(), rect.w() - 20, Ui.px(),
                Palette.alpha(0xFF536579, alpha * .36F));
        Draw.hline(graphics, rect.x() + 10, rect.bottom(), rect.w() - 20, Ui.px(),
                Palette.alpha(0xFF536579, alpha * .23F));
        Draw.line(graphics, rect.x(), rect.y() + 8, rect.x() + 8, rect.y(), Ui.px(),
                Palette.alpha(0xFF63D8FF, alpha * .62F));
        Draw.line(graphics, rect.right() - 8, rect.bottom(), rect.right(), rect.bottom() - 8, Ui.px(),
                Palette.alpha(0xFF63D8FF, alpha * .44F));
        });
    }

    /**
     * The title is upper-cased with the root locale so its casing does not depend on the user's
     * locale. The rule starts 12 pixels after the text and fades out by the right edge. It is
     * skipped when the text leaves no room.
     */
    public static void section(GuiGraphics graphics, Component title, float x, float y,
                               float width, float alpha) {
        MutableComponent label = TextStyles.sized(title.getString().toUpperCase(Locale.ROOT), .9F);
        if (label == null) {
            label = Component.literal(title.getString());
        }
        TextStyles.draw(graphics, label, Ui.snap(x), Ui.snap(y), Palette.alpha(0xFFA9B7CC, alpha), true);
        float after = x + TextStyles.width(label) + 12F;
        if (after < x + width) {
            Draw.hGradient(graphics, after, y + 4F, x + width, y + 4F + Ui.px(),
                    Palette.alpha(0xFF1C6E8C, alpha), Palette.alpha(0xFF1C6E8C, 0F));
        }
    }

    public static void pageChrome(GuiGraphics graphics, Screen screen, float alpha) {
        Draw.vGradient(graphics, 0, 0, screen.width, 45, Palette.alpha(0xFF020A18, alpha * .92F),
                Palette.alpha(0xFF020A18, 0F));
        // Converts the raw mouse position from window pixels to GUI units using the
        // screen-to-window ratio; the max(1) avoids dividing by zero. With a 1708-wide window and
        // an 854-wide screen, a raw x of 100 becomes 50.
        double mx = Minecraft.getInstance().mouseHandler.xpos()
                * screen.width / Math.max(1, Minecraft.getInstance().getWindow().getWidth());
        double my = Minecraft.getInstance().mouseHandler.ypos()
                * screen.height / Math.max(1, Minecraft.getInstance().getWindow().getHeight());
        // The hover test matches the back rectangle below, which spans 12..96 by 6..28. pressed
        // follows whether the left button is held, not whether a click occurred.
        boolean hovered = mx >= 12 && mx <= 96 && my >= 6 && my <= 28;
        boolean pressed = hovered && Minecraft.getInstance().mouseHandler.isLeftPressed();
        Rect back = new Rect(12, 6, 84, 22);
        Component message = Component.translatable("tensura_mainmenu.system.back").append("  ESC");
        if (MenuControls.runePanels()) {
            RunePanelSkin.button(graphics, back, message, true, false, hovered ? 1F : 0F, pressed, alpha);
            return;
        }
        control(graphics, back, true, hovered ? 1F : 0F, pressed, false, alpha);
        label(graphics, back, message, Palette.alpha(text(true, hovered, false), alpha));
    }

    /**
     * Invisible widgets, and alphas below .028, draw nothing. Hover is reduced to 0 or 1, and
     * pressed is always passed as false. A slider's label uses the widget's rectangle minus its
     * bottom 10 pixels.
     */
    public static void ghost(GuiGraphics graphics, AbstractWidget widget, float alpha) {
        if (!widget.visible || alpha < .028F) {
            return;
        }
        Rect rect = new Rect(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
        float hover = widget.isHoveredOrFocused() ? 1F : 0F;
        if (widget instanceof AbstractSliderButton) {
            slider(graphics, rect, AbyssOptionsLayout.sliderValue(widget), widget.active, hover, alpha);
            label(graphics, new Rect(rect.x(), rect.y(), rect.w(), rect.h() - 10), widget.getMessage(),
                    Palette.alpha(text(widget.active, hover > 0, false), alpha));
            return;
        }
        boolean primary = MenuControls.primary(widget.getMessage());
        control(graphics, rect, widget.active, hover, false, primary, alpha);
        label(graphics, rect, widget.getMessage(), Palette.alpha(text(widget.active, hover > 0, primary), alpha));
    }
}
