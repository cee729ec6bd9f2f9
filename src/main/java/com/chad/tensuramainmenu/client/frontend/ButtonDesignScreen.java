/*
 * Shows every button design as a clickable preview card, six to a page, with previous and next
 * arrows and a page counter at the top right. The widgets are built once in addContents, then
 * repositionElements lays out only the cards on the current page and hides and disables the rest.
 * The arrows change the page field and re-run the layout. A press on a card selects its design,
 * and each card draws itself through ButtonDesignArt, highlighting the design that is currently
 * selected.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Lets the player pick a button design from paged previews, six per page. */
public final class ButtonDesignScreen extends UserInterfaceScreen {
    private static final int PAGE_SIZE = 6;

    private final List<Preview> previews = new ArrayList<>();
    private Button previous;
    private Button next;
    private StringWidget counter;
    /**
     * Opens on the page that holds the active design; for example, ordinal 8 gives page 1.
     */
    private int page = ButtonDesign.current().ordinal() / PAGE_SIZE;

    public ButtonDesignScreen(Screen parent, Options opts) {
        super(parent, opts, Component.translatable("tensura_mainmenu.frontend.buttons.title"));
    }

    @Override protected void addContents() {
        list = null;
        // Cleared first so a rebuild of the contents doesn't leave stale cards behind; cards
        // follow the enum order, which the paging arithmetic depends on.
        previews.clear();
        for (ButtonDesign design : ButtonDesign.values()) {
            previews.add(addRenderableWidget(new Preview(design)));
        }
        previous = addRenderableWidget(Button.builder(
                Component.translatable("tensura_mainmenu.frontend.buttons.previous"),
                b -> page(-1)).build());
        next = addRenderableWidget(Button.builder(
                Component.translatable("tensura_mainmenu.frontend.buttons.next"),
                b -> page(1)).build());
        counter = addRenderableWidget(new StringWidget(40, 12, Component.empty(), font));
    }

    private int pages() {
        // Ceiling division: 7 designs give 2 pages, and 6 give 1.
        return (previews.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private void page(int delta) {
        // Clamped so the arrows can't step past the first or last page; the layout then re-applies
        // visibility and the arrow states.
        page = Math.clamp(page + delta, 0, pages() - 1);
        repositionElements();
        setFocused(delta > 0 ? previous : next);
    }

    /** The current page, zero-based. */
    public int pageIndex() {
        return page;
    }

    @Override protected void repositionElements() {
        super.repositionElements();
        // Skips layout until the cards and arrows exist, since the superclass call can run before
        // they are built.
        if (previews.isEmpty() || previous == null) return;
        page = Math.clamp(page, 0, pages() - 1);
        // Three columns from 660 wide, otherwise two, which gives two or three rows. At width 700:
        // span = min(230, (700-44-24)/3) = 210, and left = (700-630-24)/2 = 23.
        int perRow = width >= 660 ? 3 : 2;
        int rows = (PAGE_SIZE + perRow - 1) / perRow;
        int gap = 12;
        int span = Math.min(230, (width - 44 - gap * (perRow - 1)) / perRow);
        // Capped at 92. At height 400 with 2 rows, (400-92-12)/2 = 148 is capped to 92, and the
        // top margin becomes 46 + (400-88-184-12)/2 = 104.
        int cardHeight = Math.min(92, (height - 92 - gap * (rows - 1)) / rows);
        int left = (width - perRow * span - gap * (perRow - 1)) / 2;
        int top = 46 + Math.max(0, (height - 88 - rows * cardHeight - gap * (rows - 1)) / 2);
        for (int i = 0; i < previews.size(); i++) {
            Preview preview = previews.get(i);
            // Slot on the current page; for example, on page 1 card 8 gets slot 2, which is column
            // 2 of row 0 with three columns.
            int on = i - page * PAGE_SIZE;
            preview.visible = on >= 0 && on < PAGE_SIZE;
            preview.active = preview.visible;
            if (!preview.visible) continue;
            preview.setRectangle(span, cardHeight, left + (on % perRow) * (span + gap),
                    top + (on / perRow) * (cardHeight + gap));
        }
        // Arrow width stays between 38 and 100, with the arrows placed either side of a 220-wide
        // central gap; width 700 gives (700-232)/2 = 234, capped to 100.
        int arrowWidth = Math.clamp((width - 232) / 2, 38, 100);
        previous.setRectangle(arrowWidth, 20, width / 2 - 110 - arrowWidth, height - 26);
        next.setRectangle(arrowWidth, 20, width / 2 + 110, height - 26);
        previous.active = page > 0;
        next.active = page < pages() - 1;
        counter.setRectangle(40, 12, width - 54, 12);
        counter.setMessage(Component.literal((page + 1) + " / " + pages()));
    }

    private static final class Preview extends AbstractButton {
        private final ButtonDesign design;

        Preview(ButtonDesign design) {
            super(0, 0, 200, 92, design.label());
            this.design = design;
            setTooltip(Tooltip.create(design.description()));
        }

        @Override public void onPress() {
            design.select();
        }

        @Override protected void renderWidget(GuiGraphics gg, int mx, int my, float partialTick) {
            // The pressed look comes from the raw left mouse button while the cursor is over the
            // card.
            boolean pressed = isHovered() && Minecraft.getInstance().mouseHandler.isLeftPressed();
            ButtonDesignArt.preview(gg, new Rect(getX(), getY(), getWidth(), getHeight()),
                    design, ButtonDesign.current() == design, isHoveredOrFocused(), pressed);
        }

        @Override protected void updateWidgetNarration(NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
