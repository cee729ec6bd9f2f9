// Stand-in for the game's world-opening sequence: read the world, generate the spawn area over ticks, receive the level, play.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.StoringChunkProgressListener;
import net.minecraft.world.level.storage.LevelSummary;

public final class WorldOpenFlows {
    /** The game's default spawn-chunk radius. */
    private static final int SPAWN_RADIUS = 11;

    private WorldOpenFlows() {
    }

    /**
     * Each step is its own screen, as in the game: "reading world data" for one task, the level-loading
     * screen while the spawn area generates, then the terrain screen until the level and player are in
     * place, after which it closes and the game runs with no screen.
     */
    public static void openWorld(Minecraft minecraft, LevelSummary summary) {
        minecraft.setScreen(new GenericMessageScreen(Component.translatable("selectWorld.data_read")));
        minecraft.tell(() -> {
            summary.markPlayed();
            minecraft.singleplayerServer = new IntegratedServer(summary);
            minecraft.setScreen(new LevelLoadingScreen(new StoringChunkProgressListener(SPAWN_RADIUS), () -> {
                minecraft.setScreen(new ReceivingLevelScreen(() -> minecraft.level != null && minecraft.player != null,
                        ReceivingLevelScreen.Reason.OTHER));
                minecraft.tell(() -> {
                    minecraft.level = new ClientLevel(summary);
                    minecraft.player = new LocalPlayer();
                });
            }));
        });
    }
}
