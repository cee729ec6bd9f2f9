package com.chad.tensuramainmenu.client.frontend;

import net.minecraft.world.level.storage.LevelSummary;

/** Access to a singleplayer world entry's summary. */
public interface WorldEntryInfo
{
    /**
     * Summary of the world this entry shows.
     */
    LevelSummary tensuraInterface$summary();
}
