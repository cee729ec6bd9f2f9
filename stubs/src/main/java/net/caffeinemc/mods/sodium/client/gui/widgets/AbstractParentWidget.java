// Stand-in for Sodium's widget of widgets (Sodium is not on these machines): draws its children in order and
// passes input to them, keys to the one that took the last click.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;

/**
 * Clicks are offered to children in the order they were added; the first to accept one becomes the
 * focused child and the previously focused child is unfocused. Drags, keys and typed characters
 * reach only that child, and return false when there is none. Clearing the children or losing
 * focus drops it.
 */
public abstract class AbstractParentWidget extends AbstractWidget {
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focusedChild;

    protected AbstractParentWidget(Dim2i dim) {
        super(dim);
    }

    protected <T extends GuiEventListener & Renderable> T addChild(T child) {
        children.add(child);
        return child;
    }

    protected List<GuiEventListener> children() {
        return children;
    }

    protected void clearChildren() {
        children.clear();
        setFocusedChild(null);
    }

    protected void setFocusedChild(GuiEventListener child) {
        if (focusedChild != null) {
            focusedChild.setFocused(false);
        }
        focusedChild = child;
        if (child != null) {
            child.setFocused(true);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : children) {
            ((Renderable) child).render(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocusedChild(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focusedChild != null && focusedChild.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return focusedChild != null && focusedChild.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return focusedChild != null && focusedChild.charTyped(codePoint, modifiers);
    }

    /** Losing focus takes it from the focused child too. */
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) {
            setFocusedChild(null);
        }
    }
}
