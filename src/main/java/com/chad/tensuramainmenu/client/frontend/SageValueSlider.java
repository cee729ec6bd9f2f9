package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.layout.SliderTrack;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/** A value command that belongs to the reply language instead of the vanilla slider widget. */
public final class SageValueSlider extends AbstractSliderButton {
    private final DoubleConsumer change;
    private boolean runePanel;
    /**
     * The default label is the rounded percentage. For example, 0.375 shows "38%".
     */
    private DoubleFunction<Component> valueLabel =
            value -> Component.literal(Math.round(value * 100D) + "%");

    public SageValueSlider(Component label, double initial, DoubleConsumer change) {
        super(0, 0, 220, 24, label, initial);
        this.change = change;
    }

    /** The current slider position in [0, 1]. */
    public double value() { return value; }

    /** Track geometry matching the skin used for painting. */
    public SliderTrack inputTrack() {
        // This must choose the same skin as renderWidget, in the same order, or the input track
        // and the painted track will disagree.
        if (runePanel) return SliderTrack.runePanel(getX(), getWidth(), getHeight());
        return SettingsControls.active()
                ? SliderTrack.settings(getX(), getWidth(), getHeight())
                : SliderTrack.dialogue(getX(), getWidth());
    }

    /** Paint with the rune panel's slider skin. */
    public SageValueSlider runePanel() { runePanel = true; return this; }

    /** Replaces the default percentage label shown by the rune panel skin. */
    public SageValueSlider valueLabel(DoubleFunction<Component> label) { valueLabel = label; return this; }

    /**
     * Clamps to [0, 1]. applyValue is not called, so the change consumer is not notified.
     */
    public void value(double d) {
        value = Math.clamp(d, 0.0, 1.0);
        updateMessage();
    }

    /**
     * Left empty so the vanilla slider never replaces the message with value text. getMessage
     * stays the title.
     */
    @Override protected void updateMessage() { /* Title and value are painted as separate authored elements. */ }
    @Override protected void applyValue() { change.accept(value); }

    @Override
    public void renderWidget(GuiGraphics gfx, int mx, int my, float partial) {
        Rect r = new Rect(getX(), getY(), getWidth(), getHeight());
        if (runePanel) {
            RunePanelSkin.slider(gfx, r, getMessage(), valueLabel.apply(value), value,
                    active, isHoveredOrFocused(), alpha);
            return;
        }
        if (SettingsControls.active()) {
            // The settings skin always shows a percentage and ignores a custom valueLabel.
            SettingsControls.slider(gfx, r, value, active, isHoveredOrFocused() ? 1F : 0F, alpha);
            SettingsControls.label(gfx, new Rect(r.x() + 6, r.y() + 1, r.w() - 12, r.h() - 10),
                    Component.literal(Math.round(value * 100D) + "%"), SettingsControls.TEXT);
        } else {
            SageDialogueSkin.slider(gfx, r, value, isHoveredOrFocused());
        }
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // In rune panel mode, clicks on the upper part of the widget are ignored; only the track takes them.
        if (runePanel && y < getY() + getHeight() * 0.55D) return false;
        return super.mouseClicked(x, y, button);
    }
}
