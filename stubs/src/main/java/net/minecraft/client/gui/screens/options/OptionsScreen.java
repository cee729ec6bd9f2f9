// Stand-in for the game's options screen: the FOV slider and one button per settings page, then Done.
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

public class OptionsScreen extends Screen {
    /** The settings pages, in the game's two-column order. */
    private static final String[] PAGES = {"options.skinCustomisation", "options.sounds", "options.video", "options.controls",
            "options.language", "options.chat", "options.resourcepack", "options.accessibility", "options.telemetry",
            "options.credits_and_attribution"};
    private final Screen lastScreen;
    private final Options options;
    private final List<AbstractWidget> grid = new ArrayList<>();
    private AbstractWidget fov;
    private Button done;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        grid.clear();
        fov = addRenderableWidget(options.fov().createButton(options, 0, 0, 150));
        // Online settings belong to the title screen's options; inside a world the slot stays empty.
        if (minecraft.level == null) grid.add(addRenderableWidget(page("options.online")));
        for (String key : PAGES) grid.add(addRenderableWidget(page(key)));
        done = addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose()).width(200).build());
        repositionElements();
    }

    private Button page(String key) {
        Component title = Component.translatable(key);
        // Sodium, when loaded, opens its own screen in place of the game's video settings.
        return Button.builder(title, b -> minecraft.setScreen(key.equals("options.controls")
                ? new ControlsScreen(this, options)
                : key.equals("options.video") && ModList.get().isLoaded("sodium") ? VideoSettingsScreen.createScreen(this)
                : new OptionsSubScreen(this, options, title))).width(150).build();
    }

    /** Two columns of 150-wide buttons under the FOV row; the Online button, when present, sits beside FOV. */
    @Override
    protected void repositionElements() {
        int left = width / 2 - 155, top = 42;
        fov.setPosition(left, top);
        int slot = minecraft.level == null ? 1 : 2;
        for (AbstractWidget widget : grid) {
            widget.setPosition(left + slot % 2 * 160, top + slot / 2 * 24 + (slot > 1 ? 12 : 0));
            slot++;
        }
        done.setPosition(width / 2 - 100, height - 27);
    }

    @Override
    public void removed() {
        options.save();
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    }
}
