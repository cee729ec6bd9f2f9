package com.chad.tensuramainmenu.client.ui;

/**
 * Geometry of a ring slice around the point ({@code cx}, {@code cy}).
 *
 * <p>All radii are measured from that center and all angles start at
 * straight up, then turn clockwise with east at {@code pi / 2}.
 */
public record AnnularSector(float cx, float cy, float inner, float outer, double start, double end) {

    /** Whole-pixel bounds of this ring slice. */
    public record Bounds(int x, int y, int width, int height) {
    }

    /**
     * One full turn in radians; angles are reduced modulo this so a slice may cross the seam.
     */
    private static final double TURN = Math.PI * 2.0;

    /** Horizontal midpoint for a label centered inside this ring band. */
    public float midX() {
        return x((inner + outer) / 2.0F, (start + end) / 2.0);
    }

    /** Vertical midpoint for a label centered inside this ring band. */
    public float midY() {
        return y((inner + outer) / 2.0F, (start + end) / 2.0);
    }

    /** Projects a clockwise-from-north angle and screen-space radius to X. */
    public float x(float radius, double angle) {
        return cx + radius * (float) Math.sin(angle);
    }

    /** Projects a clockwise-from-north angle and screen-space radius to Y. */
    public float y(float radius, double angle) {
        return cy - radius * (float) Math.cos(angle);
    }

    private double relative(double angle) {
        // Java's % keeps the sign of the dividend, so a negative result is moved up by one turn,
        // giving a value in [0, TURN). For example, start 5.9 and angle 0.2 give -5.7, which
        // becomes about 0.583.
        double v = (angle - start) % TURN;
        return v < 0 ? v + TURN : v;
    }

    /**
     * Pointer containment in polar space.
     *
     * <p>The angular test is cyclic, so the slice may cross the atan2 seam
     * and still be tested correctly.
     */
    public boolean contains(double px, double py) {
        // An empty band or a zero or reversed sweep contains no point at all.
        if (outer <= inner || end <= start) {
            return false;
        }
        double dx = px - cx;
        double dy = py - cy;
        double r = Math.hypot(dx, dy);
        if (r < inner || r > outer) {
            return false;
        }
        // Screen Y grows downward, so atan2(dx, -dy) gives the same clockwise-from-up angle that
        // x() and y() use. Its range is (-pi, pi], which relative() reduces against start.
        double a = Math.atan2(dx, -dy);
        return relative(a) <= end - start;
    }

    /**
     * Bounds generated from all radial/endcap extrema.
     *
     * <p>The four cardinal angles are included only when they fall inside the
     * slice, since a partial slice reaches its extremes there.
     */
    public Bounds bounds() {
        float left = Float.POSITIVE_INFINITY;
        float top = left;
        float right = Float.NEGATIVE_INFINITY;
        float bottom = right;
        for (int i = 0; i < 6; i++) {
            double raw = i == 0 ? start : (i == 1 ? end
                    : (i - 2) * Math.PI / 2.0);
            // Indexes 2 to 5 give the angles 0, pi/2, pi and 3pi/2. Each is used only when it lies
            // inside the sweep.
            if (i >= 2 && relative(raw) > end - start) {
                continue;
            }
            float[] rs = {inner, outer};
            for (float r : rs) {
                float px = x(r, raw);
                float py = y(r, raw);
                left = Math.min(left, px);
                right = Math.max(right, px);
                top = Math.min(top, py);
                bottom = Math.max(bottom, py);
            }
        }
        // Floor the minimum and ceil the maximum so the box covers every partial pixel; each side
        // is at least 1.
        int minX = (int) Math.floor(left);
        int minY = (int) Math.floor(top);
        return new Bounds(minX, minY,
                Math.max(1, (int) Math.ceil(right) - minX),
                Math.max(1, (int) Math.ceil(bottom) - minY));
    }
}
