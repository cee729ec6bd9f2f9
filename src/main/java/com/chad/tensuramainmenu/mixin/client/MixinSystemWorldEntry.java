/*
 * Exposes the private summary field of a world-list entry through WorldEntryInfo, so code holding
 * an entry as WorldEntryInfo can read its LevelSummary.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.WorldEntryInfo;

import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.WorldSelectionList$WorldListEntry", remap = false)
public interface MixinSystemWorldEntry extends WorldEntryInfo
{
    @Accessor("summary")
    @Override
    LevelSummary tensuraInterface$summary();
}
