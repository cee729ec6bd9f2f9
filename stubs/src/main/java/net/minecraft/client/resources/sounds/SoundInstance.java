// Stand-in for a playable sound.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
