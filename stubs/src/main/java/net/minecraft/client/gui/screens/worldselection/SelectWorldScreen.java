// Stand-in for the game's world list screen: search, play, create, edit, delete, re-create, back.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

public class SelectWorldScreen extends Screen {
    protected final Screen lastScreen;
    private WorldSelectionList list;
    private EditBox searchBox;
    private Button selectButton;
    private Button renameButton;
    private Button deleteButton;
    private Button copyButton;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.translatable("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Re-initialising the screen starts with an empty search box and rereads the saves folder,
        // whereas the game carries the search text and list over.
        searchBox = new EditBox(font, width / 2 - 100, 22, 200, 20, Component.translatable("selectWorld.search"));
        list = addRenderableWidget(new WorldSelectionList(this, minecraft, width, height - 112, 48, 36));
        searchBox.setResponder(list::updateFilter);
        addRenderableWidget(searchBox);
        int x = width / 2;
        selectButton = button("selectWorld.select", x - 154, height - 52, 150, () -> selected().joinWorld());
        button("selectWorld.create", x + 4, height - 52, 150, () -> minecraft.setScreen(new CreateWorldScreen(this, null)));
        renameButton = button("selectWorld.edit", x - 154, height - 28, 72,
                () -> minecraft.setScreen(new EditWorldScreen(this, summary())));
        deleteButton = button("selectWorld.delete", x - 76, height - 28, 72, () -> {
            LevelSummary doomed = summary();
            minecraft.setScreen(new ConfirmScreen(delete -> {
                if (delete) doomed.delete();
                minecraft.setScreen(this);
            }, Component.translatable("selectWorld.deleteQuestion"),
                    Component.translatable("selectWorld.deleteWarning", doomed.getLevelName()),
                    Component.translatable("selectWorld.deleteButton"), Component.translatable("gui.cancel")));
        });
        copyButton = button("selectWorld.recreate", x + 4, height - 28, 72,
                () -> minecraft.setScreen(new CreateWorldScreen(this, summary())));
        button("gui.back", x + 82, height - 28, 72, this::onClose);
        setInitialFocus(searchBox);
        updateButtonStatus();
    }

    private Button button(String key, int x, int y, int w, Runnable action) {
        return addRenderableWidget(Button.builder(Component.translatable(key), b -> action.run()).bounds(x, y, w, 20).build());
    }

    private WorldSelectionList.WorldListEntry selected() {
        return list.getSelected() instanceof WorldSelectionList.WorldListEntry entry ? entry : null;
    }

    private LevelSummary summary() {
        return selected().summary();
    }

    /** A world that cannot be read can still be deleted, but not played, edited or re-created. */
    void updateButtonStatus() {
        if (copyButton == null) return;
        WorldSelectionList.WorldListEntry entry = selected();
        boolean playable = entry != null && !entry.summary().isDisabled();
        // One disabled flag governs all three buttons here, whereas the game checks joining,
        // editing and re-creating each on its own.
        selectButton.active = renameButton.active = copyButton.active = playable;
        deleteButton.active = entry != null;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
    }
}
