// Stand-in for a sound event: its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) { this.location = location; }
    public ResourceLocation getLocation() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
