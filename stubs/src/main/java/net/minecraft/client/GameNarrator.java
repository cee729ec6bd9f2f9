// Stand-in for the game's screen narrator. There is no speech engine here, so it is never active; speech is logged.
package net.minecraft.client;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public class GameNarrator {
    private static final Logger LOG = LogUtils.getLogger();

    /** False: with no text-to-speech to drive, the narrator option cannot be switched on. */
    public boolean isActive() { return false; }
    public void sayNow(Component message) { LOG.debug("Narrator: {}", message.getString()); }
}
