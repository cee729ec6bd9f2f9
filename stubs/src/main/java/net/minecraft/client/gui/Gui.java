// Stand-in for the game's in-world HUD: draws the hotbar frame while a world is shown, and holds the chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hud/hotbar");

    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public ChatComponent getChat() {
        return chat;
    }

    /** The HUD is drawn only in a world; the hotbar frame stands for all of it. RenderGuiEvent.Post follows it. */
    public void render(GuiGraphics graphics, float partialTick) {
        if (minecraft.level == null) {
            return;
        }
        graphics.blitSprite(HOTBAR, graphics.guiWidth() / 2 - 91, graphics.guiHeight() - 22, 182, 22);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }
}
