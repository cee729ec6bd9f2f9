package com.chad.tensuramainmenu.client.layout;

/**
 * The render-loop cache: a layout is recomputed only when the panel size actually changes,
 * never per frame. This caches geometry, not frames.
 */
public final class LayoutCache<L> {

    private final LayoutProvider<L> provider;
    private int width = -1;
    private int height = -1;
    private L cached;

    public LayoutCache(LayoutProvider<L> provider) {
        this.provider = provider;
    }

    /** Returns the layout for this size, recomputing only when width or height changed. */
    public L get(int width, int height) {
        // Recomputes when nothing is cached or either dimension differs. A provider that returns
        // null is therefore called again on every get.
        if (this.cached == null || width != this.width || height != this.height) {
            this.cached = this.provider.layoutFor(width, height);
            this.width = width;
            this.height = height;
        }
        return this.cached;
    }

    /** Forces the next get() to recompute (rarely needed; a size change already does). */
    public void invalidate() {
        // Clearing cached is enough, because the null check in get() forces the next recompute
        // whatever the stored size.
        this.cached = null;
    }
}
