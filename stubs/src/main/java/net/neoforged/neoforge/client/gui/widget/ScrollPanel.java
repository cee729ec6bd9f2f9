// Stand-in for NeoForge's scrolling text panel: a fixed box whose content (drawn by a subclass)
// scrolls with the mouse wheel and is clipped to the box.
package net.neoforged.neoforge.client.gui.widget;

import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class ScrollPanel implements GuiEventListener, Renderable, NarratableEntry {
    /** Space between the box's edge and its content. */
    protected static final int BORDER = 4;
    private static final int BAR_WIDTH = 6;

    protected final int width;
    protected final int height;
    protected final int top;
    protected final int bottom;
    protected final int left;
    protected final int right;
    protected float scrollDistance;
    private boolean focused;

    /**
     * The client argument is ignored here, while NeoForge's panel keeps it in a field for
     * subclasses to use.
     */
    public ScrollPanel(Minecraft client, int width, int height, int top, int left) {
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.bottom = top + height;
        this.right = left + width;
    }

    /** Height of everything drawPanel draws, in pixels. */
    protected abstract int getContentHeight();

    /** Draws the content with its top at relativeY (already moved up by the scroll). */
    protected abstract void drawPanel(GuiGraphics graphics, int entryRight, int relativeY, Tesselator tesselator,
            int mouseX, int mouseY);

    protected void drawBackground(GuiGraphics graphics, Tesselator tesselator, float partialTick) {
        graphics.fill(left, top, right, bottom, 0xC0101010);
    }

    private int getMaxScroll() {
        return Math.max(0, getContentHeight() - (height - BORDER));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Tesselator tesselator = Tesselator.getInstance();
        drawBackground(graphics, tesselator, partialTick);
        scrollDistance = Math.clamp(scrollDistance, 0, getMaxScroll());
        graphics.enableScissor(left, top, right, bottom);
        drawPanel(graphics, right - BAR_WIDTH, top + BORDER - (int) scrollDistance, tesselator, mouseX, mouseY);
        graphics.disableScissor();
        int max = getMaxScroll();
        if (max > 0) {
            int barHeight = Math.clamp(height * height / getContentHeight(), 32, height - BORDER * 2);
            int barTop = top + (int) (scrollDistance * (height - barHeight) / max);
            graphics.fill(right - BAR_WIDTH, barTop, right, barTop + barHeight, 0xFF808080);
        }
    }

    /**
     * Only the mouse wheel scrolls here, while NeoForge's panel also scrolls when its scrollbar is
     * dragged.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        scrollDistance = Math.clamp(scrollDistance - (float) scrollY * 20, 0, getMaxScroll());
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() { return focused; }
}
