// Stand-in for the game's picture widget: one texture stretched over its bounds; takes no input.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ImageWidget extends AbstractWidget {
    private final ResourceLocation texture;

    public ImageWidget(int x, int y, int width, int height, ResourceLocation texture) {
        super(x, y, width, height, Component.empty());
        this.texture = texture;
        this.active = false;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blit(texture, getX(), getY(), width, height, 0, 0, width, height, width, height);
    }
}
