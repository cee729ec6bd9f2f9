// Stand-in for the game's sound registry: the events the project plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent AMBIENT_UNDERWATER_LOOP = register("ambient.underwater.loop");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
