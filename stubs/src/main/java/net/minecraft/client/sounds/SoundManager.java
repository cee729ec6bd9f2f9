// Stand-in for the game's sound manager: plays nothing (no audio is rebuilt).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
