// Stand-in for the game's game modes, named as saved (e.g. gameMode.survival is the label's key).
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** The mode saved under this name; an unknown name falls back to survival. */
    public static GameType byName(String name) {
        for (GameType type : values()) {
            if (type.getName().equals(name)) return type;
        }
        return SURVIVAL;
    }
}
