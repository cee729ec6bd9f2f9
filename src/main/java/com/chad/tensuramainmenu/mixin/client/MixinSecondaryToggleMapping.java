package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.keybinds.SecondaryBindings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.function.BooleanSupplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.ToggleKeyMapping;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Secondary-binding support for toggle key mappings. In toggle mode the sticky state is left as vanilla
 * computes it; in hold mode the secondary binding is merged into isDown.
 */
@Mixin(value = ToggleKeyMapping.class, remap = false)
public abstract class MixinSecondaryToggleMapping implements SecondaryBindings.ToggleMode {
    @Shadow @Final private BooleanSupplier needsToggle;

    /**
     * Read from the supplier on every call, so a changed toggle option takes effect without
     * rebuilding the mapping.
     */
    @Override
    public boolean tensura_mainmenu$toggleMode() {
        return needsToggle.getAsBoolean();
    }

    @ModifyReturnValue(method = "isDown", at = @At("RETURN"))
    private boolean tensura_mainmenu$held(boolean down) {
        // In toggle mode the sticky state is returned unchanged, so a held secondary key cannot
        // override it.
        return tensura_mainmenu$toggleMode() ? down : SecondaryBindings.down((KeyMapping) (Object) this, down);
    }

    /** A toggle forwarded from a secondary binding passes the context and modifier check in setDown. */
    @WrapOperation(
            method = "setDown",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/ToggleKeyMapping;isConflictContextAndModifierActive()Z"
            )
    )
    private boolean tensura_mainmenu$alternateModifier(ToggleKeyMapping mapping, Operation<Boolean> original) {
        // When a secondary toggle is being forwarded, the original context check is skipped
        // entirely.
        return SecondaryBindings.forwardingToggle(mapping) || original.call(mapping);
    }
}
