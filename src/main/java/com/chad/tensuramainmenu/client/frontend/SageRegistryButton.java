/*
 * A registry row button that stores the label, details, identity and size unit passed to record,
 * and hands them to SageRegistrySkin on each render. Selection is read from the supplied
 * BooleanSupplier at render time, so the button keeps no selection state of its own. A press runs
 * the action only while the button is active. The same fields feed the tooltip and the narration
 * hint.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Button for one registry row; painting is delegated to SageRegistrySkin. */
public final class SageRegistryButton extends AbstractButton {
    private final Runnable action;
    private final BooleanSupplier selected;
    /**
     * These start empty rather than null so record can compare them on its first call.
     */
    private Component details = Component.empty();
    private Component identity = Component.empty();
    /**
     * Scale factor handed to the skin; stays 1.0 until record sets it.
     */
    private float unit = 1.0F;

    public SageRegistryButton(Runnable action, BooleanSupplier selected) {
        // Starts at 0,0 with a 220 by 66 size and no label; record fills in the content.
        super(0, 0, 220, 66, Component.empty());
        this.action = action;
        this.selected = selected;
    }

    public void record(Component label, Component details, Component identity, float unit) {
        // The tooltip is rebuilt only when the label, details or identity changes; a change of
        // unit alone keeps it. It shows these three on separate lines.
        boolean changed = !getMessage().equals(label)
            || !this.details.equals(details) || !this.identity.equals(identity);
        setMessage(label);
        this.details = details;
        this.identity = identity;
        this.unit = unit;
        if (changed) setTooltip(Tooltip.create(Component.empty()
            .append(label).append("\n").append(details).append("\n").append(identity)));
    }

    public Component details() { return details; }
    public Component identity() { return identity; }

    @Override
    public void onPress() {
        if (active) action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        SageRegistrySkin.record(graphics, new Rect(getX(), getY(), getWidth(), getHeight()), getMessage(),
            details, identity, active, selected.getAsBoolean(), isHoveredOrFocused(), unit);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
        // Narration gives the default button text, then details and identity joined by a period as
        // a hint.
        output.add(NarratedElementType.HINT,
            Component.empty().append(details).append(". ").append(identity));
    }
}
