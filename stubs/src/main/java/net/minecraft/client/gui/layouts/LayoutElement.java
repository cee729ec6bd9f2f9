// Stand-in for the game's layout element: something with a size that a layout can place.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public interface LayoutElement {
    void setPosition(int x, int y);

    int getWidth();

    int getHeight();

    /** Hands every widget inside (the element itself, for a widget) to the visitor, e.g. to add it to a screen. */
    void visitWidgets(Consumer<AbstractWidget> visitor);
}
