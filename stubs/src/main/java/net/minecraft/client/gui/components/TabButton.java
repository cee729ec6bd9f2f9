// Stand-in for the game's tab header button: a labelled tab that shows whether it is the current one.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class TabButton extends AbstractWidget {
    private static final WidgetSprites TAB = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/tab"),
            ResourceLocation.withDefaultNamespace("widget/tab"),
            ResourceLocation.withDefaultNamespace("widget/tab_highlighted"));
    private static final WidgetSprites SELECTED_TAB = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/tab_selected"),
            ResourceLocation.withDefaultNamespace("widget/tab_selected"),
            ResourceLocation.withDefaultNamespace("widget/tab_selected_highlighted"));

    private boolean selected;

    public TabButton(int width, int height, Component message) {
        super(0, 0, width, height, message);
    }

    /**
     * Nothing in this stub sets selected, so this is always false; the game's TabButton reports
     * whether its tab is the tab manager's current one.
     */
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite((selected ? SELECTED_TAB : TAB).get(true, isHoveredOrFocused()), getX(), getY(), width, height);
        renderString(graphics, Minecraft.getInstance().font, textColor());
    }

    public void renderString(GuiGraphics graphics, Font font, int color) {
        renderScrollingString(graphics, font, 4, color);
    }
}
