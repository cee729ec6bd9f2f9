// Stand-in for the game's wrapped text widget: a message wrapped to a maximum width; its size follows the text.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;
    private int color = 0xFFFFFF;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, 0, 0, message);
        this.font = font;
        this.active = false;
        resize();
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        resize();
        return this;
    }

    public MultiLineTextWidget setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public void setMessage(Component message) {
        super.setMessage(message);
        resize();
    }

    /** The widest wrapped line and the line count give the widget's size. */
    private void resize() {
        List<FormattedCharSequence> lines = font.split(getMessage(), maxWidth);
        width = lines.stream().mapToInt(font::width).max().orElse(0);
        height = lines.size() * font.lineHeight;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int lineY = getY();
        for (FormattedCharSequence line : font.split(getMessage(), maxWidth)) {
            graphics.drawString(font, line, getX(), lineY, color | Math.round(alpha * 255.0F) << 24, true);
            lineY += font.lineHeight;
        }
    }
}
