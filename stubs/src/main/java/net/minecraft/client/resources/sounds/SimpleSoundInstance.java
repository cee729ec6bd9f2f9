// Stand-in for the game's plain sound: an event with volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent event, float volume, float pitch) implements SoundInstance {
    /** A UI sound: note the game's argument order, pitch before volume. */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, volume, pitch);
    }
}
