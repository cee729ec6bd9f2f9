// Stand-in for the game's difficulty levels, which a single-player world's options can change until locked.
package net.minecraft.world;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public Component getDisplayName() {
        return Component.translatable("options.difficulty." + name().toLowerCase(Locale.ROOT));
    }
}
