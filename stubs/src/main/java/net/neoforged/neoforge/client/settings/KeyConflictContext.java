// Stand-in for NeoForge's built-in key conflict contexts.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    /** Live everywhere; competes with every context. */
    UNIVERSAL {
        @Override
        public boolean isActive() { return true; }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return true;
        }
    },
    /** Live while playing with no screen open. */
    IN_GAME {
        @Override
        public boolean isActive() { return Minecraft.getInstance().screen == null; }
    };

    /** IN_GAME competes only with itself and UNIVERSAL. */
    @Override
    public boolean conflicts(IKeyConflictContext other) {
        return other == this || other == UNIVERSAL;
    }
}
