/*
 * Adds a low-spec toggle button to the title screen and the pause menu after each screen's init.
 * init picks a position, from TitleLayout on the custom title screen or the bottom-right corner
 * elsewhere, and adds a ToggleButton whose press runs toggle. toggle flips the UI_LOW_SPEC config
 * value, saves it, copies it into a system property and relabels the button. The button eases its
 * hover and on/off values each frame and hands them to LowSpecSkin for drawing.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.title.TempestTitleScreen;
import com.chad.tensuramainmenu.client.title.TitleLayout;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.widget.LowSpecSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Accessibility switch for old/low-end machines: the graphics stay, the motion/work stops. */
public final class LowSpecControl {
    private LowSpecControl() {}

    private static Component label() {
        boolean on = InterfaceClientConfig.get(InterfaceClientConfig.UI_LOW_SPEC);
        return Component.literal("LOW SPEC MODE: " + (on ? "ON" : "OFF"));
    }

    public static void init(ScreenEvent.Init.Post event) {
        var screen = event.getScreen();
        boolean title = screen instanceof TempestTitleScreen || screen instanceof TitleScreen;
        boolean pause = screen instanceof PauseScreen p && p.showsPauseMenu();
        if (!title && !pause) return;
        // The title screens need the TITLE menu section enabled; the pause menu needs
        // FrontendTheme to treat the screen as themed.
        if (title ? !MenuSection.TITLE.enabled() : !FrontendTheme.themed(screen)) return;
        // The corner fallback is a 92x20 rect, 100 px from the right edge and 28 px from the
        // bottom, kept at least 4 px from the edge; a screen 80 wide gives x = 4.
        Rect rect = screen instanceof TempestTitleScreen
                ? TitleLayout.fill(screen.width, screen.height).lowSpecButton()
                : new Rect(Math.max(4, screen.width - 100), Math.max(4, screen.height - 28), 92, 20);
        Button button = new ToggleButton(rect);
        button.setTooltip(Tooltip.create(Component.literal(
                "Stops custom menu and HUD motion, opening/closing transitions, rotating artwork and typing. Cooldowns and live stats still update.")));
        event.addListener(button);
    }

    private static void toggle(Button button) {
        // The label is rebuilt only after the new value is set, so it reads the flipped state.
        boolean next = !InterfaceClientConfig.get(InterfaceClientConfig.UI_LOW_SPEC);
        InterfaceClientConfig.UI_LOW_SPEC.set(next);
        InterfaceClientConfig.UI_LOW_SPEC.save();
        // Mirror the setting into a system property as well.
        System.setProperty("tensura.ui.lowSpec", Boolean.toString(next));
        button.setMessage(label());
    }

    /** Toggle button drawn by LowSpecSkin, with animated hover and on/off state. */
    private static final class ToggleButton extends Button {
        private final Motion.Tween hover = new Motion.Tween(0f, 120L);
        private final Motion.Tween on = new Motion.Tween(
                InterfaceClientConfig.get(InterfaceClientConfig.UI_LOW_SPEC) ? 1f : 0f, 140L);

        ToggleButton(Rect rect) {
            super(rect.x(), rect.y(), rect.w(), rect.h(), label(), LowSpecControl::toggle, DEFAULT_NARRATION);
        }

        @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
            boolean interactive = active && isHoveredOrFocused();
            boolean enabled = InterfaceClientConfig.get(InterfaceClientConfig.UI_LOW_SPEC);
            // With reduced motion the tweens jump straight to their targets, so the button never
            // draws an in-between frame.
            if (Motion.reduced()) { hover.snap(interactive ? 1f : 0f); on.snap(enabled ? 1f : 0f); }
            else { hover.to(interactive ? 1f : 0f); on.to(enabled ? 1f : 0f); }
            // The pressed look needs the button to be active and hovered with the left mouse
            // button held.
            LowSpecSkin.draw(g, new Rect(getX(), getY(), width, height), on.value(), active,
                    hover.value(), active && isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(), alpha);
        }
    }
}
