// Stand-in for the game's chat panel on the HUD. No chat is rebuilt, so it holds no lines.
package net.minecraft.client.gui.components;

public class ChatComponent {
    /** Re-wraps the chat lines for a changed font or scale; with no lines kept there is nothing to re-wrap. */
    public void rescaleChat() {
    }
}
