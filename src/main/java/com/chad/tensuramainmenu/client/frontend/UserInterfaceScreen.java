/*
 * Builds the interface settings page. In the plain class it replaces the usual options list with
 * buttons that open the layout sub-screens through SplitScreens, a font selector, and links to the
 * button design and menu section screens; subclasses keep the inherited options-list path.
 * addContents creates the widgets, repositionElements places them in a centred panel and records
 * the label heights, and render and renderBackground then draw the panel and section labels from
 * those values. Picking a different font stores it through UiFonts and reopens the page.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/** Family page for component-specific interface settings. */
public class UserInterfaceScreen extends OptionsSubScreen
{
    public static final String BUTTON_KEY = "tensura_mainmenu.frontend.ui";
    /**
     * Prefix for the font option's caption, value and tooltip keys.
     */
    private static final String FONT = "tensura_mainmenu.frontend.ui.font";
    private Button hudButton;
    private Button inventoryButton;
    private Button chatButton;
    private Button designsButton;
    private Button statusMenusButton;
    private Button menusButton;
    private AbstractWidget fontButton;
    /**
     * Computed in repositionElements and zero until it has run.
     */
    private int panelX, panelY, panelW, panelH, layoutLabelY, fontLabelY;

    /** Create the user-interface family page. */
    public UserInterfaceScreen(Screen lastScreen, Options options)
    {
        this(lastScreen, options, Component.translatable("tensura_mainmenu.frontend.ui.title"));
    }

    /** Create an inherited user-interface family page under a different title. */
    protected UserInterfaceScreen(Screen lastScreen, Options options, Component title)
    {
        super(lastScreen, options, title);
    }

    @Override protected void addContents()
    {
        // A subclass owns the page; only the plain form hosts the layout buttons.
        if (getClass() != UserInterfaceScreen.class) { super.addContents(); return; }
        // Leaving no options list keeps the page to the widgets added below, which
        // repositionElements places by hand.
        list = null;
        hudButton = addRenderableWidget(Button.builder(Component.translatable("tensura_mainmenu.frontend.ui.open.hud"),
            button -> SplitScreens.open(this, options, "hud", "HudSettingsScreen"))
            .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable("tensura_mainmenu.frontend.ui.open.hud.tip"))).build());
        inventoryButton = addRenderableWidget(Button.builder(Component.translatable("tensura_mainmenu.frontend.ui.open.inv"),
            button -> SplitScreens.open(this, options, "gui", "InventoryUiSettingsScreen"))
            .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable("tensura_mainmenu.frontend.ui.open.inv.tip"))).build());
        chatButton = addRenderableWidget(Button.builder(Component.translatable("tensura_mainmenu.frontend.ui.open.chat"),
            button -> SplitScreens.open(this, options, "chat", "ChatSettingsScreen"))
            .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable("tensura_mainmenu.frontend.ui.open.chat.tip"))).build());
        // These buttons stay on the page but are disabled when SplitScreens.has reports no screen
        // for the key.
        hudButton.active = SplitScreens.has("hud");
        inventoryButton.active = SplitScreens.has("gui");
        chatButton.active = SplitScreens.has("chat");
        // Created at 0,0 with width 310. repositionElements sets its real rectangle.
        fontButton = addRenderableWidget(fontChoice().createButton(options, 0, 0, 310));
        designsButton = addRenderableWidget(Button.builder(Component.translatable("tensura_mainmenu.frontend.buttons.open"),
            button -> minecraft.setScreen(new ButtonDesignScreen(this, options))).build());
        statusMenusButton = addRenderableWidget(Button.builder(Component.translatable("tensura_mainmenu.frontend.ui.open.status_menus"),
            button -> SplitScreens.open(this, options, "status_menus", "StatusMenusSettingsScreen"))
            .tooltip(net.minecraft.client.gui.components.Tooltip.create(Component.translatable("tensura_mainmenu.frontend.ui.open.status_menus.tip"))).build());
        statusMenusButton.active = SplitScreens.has("status_menus");
        menusButton = addRenderableWidget(Button.builder(Component.translatable("tensura_mainmenu.frontend.menus.open"),
            button -> minecraft.setScreen(new MenuSectionsScreen(this, options))).build());
    }

    /**
     * Left empty so the inherited path adds no option rows.
     */
    @Override protected void addOptions() { }
    @Override protected void repositionElements()
    {
        super.repositionElements();
        // Skips subclasses, and also calls that come before addContents has created the buttons.
        if (getClass() != UserInterfaceScreen.class || hudButton == null) return;
        // Rows are 22 px tall on screens under 260 px high and 28 px otherwise.
        int rowH = height < 260 ? 22 : 28;
        panelW = Math.min(380, width - 32);
        // Four rows plus 94 px of labels and gaps, for example 4 × 28 + 94 = 206.
        panelH = rowH * 4 + 94;
        panelX = (width - panelW) / 2;
        int body = Math.max(38, layout.getHeaderHeight() + 6);
        int footer = Math.max(38, layout.getFooterHeight());
        // Space between header and footer. The panel is centred within it and pinned to the top
        // when it does not fit.
        int available = Math.max(0, height - footer - 6 - body);
        panelY = body + Math.max(0, (available - panelH) / 2);
        int left = panelX + 14;
        int width = panelW - 28;
        int gap = 12;
        // For example, panelW 380 gives an inner width of 352, large buttons of 170 and small ones
        // of 109. The chat button takes the remaining 110 so the row ends flush.
        int largeW = (width - gap) / 2;
        int smallW = (width - gap * 2) / 3;
        layoutLabelY = panelY + 14;
        hudButton.setRectangle(smallW, rowH, left, panelY + 32);
        inventoryButton.setRectangle(smallW, rowH, left + smallW + gap, panelY + 32);
        chatButton.setRectangle(width - (smallW + gap) * 2, rowH, left + (smallW + gap) * 2, panelY + 32);
        // The font label sits 18 px below the first row and the font button 15 px below that
        // label. The next row starts 8 px below the font button, and the menus row 4 px below
        // that.
        fontLabelY = panelY + 32 + rowH + 18;
        fontButton.setRectangle(width, rowH, left, fontLabelY + 15);
        statusMenusButton.setRectangle(largeW, rowH, left, fontLabelY + 23 + rowH);
        designsButton.setRectangle(width - largeW - gap, rowH, left + largeW + gap, fontLabelY + 23 + rowH);
        menusButton.setRectangle(width, rowH, left, fontLabelY + 27 + rowH * 2);
    }

    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The panel frame is drawn only for the plain class under the themed look.
        if (getClass() == UserInterfaceScreen.class && FrontendTheme.themed(this))
            MenuControls.panel(graphics, panelX, panelY, panelW, panelH);
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (getClass() != UserInterfaceScreen.class) return;
        // Uses the styled section header with a 4 px offset, unless the obsidian button skin is
        // active, in which case plain headings are drawn.
        if (SettingsControls.active() && !ObsidianButtonSkin.active())
        {
            SettingsControls.section(graphics,
                Component.translatable("tensura_mainmenu.frontend.ui.section.layouts"),
                panelX + 14, layoutLabelY + 4, panelW - 28, null, 1.0F);
            SettingsControls.section(graphics,
                Component.translatable("tensura_mainmenu.frontend.ui.section.font"),
                panelX + 14, fontLabelY + 4, panelW - 28, null, 1.0F);
        }
        else
        {
            TextStyles.hSection(graphics, Component.translatable(
                "tensura_mainmenu.frontend.ui.section.layouts"), panelX + 14, layoutLabelY);
            TextStyles.hSection(graphics, Component.translatable(
                "tensura_mainmenu.frontend.ui.section.font"), panelX + 14, fontLabelY);
        }
    }

    /** Create a section label. */
    protected StringWidget section(String key) { return new StringWidget(310, 20,
        Component.translatable("tensura_mainmenu.frontend.ui.section." + key), font)
        .alignLeft().setColor(0xE5BE5E); }

    /**
     * A new option is built on each call. It starts from UiFonts.choice() and stores the enum
     * constant's name.
     */
    private OptionInstance<UiFonts.Choice> fontChoice()
    {
        return new OptionInstance<>(FONT,
            choice -> Tooltip.create(Component.translatable(FONT + "." + choice.key + ".tip")),
            (caption, choice) -> Component.translatable(FONT + "." + choice.key),
            new OptionInstance.Enum<>(List.of(UiFonts.Choice.values()),
            Codec.STRING.xmap(UiFonts.Choice::valueOf, Enum::name)),
            UiFonts.choice(), choice ->
            {
                // Choosing the current font again does nothing, so the page is not reopened.
                if (choice == UiFonts.choice()) return;
                UiFonts.set(choice);
                // Reopening is deferred through execute and happens only if this page is still the
                // one on screen. The new page keeps the same parent, and its widgets are rebuilt
                // with the new font.
                if (minecraft != null) minecraft.execute(() -> { if (minecraft.screen == this)
                    minecraft.setScreen(new UserInterfaceScreen(lastScreen, options)); });
            });
    }
}
