// Stand-in for NeoForge's additions to KeyMapping (modifier and conflict context), implemented by
// KeyMapping; the defaults decide whether a binding is live for a key.
package net.neoforged.neoforge.client.extensions;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public interface IKeyMappingExtension {
    InputConstants.Key getKey();

    KeyModifier getKeyModifier();

    IKeyConflictContext getKeyConflictContext();

    /** Rebinds to the key with the modifier. */
    void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key);

    default boolean isConflictContextAndModifierActive() {
        return getKeyConflictContext().isActive() && getKeyModifier().isActive(getKeyConflictContext());
    }

    /** Whether the key is this binding's key and the binding is live now. */
    default boolean isActiveAndMatches(InputConstants.Key key) {
        return !key.equals(InputConstants.UNKNOWN) && key.equals(getKey()) && isConflictContextAndModifierActive();
    }
}
