// Stand-in for the game's edit-world screen: rename the world; its folder keeps its name.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class EditWorldScreen extends Screen {
    private final Screen lastScreen;
    private final LevelSummary summary;

    public EditWorldScreen(Screen lastScreen, LevelSummary summary) {
        super(Component.translatable("selectWorld.edit.title"));
        this.lastScreen = lastScreen;
        this.summary = summary;
    }

    @Override
    protected void init() {
        EditBox name = addRenderableWidget(new EditBox(font, width / 2 - 100, 60, 200, 20, Component.translatable("selectWorld.enterName")));
        name.setValue(summary.getLevelName());
        // Only renaming is offered; the game's screen also opens the world folder, makes backups
        // and optimizes the world.
        Button save = addRenderableWidget(Button.builder(Component.translatable("selectWorld.edit.save"), b -> {
            summary.rename(name.getValue().strip());
            onClose();
        }).bounds(width / 2 - 100, height / 4 + 96, 98, 20).build());
        name.setResponder(value -> save.active = !value.isBlank());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(width / 2 + 2, height / 4 + 96, 98, 20).build());
        setInitialFocus(name);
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
