/*
 * Wraps the two key lookups inside KeyLabels.of, in whichever target class exists, so a label for
 * a mapping with an unbound primary uses SecondaryBindings.displayFallback. Each wrapper checks
 * for UNKNOWN on its own, and both read the same primary key.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.keybinds.SecondaryBindings;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Makes the HUD skill key labels show the secondary binding when the primary key is unbound. Either
 * HUD mod may be present; absent targets simply do not match.
 */
@Pseudo
@Mixin(
        targets = {
                "com.chad.tensurahud.client.skills.KeyLabels",
                "com.chad.tensuragui.client.skills.KeyLabels"
        },
        remap = false
)
public abstract class MixinSecondarySkillLabels {
    @WrapOperation(
            method = "of(Lnet/minecraft/client/KeyMapping;)Ljava/lang/String;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;getKey()Lcom/mojang/blaze3d/platform/InputConstants$Key;"),
            require = 0
    )
    private static InputConstants.Key tensura_mainmenu$key(KeyMapping mapping, Operation<InputConstants.Key> original) {
        InputConstants.Key primary = original.call(mapping);
        // Only an UNKNOWN primary is replaced; a bound primary is returned as is.
        return primary.equals(InputConstants.UNKNOWN) ? SecondaryBindings.displayFallback(mapping).key() : primary;
    }

    @WrapOperation(
            method = "of(Lnet/minecraft/client/KeyMapping;)Ljava/lang/String;",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;getKeyModifier()Lnet/neoforged/neoforge/client/settings/KeyModifier;"),
            require = 0
    )
    private static KeyModifier tensura_mainmenu$modifier(KeyMapping mapping, Operation<KeyModifier> original) {
        // Tests mapping.getKey() directly, so the modifier comes from the fallback exactly when
        // the key does, keeping key and modifier from the same binding.
        return mapping.getKey().equals(InputConstants.UNKNOWN)
                ? SecondaryBindings.displayFallback(mapping).modifier()
                : original.call(mapping);
    }
}
