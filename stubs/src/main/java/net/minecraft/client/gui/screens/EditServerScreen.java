// Stand-in for the game's add/edit server screen: name and address fields; Done writes them into the entry.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public class EditServerScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final ServerData serverData;
    private EditBox nameEdit;
    private EditBox ipEdit;
    private Button addButton;

    /** {@code callback} receives true once the entry has been updated, false when the edit is cancelled. */
    public EditServerScreen(Consumer<Boolean> callback, ServerData serverData) {
        super(Component.translatable("addServer.title"));
        this.callback = callback;
        this.serverData = serverData;
    }

    @Override
    protected void init() {
        nameEdit = addRenderableWidget(new EditBox(font, width / 2 - 100, 66, 200, 20, Component.translatable("addServer.enterName")));
        nameEdit.setValue(serverData.name);
        ipEdit = addRenderableWidget(new EditBox(font, width / 2 - 100, 106, 200, 20, Component.translatable("addServer.enterIp")));
        ipEdit.setMaxLength(128);
        ipEdit.setValue(serverData.ip);
        nameEdit.setResponder(value -> updateAddButtonStatus());
        ipEdit.setResponder(value -> updateAddButtonStatus());
        addButton = addRenderableWidget(Button.builder(Component.translatable("addServer.add"), b -> onAdd())
                .bounds(width / 2 - 100, height / 4 + 96 + 18, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(width / 2 - 100, height / 4 + 120 + 18, 200, 20).build());
        setInitialFocus(nameEdit);
        updateAddButtonStatus();
    }

    private void onAdd() {
        serverData.name = nameEdit.getValue();
        serverData.ip = ipEdit.getValue();
        callback.accept(true);
    }

    /** A server needs both a name and an address. */
    private void updateAddButtonStatus() {
        // Here any non-blank address enables the button and a name of only spaces disables it; the
        // game's EditServerScreen instead requires that the address parses as a server address and
        // only that the name is not empty.
        addButton.active = !ipEdit.getValue().isBlank() && !nameEdit.getValue().isBlank();
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 17, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("addServer.enterName"), width / 2 - 100, 53, 0xA0A0A0, true);
        graphics.drawString(font, Component.translatable("addServer.enterIp"), width / 2 - 100, 94, 0xA0A0A0, true);
    }
}
