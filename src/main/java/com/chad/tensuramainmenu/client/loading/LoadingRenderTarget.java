package com.chad.tensuramainmenu.client.loading;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;

/**
 * A thread-local writable-target contract for loading composition. Without a selected target,
 * {@link #current()} falls back to {@code Minecraft.getMainRenderTarget()}.
 */
public final class LoadingRenderTarget {
    /**
     * Per-thread, so only the thread running the checkpoint draw sees the offscreen target.
     */
    private static final ThreadLocal<RenderTarget> CURRENT = new ThreadLocal<>();

    private LoadingRenderTarget() {
    }

    public static RenderTarget current() {
        RenderTarget target = CURRENT.get();
        return target != null ? target : Minecraft.getInstance().getMainRenderTarget();
    }

    static void select(RenderTarget target) {
        if (target == null) {
            // remove() rather than set(null), so the thread keeps no entry after the draw.
            CURRENT.remove();
        } else {
            CURRENT.set(target);
        }
    }
}
