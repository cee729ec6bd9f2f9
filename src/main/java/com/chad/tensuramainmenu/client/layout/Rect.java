package com.chad.tensuramainmenu.client.layout;

/**
 * The universal layout primitive: inset/centered compose rects so a shell and its children stay
 * mutually aligned.
 */
public record Rect(int x, int y, int w, int h) {

    public static final Rect EMPTY = new Rect(0, 0, 0, 0);

    /**
     * Only the size is checked. x and y may be negative, so a rect may sit partly off-screen.
     */
    public Rect {
        if (w < 0 || h < 0) throw new IllegalArgumentException("negative size " + w + "x" + h);
    }

    public static Rect of(int x, int y, int w, int h) {
        return new Rect(x, y, w, h);
    }

    public int right() {
        return this.x + this.w;
    }

    public int bottom() {
        return this.y + this.h;
    }

    public int centerX() {
        // w is never negative, so the division rounds down: Rect(10, 0, 5, 0) has centerX 12.
        return this.x + this.w / 2;
    }

    public int centerY() {
        return this.y + this.h / 2;
    }

    public boolean isEmpty() {
        return this.w == 0 || this.h == 0;
    }

    public boolean contains(double px, double py) {
        // The right and bottom edges are exclusive: a 10-wide rect at x 0 contains 9.99 but not
        // 10.
        return px >= this.x && py >= this.y && px < this.x + this.w && py < this.y + this.h;
    }

    public Rect offset(int dx, int dy) {
        return new Rect(this.x + dx, this.y + dy, this.w, this.h);
    }

    /**
     * Shrinks this rect by the given insets, clamping to zero size. Negative insets expand.
     */
    public Rect inset(int all) {
        return inset(all, all, all, all);
    }

    public Rect inset(int left, int top, int right, int bottom) {
        // Clamped so oversized insets give an empty rect instead of throwing in the constructor. x
        // still moves by left: width 10 inset 8 per side gives x+8, w 0.
        int nw = Math.max(0, this.w - left - right);
        int nh = Math.max(0, this.h - top - bottom);
        return new Rect(this.x + left, this.y + top, nw, nh);
    }

    /** Child rect of the requested size centered within this rect. */
    public Rect centered(int childW, int childH) {
        // A child wider than this rect gets a negative offset and overhangs both sides equally:
        // width 100, child 120 puts x at -10. A negative child size throws.
        return new Rect(
                this.x + (this.w - childW) / 2,
                this.y + (this.h - childH) / 2,
                childW,
                childH
        );
    }
}
