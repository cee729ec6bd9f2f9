// Stand-in for the game's screen frame layout: a header band and a footer band around the contents.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HeaderAndFooterLayout {
    private static final int BAND = 33;

    private final Screen screen;
    private final List<LayoutElement> header = new ArrayList<>();
    private final List<LayoutElement> footer = new ArrayList<>();

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    /** The screen title, as a label in the header. */
    public void addTitleHeader(Component title, Font font) {
        header.add(new StringWidget(font.width(title), font.lineHeight, title, font));
    }

    public <T extends LayoutElement> T addToFooter(T element) {
        footer.add(element);
        return element;
    }

    public int getHeaderHeight() {
        return BAND;
    }

    public int getFooterHeight() {
        return BAND;
    }

    /** What is left of the screen's height between the bands. */
    public int getContentHeight() {
        return screen.height - BAND - BAND;
    }

    /** Centres each element horizontally on the screen and vertically in its band, for the current size. */
    public void arrangeElements() {
        place(header, 0);
        place(footer, screen.height - BAND);
    }

    private void place(List<LayoutElement> band, int top) {
        for (LayoutElement element : band) {
            element.setPosition((screen.width - element.getWidth()) / 2, top + (BAND - element.getHeight()) / 2);
        }
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        header.forEach(element -> element.visitWidgets(visitor));
        footer.forEach(element -> element.visitWidgets(visitor));
    }
}
