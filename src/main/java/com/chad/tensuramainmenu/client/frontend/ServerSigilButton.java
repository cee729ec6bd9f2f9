/*
 * One of five server tablets per page in the server list. The entry index comes from the slot plus
 * the owner's page, and the owner's entries, page and selected index are read fresh each frame. A
 * slot past the end of the list draws nothing, and pressing asks the owner to select the entry.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.widget.RunePanelSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public final class ServerSigilButton extends AbstractButton {
    private final SystemMenus.Servers owner;
    private final int slot;
    private final Motion.Tween hover = new Motion.Tween(0F, 160L);

    public ServerSigilButton(SystemMenus.Servers owner, int slot) {
        super(0, 0, 90, 100, Component.empty());
        this.owner = owner;
        this.slot = slot;
    }

    @Override public void onPress() { owner.select(index()); }
    /**
     * Five entries per page, so page 2, slot 3 maps to entry 13.
     */
    private int index() { return owner.page * 5 + slot; }

    @Override protected void renderWidget(GuiGraphics gfx, int mx, int my, float partial) {
        if (index() >= owner.entries.size()) return;
        ServerData data = owner.entries.get(index()).getServerData();
        hover.to(active && isHoveredOrFocused() ? 1F : 0F);
        // A null motd or status becomes empty text, and line breaks in the motd become spaces so
        // it stays on one line.
        Component motd = Component.literal(data.motd == null ? "" : data.motd.getString()
                .replace('\n', ' '));
        Component status = Component.literal(data.status == null ? "" : data.status.getString());
        RunePanelSkin.tablet(gfx, new Rect(getX(), getY(), getWidth(), getHeight()),
                Component.literal(data.name), motd, status, bars(data), index() * 3 + 1,
                owner.index == index(), hover.value(),
                active && isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed(),
                alpha);
    }

    /** Maps ping to 1-5 bars; -2 when unreachable, -1 when unknown. */
    private static int bars(ServerData data) {
        ServerData.State state = data.state();
        if (state == ServerData.State.UNREACHABLE) return -2;
        // Incompatible servers still show ping bars; any state other than successful, incompatible
        // or unreachable counts as unknown.
        if (state != ServerData.State.SUCCESSFUL && state != ServerData.State.INCOMPATIBLE) return -1;
        if (data.ping < 0L) return -1;
        // Ping is in milliseconds: a ping of 200 is under 300 and gives 4 bars, and 1000 or more
        // gives 1.
        return data.ping < 150L ? 5 : data.ping < 300L ? 4 : data.ping < 600L ? 3 :
                data.ping < 1000L ? 2 : 1;
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput out) { defaultButtonNarrationText(out); }
}
