package com.chad.tensuramainmenu.mixin.client;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin to read private fields from {@link DeathScreen}.
 */
@Mixin(value = DeathScreen.class, remap = false)
public interface DeathScreenAccessor {

    /**
     * With remap=false, "causeOfDeath" is used as written, so it must be the field's name at
     * runtime or the accessor cannot bind.
     */
    @Accessor("causeOfDeath")
    Component tensura_mainmenu$cause();

    /** Vanilla's {@code exitButtons} list. */
    @Accessor("exitButtons")
    List<Button> tensura_mainmenu$buttons();
}
