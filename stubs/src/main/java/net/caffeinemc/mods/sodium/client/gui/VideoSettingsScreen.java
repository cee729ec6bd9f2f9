// Stand-in for Sodium's video settings screen (Sodium is not on these machines): a search bar, the page list, the
// option list, the hovered option's tooltip, and Undo, Apply and Done. Changes wait for Apply; Done closes only
// when none is pending. Opened from the game's options when the mod container "sodium" is loaded.
package net.caffeinemc.mods.sodium.client.gui;

import net.caffeinemc.mods.sodium.client.config.structure.Option;
import net.caffeinemc.mods.sodium.client.config.structure.OptionPage;
import net.caffeinemc.mods.sodium.client.gui.options.control.ControlElement;
import net.caffeinemc.mods.sodium.client.gui.widgets.DonationButtonWidget;
import net.caffeinemc.mods.sodium.client.gui.widgets.FlatButtonWidget;
import net.caffeinemc.mods.sodium.client.gui.widgets.OptionListWidget;
import net.caffeinemc.mods.sodium.client.gui.widgets.PageListWidget;
import net.caffeinemc.mods.sodium.client.gui.widgets.ScrollableTooltip;
import net.caffeinemc.mods.sodium.client.gui.widgets.SearchWidget;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends Screen {
    private final Screen prevScreen;
    private final ScrollableTooltip tooltip = new ScrollableTooltip();
    private Dim2i dim;
    private PageListWidget pageList;
    private SearchWidget searchWidget;
    private OptionListWidget optionList;
    private FlatButtonWidget applyButton, closeButton, undoButton;
    private DonationButtonWidget donateButton;
    private boolean hasPendingChanges;

    private VideoSettingsScreen(Screen prevScreen) {
        super(Component.literal("Sodium Renderer Settings"));
        this.prevScreen = prevScreen;
    }

    public static Screen createScreen(Screen currentScreen) {
        return new VideoSettingsScreen(currentScreen);
    }

    @Override
    protected void init() {
        rebuild();
    }

    /**
     * The search bar and donation buttons across the top; below them the page list, the option list and the
     * tooltip area beside it; the buttons at the bottom right.
     */
    private void rebuild() {
        clearWidgets();
        int margin = Layout.INNER_MARGIN, bar = Layout.BUTTON_SHORT, button = Layout.BUTTON_LONG;
        dim = new Dim2i(margin, margin, width - margin * 2, height - margin * 2);
        int top = dim.y() + bar + margin, buttonY = dim.getLimitY() - bar;
        searchWidget = addRenderableWidget(new SearchWidget(this::search, new Dim2i(dim.x(), dim.y(), dim.width(), bar)));
        donateButton = addRenderableWidget(new DonationButtonWidget(new Dim2i(dim.getLimitX() - 125, dim.y(), 125, bar),
                this::updateSearchWidgetWidth));
        updateSearchWidgetWidth();
        pageList = addRenderableWidget(new PageListWidget(new Dim2i(dim.x(), top, Layout.PAGE_LIST_WIDTH, dim.getLimitY() - top), this));
        closeButton = addRenderableWidget(new FlatButtonWidget(new Dim2i(dim.getLimitX() - button, buttonY, button, bar),
                Component.translatable("gui.done"), this::onClose));
        // Apply here only makes each option's changed value its applied value, in memory. Sodium
        // also writes its options to its config file and passes the changes on to the game.
        applyButton = addRenderableWidget(new FlatButtonWidget(new Dim2i(closeButton.getX() - margin - button, buttonY, button, bar),
                Component.translatable("sodium.options.buttons.apply"), () -> SodiumGameOptionPages.options().forEach(Option::applyChanges)));
        undoButton = addRenderableWidget(new FlatButtonWidget(new Dim2i(applyButton.getX() - margin - button, buttonY, button, bar),
                Component.translatable("sodium.options.buttons.undo"), () -> SodiumGameOptionPages.options().forEach(Option::resetChanges)));
        optionList = addRenderableWidget(new OptionListWidget(this, new Dim2i(pageList.getLimitX() + margin, top,
                Layout.OPTION_WIDTH, buttonY - margin - top), page -> pageList.switchSelected(page)));
        tooltip.setTooltipArea(new Dim2i(optionList.getLimitX() + margin, top, dim.getLimitX() - optionList.getLimitX() - margin,
                buttonY - margin - top));
    }

    /** The search bar takes the top row but for the donation buttons. */
    private void updateSearchWidgetWidth() {
        searchWidget.updateWidgetWidth(dim.width() - donateButton.getWidth());
    }

    private void search(String query) {
        optionList.setFilter(query);
        optionList.rebuild(this);
    }

    public void jumpToPage(OptionPage page) {
        optionList.jumpToPage(page);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hasPendingChanges = SodiumGameOptionPages.options().stream().anyMatch(Option::hasChanged);
        applyButton.setEnabled(hasPendingChanges);
        undoButton.setVisible(hasPendingChanges);
        closeButton.setEnabled(!hasPendingChanges);
        ControlElement hovered = null;
        if (optionList.isMouseOver(mouseX, mouseY)) {
            for (ControlElement element : optionList.getControls()) {
                if (element.isMouseOver(mouseX, mouseY)) {
                    hovered = element;
                }
            }
        }
        tooltip.onControlHover(hovered);
        super.render(graphics, mouseX, mouseY, partialTick);
        tooltip.render(graphics);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return tooltip.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(prevScreen);
    }
}
