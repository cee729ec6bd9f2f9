// Stand-in for a resource reload in progress.
package net.minecraft.server.packs.resources;

public interface ReloadInstance {
    /** 0..1: the share of reload listeners that have run. */
    float getActualProgress();

    boolean isDone();
}
