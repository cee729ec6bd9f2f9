// Stand-in for the game's toggle key binding (sneak, sprint): in toggle mode a press flips the held state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.BooleanSupplier;

import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class ToggleKeyMapping extends KeyMapping {
    /** Asked on every press, so a changed toggle option applies at once. */
    private final BooleanSupplier needsToggle;

    public ToggleKeyMapping(String name, int keyCode, String category, BooleanSupplier needsToggle) {
        super(name, KeyConflictContext.IN_GAME, KeyModifier.NONE, InputConstants.Type.KEYSYM.getOrCreate(keyCode),
                category);
        this.needsToggle = needsToggle;
    }

    /** In toggle mode a press (not the release) flips the state, and only while the binding is live. */
    @Override
    public void setDown(boolean down) {
        if (!needsToggle.getAsBoolean()) {
            super.setDown(down);
        } else if (down && isConflictContextAndModifierActive()) {
            super.setDown(!isDown());
        }
    }

    @Override
    public boolean isDown() { return super.isDown(); }
}
