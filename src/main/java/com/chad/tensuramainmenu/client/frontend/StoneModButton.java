/*
 * One of ten list rows per page in the archive menu, painted with the rune panel button. Its entry
 * index is the owner's page times ten plus the slot, so page 1, slot 4 is entry 14. The row looks
 * selected while that index equals the owner's current index, and pressing passes the index to the
 * owner. The label starts empty.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public final class StoneModButton extends AbstractButton {
    private final SystemMenus.Archive owner;
    private final int slot;
    private final Motion.Tween hover = new Motion.Tween(0F, 160L);

    public StoneModButton(SystemMenus.Archive owner, int slot) {
        super(0, 0, 200, 24, Component.empty());
        this.owner = owner;
        this.slot = slot;
    }

    @Override public void onPress() { owner.select(owner.page * 10 + slot); }

    @Override protected void renderWidget(GuiGraphics gfx, int mx, int my, float partial) {
        hover.to(active && isHoveredOrFocused() ? 1F : 0F);
        // The pressed look needs the button active and hovered with the left mouse button held.
        RunePanelSkin.button(gfx, new Rect(getX(), getY(), getWidth(), getHeight()), getMessage(),
                active, owner.index == owner.page * 10 + slot,
                hover.value(), active && isHovered() && Minecraft.getInstance()
                        .mouseHandler.isLeftPressed(), alpha);
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput out) { defaultButtonNarrationText(out); }
}
