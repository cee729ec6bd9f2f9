package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Sprite;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * A binary switch drawn as one whole glyph per state (on, off, disabled). The widget box is a fixed 46x14 (compact)
 * or 54x16, independent of the rect's size.
 */
public class Toggle extends AbstractButton {

    private final BooleanSupplier on;
    private final Runnable onToggle;
    @Nullable
    private Supplier<List<Component>> tooltip;
    private BooleanSupplier enabled = () -> true;
    private final boolean compact; // selects the small sprite variant

    /** {@code compact} selects the small size instead of the standard size. */
    public Toggle(Rect rect, boolean compact, BooleanSupplier on, Runnable onToggle, Component message) {
        // The rect's width and height are ignored; the box is always 46x14 or 54x16.
        super(rect.x(), rect.y(), compact ? 46 : 54, compact ? 14 : 16, message);
        this.on = on;
        this.onToggle = onToggle;
        this.compact = compact;
    }

    public Toggle enabled(BooleanSupplier enabled) {
        this.enabled = enabled;
        return this;
    }

    /** A hover tooltip, deferred to the end of the frame while hovered. */
    public Toggle tooltip(Supplier<List<Component>> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @Override
    public void onPress() {
        // The enabled check is repeated here because active is only refreshed during render, and
        // enabled can change between frames.
        if (enabled.getAsBoolean()) {
            onToggle.run();
        }
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Refreshed every frame from the supplier. Vanilla click handling also reads active, so a
        // disabled toggle ignores presses.
        this.active = enabled.getAsBoolean();
        SpriteFamilies.ToggleState state = !active ? SpriteFamilies.ToggleState.DISABLED
                : (on.getAsBoolean() ? SpriteFamilies.ToggleState.ON : SpriteFamilies.ToggleState.OFF);
        paint(g, getX(), getY(), compact, state);
        if (isHovered() && tooltip != null) {
            List<Component> lines = tooltip.get();
            if (lines != null && !lines.isEmpty()) {
                // Deferred so widgets drawn later in the frame can't paint over the tooltip.
                ThemedTooltip.defer(lines, mouseX, mouseY);
            }
        }
    }

    /** The shared paint path for a toggle glyph. */
    public static void paint(GuiGraphics g, int x, int y, boolean compact, SpriteFamilies.ToggleState state) {
        Sprite sprite = SpriteFamilies.toggle(state, compact);
        Draw.sprite(g, sprite, x, y); // drawn at the sprite's own size
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads the live state through the supplier, so it reports the current on/off
        // value.
        output.add(net.minecraft.client.gui.narration.NarratedElementType.TITLE,
                CommonComponents.optionStatus(getMessage(), on.getAsBoolean()));
    }
}
