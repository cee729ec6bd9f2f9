// Stand-in for Sodium's search bar (Sodium is not on these machines): a text box whose query filters the option
// list as it is typed, and a button that clears it.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import java.util.function.Consumer;

import net.caffeinemc.mods.sodium.client.gui.Layout;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class SearchWidget extends AbstractParentWidget {
    private final Consumer<String> onSearch;
    private String query = "";
    private EditBox searchBox;
    private FlatButtonWidget clearButton;
    private int lastRebuildWidth = -1;

    public SearchWidget(Consumer<String> onSearch, Dim2i dim) {
        super(dim);
        this.onSearch = onSearch;
    }

    /** Lays the box and the clear button out again for a new width; the same width keeps them. */
    public void updateWidgetWidth(int width) {
        if (width != lastRebuildWidth) {
            lastRebuildWidth = width;
            rebuildForWidth(width);
        }
    }

    /** A new box starts empty: the query stays, the typed text does not. */
    private void rebuildForWidth(int width) {
        clearChildren();
        int boxWidth = width - Layout.BUTTON_SHORT;
        clearButton = new FlatButtonWidget(new Dim2i(getX() + boxWidth, getY(), Layout.BUTTON_SHORT, Layout.BUTTON_SHORT),
                Component.literal("x"), () -> searchBox.setValue(""));
        searchBox = new EditBox(font, getX() + Layout.INNER_MARGIN, getY() + (Layout.BUTTON_SHORT - font.lineHeight) / 2,
                boxWidth - 20, Layout.BUTTON_SHORT, Component.translatable("sodium.options.search"));
        searchBox.setMaxLength(200);
        searchBox.setBordered(false);
        searchBox.setResponder(this::search);
        searchBox.setHint(Component.translatable("sodium.options.search.hint"));
        addChild(searchBox);
        addChild(clearButton);
        clearButton.setVisible(!query.isEmpty());
    }

    /** Text that strips to the same query searches nothing anew. */
    private void search(String text) {
        if (text.strip().equals(query)) {
            return;
        }
        query = text.strip();
        clearButton.setVisible(!query.isEmpty());
        onSearch.accept(query);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + lastRebuildWidth, getLimitY(), 0x90000000);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /** Focus goes on to the box, so typing reaches it. */
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (focused) {
            setFocusedChild(searchBox);
        }
    }
}
