/*
 * Wraps KeyMapping's state queries so each also consults SecondaryBindings. isDown and
 * consumeClick hand their vanilla result to SecondaryBindings to merge. matches and matchesMouse
 * are OR-ed with a secondary match. isUnbound stays true only without a secondary binding. The
 * NeoForge isActiveAndMatches is replaced outright.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.keybinds.SecondaryBindings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.extensions.IKeyMappingExtension;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets every key-state query on a KeyMapping (held input, consumed clicks, matching and binding state)
 * also take its secondary binding into account.
 */
@Mixin(value = KeyMapping.class, remap = false)
public abstract class MixinSecondaryKeyMapping implements IKeyMappingExtension {
    @Unique
    private KeyMapping tensura_mainmenu$self() {
        return (KeyMapping) (Object) this;
    }

    @ModifyReturnValue(method = "isDown", at = @At("RETURN"))
    private boolean tensura_mainmenu$held(boolean down) {
        return SecondaryBindings.down(tensura_mainmenu$self(), down);
    }

    @ModifyReturnValue(method = "consumeClick", at = @At("RETURN"))
    private boolean tensura_mainmenu$click(boolean clicked) {
        return SecondaryBindings.consume(tensura_mainmenu$self(), clicked);
    }

    @ModifyReturnValue(method = "matches", at = @At("RETURN"))
    private boolean tensura_mainmenu$matches(boolean matches, int keyCode, int scanCode) {
        return matches || SecondaryBindings.matches(tensura_mainmenu$self(), keyCode, scanCode);
    }

    @ModifyReturnValue(method = "matchesMouse", at = @At("RETURN"))
    private boolean tensura_mainmenu$mouse(boolean matches, int button) {
        return matches || SecondaryBindings.matchesMouse(tensura_mainmenu$self(), button);
    }

    @ModifyReturnValue(method = "isUnbound", at = @At("RETURN"))
    private boolean tensura_mainmenu$bound(boolean unbound) {
        // An unbound primary with a bound secondary counts as bound: unbound true and bound true
        // yield false.
        return unbound && !SecondaryBindings.bound(tensura_mainmenu$self());
    }

    /** Matches the primary key in its active context, or the secondary binding. */
    @Override
    public boolean isActiveAndMatches(InputConstants.Key input) {
        // UNKNOWN never matches. Otherwise the primary must equal the input with its conflict
        // context and modifier active, or SecondaryBindings must accept the input.
        return !input.equals(InputConstants.UNKNOWN)
                && (input.equals(getKey()) && isConflictContextAndModifierActive()
                || SecondaryBindings.activeAndMatches(tensura_mainmenu$self(), input));
    }
}
