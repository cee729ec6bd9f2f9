// Stand-in for the game's row layout: places its children left to right with a fixed gap.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout implements LayoutElement {
    private final List<LayoutElement> children = new ArrayList<>();
    private int x;
    private int y;
    private int spacing;

    private LinearLayout() {
    }

    /** The project only lays out rows; a column is not needed. */
    public static LinearLayout horizontal() {
        return new LinearLayout();
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        setPosition(x, y);
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        setPosition(x, y);
        return child;
    }

    /** Moves the row; each child follows the one before it, centred on the row's height. */
    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        for (LayoutElement child : children) {
            child.setPosition(x, y + (getHeight() - child.getHeight()) / 2);
            x += child.getWidth() + spacing;
        }
    }

    @Override
    public int getWidth() {
        int width = spacing * Math.max(0, children.size() - 1);
        for (LayoutElement child : children) {
            width += child.getWidth();
        }
        return width;
    }

    @Override
    public int getHeight() {
        return children.stream().mapToInt(LayoutElement::getHeight).max().orElse(0);
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        children.forEach(child -> child.visitWidgets(visitor));
    }
}
