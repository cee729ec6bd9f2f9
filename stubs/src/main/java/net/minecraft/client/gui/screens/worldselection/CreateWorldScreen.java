// Stand-in for the game's create-world screen: a name and a game mode; Create makes the world folder and enters it.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelSummary;

public class CreateWorldScreen extends Screen {
    /** The three modes the game offers here, by their lang key suffix; hardcore is survival that ends at death. */
    private static final String[] MODES = {"survival", "hardcore", "creative"};
    private final Screen lastScreen;
    private final LevelSummary template;
    private EditBox nameEdit;
    private int mode;

    /** {@code template}, when given, is the world being re-created: its name and mode are the starting values. */
    public CreateWorldScreen(Screen lastScreen, LevelSummary template) {
        super(Component.translatable("selectWorld.create"));
        this.lastScreen = lastScreen;
        this.template = template;
        if (template != null) mode = template.isHardcore() ? 1 : template.getGameMode() == GameType.CREATIVE ? 2 : 0;
    }

    @Override
    protected void init() {
        nameEdit = addRenderableWidget(new EditBox(font, width / 2 - 104, 40, 208, 20, Component.translatable("selectWorld.enterName")));
        nameEdit.setValue(template != null ? template.getLevelName() : "New World");
        addRenderableWidget(Button.builder(modeLabel(), b -> {
            mode = (mode + 1) % MODES.length;
            b.setMessage(modeLabel());
        }).bounds(width / 2 - 104, 72, 208, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), b -> create())
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
        setInitialFocus(nameEdit);
    }

    private Component modeLabel() {
        return Component.translatable("gameMode." + MODES[mode]);
    }

    private void create() {
        String name = nameEdit.getValue().isBlank() ? "New World" : nameEdit.getValue().strip();
        GameType type = mode == 2 ? GameType.CREATIVE : GameType.SURVIVAL;
        WorldOpenFlows.openWorld(minecraft, LevelSummary.create(minecraft.gameDirectory.toPath().resolve("saves"), name, type, mode == 1));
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
