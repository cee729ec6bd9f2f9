/*
 * Rasterises vector paths into a row-major grid of float coverage values. Path flattens lines and
 * Bézier curves into polylines grouped in runs. stroke, glow and fill walk every segment through
 * segments() and near(), which reports each pixel centre within reach of a segment together with
 * its distance. Each operation keeps the larger of the old and new alpha per pixel, so layers
 * combine as a union and do not add up.
 */
package com.chad.tensuramainmenu.client.ui;

import java.util.Arrays;

public final class VectorMask {

    public final int width;
    public final int height;
    /**
     * The index is y * width + x; values go from 0 up to the opacity used.
     */
    private final float[] alpha;

    public VectorMask(int width, int height) {
        this.width = width;
        this.height = height;
        this.alpha = new float[width * height];
    }

    public float[] alpha() {
        return alpha;
    }

    public float at(int x, int y) {
        return alpha[y * width + x];
    }

    /**
     * Coverage is full within half the width and fades to zero over the next pixel. With width 2,
     * half is 1: distance 1 gives 0.5 and 1.5 gives 0. reach adds 1 so the whole fade is visited.
     */
    public void stroke(Path path, float width, float opacity) {
        float half = width / 2f;
        float reach = half + 1f;
        path.segments((ax, ay, bx, by) -> near(ax, ay, bx, by, reach, (p, dist) -> {
            float a = Math.min(1f, Math.max(0f, half + 0.5f - dist)) * opacity;
            if (a > alpha[p]) {
                alpha[p] = a;
            }
        }));
    }

    public void glow(Path path, float sigma, float opacity) {
        // The falloff is exp(-(d/σ)²); at the 2.6σ reach it is about exp(-6.76) ≈ 0.0012, so the
        // cut-off is hardly visible.
        float reach = sigma * 2.6f;
        path.segments((ax, ay, bx, by) -> near(ax, ay, bx, by, reach, (p, dist) -> {
            float t = dist / sigma;
            float a = (float) Math.exp(-t * t) * opacity;
            if (a > alpha[p]) {
                alpha[p] = a;
            }
        }));
    }

    public void fill(Path path, float opacity) {
        float[] dist = new float[alpha.length];
        // dist keeps each pixel's nearest edge distance; the starting value 2 lies beyond the 1.5
        // reach and means no edge is near.
        Arrays.fill(dist, 2f);
        path.segments((ax, ay, bx, by) -> near(ax, ay, bx, by, 1.5f,
            (p, d) -> {
                if (d < dist[p]) {
                    dist[p] = d;
                }
            }));
        boolean[] inside = new boolean[width];
        for (int y = 0; y < height; y++) {
            float scan = y + 0.5f;
            Arrays.fill(inside, false);
            path.segments((ax, ay, bx, by) -> {
                // Only edges that cross the scan line count. The half-open test counts a shared
                // vertex once and skips horizontal edges.
                if ((ay <= scan) == (by <= scan)) {
                    return;
                }
                // Finds where the edge meets the scan line, then flips every column whose centre
                // is at or right of that point (even-odd rule). x = 3.2 gives ceil(2.7) = 3, and
                // column 3's centre 3.5 ≥ 3.2.
                float x = ax + (scan - ay) * (bx - ax) / (by - ay);
                for (int col = Math.max(0, (int) Math.ceil(x - 0.5f)); col < width; col++) {
                    inside[col] = !inside[col];
                }
            });
            for (int x = 0; x < width; x++) {
                int p = y * width + x;
                float d = dist[p];
                // Inside pixels near an edge keep at least 0.5 and outside pixels fade out within
                // half a pixel; with d = 2, inside gives 1 and outside gives 0.
                float a = (inside[x] ? Math.min(1f, 0.5f + d) : Math.max(0f, 0.5f - d)) * opacity;
                if (a > alpha[p]) {
                    alpha[p] = a;
                }
            }
        }
    }

    /**
     * Scans the segment's bounding box, grown by reach and clamped to the grid. Each pixel centre
     * is projected onto the segment with t clamped to [0, 1], so the ends are rounded; a segment
     * of near-zero length is treated as a point.
     */
    private void near(float ax, float ay, float bx, float by, float reach, Mark mark) {
        int minX = Math.max(0, (int) Math.floor(Math.min(ax, bx) - reach));
        int maxX = Math.min(width - 1, (int) Math.ceil(Math.max(ax, bx) + reach));
        int minY = Math.max(0, (int) Math.floor(Math.min(ay, by) - reach));
        int maxY = Math.min(height - 1, (int) Math.ceil(Math.max(ay, by) + reach));
        float vx = bx - ax;
        float vy = by - ay;
        float len2 = vx * vx + vy * vy;
        for (int y = minY; y <= maxY; y++) {
            float py = y + 0.5f;
            for (int x = minX; x <= maxX; x++) {
                float pxp = x + 0.5f;
                float t = len2 <= 1e-9f ? 0f
                    : Math.min(1f, Math.max(0f, ((pxp - ax) * vx + (py - ay) * vy) / len2));
                float dx = pxp - (ax + t * vx);
                float dy = py - (ay + t * vy);
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist <= reach) {
                    mark.at(y * width + x, dist);
                }
            }
        }
    }

    public interface Segments {
        void segment(float ax, float ay, float bx, float by);
    }

    public static final class Path {

        /**
         * Each curve adds this many points.
         */
        private static final int CURVE_STEPS = 14;

        /**
         * Coordinates are stored as x, y pairs; count is the number of floats, not points.
         */
        private float[] points = new float[64];
        private int count;
        /**
         * Holds the index in points where each run starts; it doubles when full.
         */
        private int[] starts = new int[4];
        private int runs;
        private float startX;
        private float startY;
        private float lastX;
        private float lastY;

        /**
         * Starts a new run; the previous run is left open unless close() was called.
         */
        public Path moveTo(float x, float y) {
            if (runs == starts.length) {
                starts = Arrays.copyOf(starts, runs * 2);
            }
            starts[runs++] = count;
            startX = x;
            startY = y;
            return add(x, y);
        }

        public Path lineTo(float x, float y) {
            return add(x, y);
        }

        /**
         * Evaluates the quadratic Bézier from the last point. i starts at 1 because the start
         * point is already stored, and t = 1 lands exactly on (x, y).
         */
        public Path quadTo(float cx, float cy, float x, float y) {
            float x0 = lastX;
            float y0 = lastY;
            for (int i = 1; i <= CURVE_STEPS; i++) {
                float t = i / (float) CURVE_STEPS;
                float m = 1f - t;
                add(m * m * x0 + 2f * m * t * cx + t * t * x,
                    m * m * y0 + 2f * m * t * cy + t * t * y);
            }
            return this;
        }

        public Path cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
            float x0 = lastX;
            float y0 = lastY;
            for (int i = 1; i <= CURVE_STEPS; i++) {
                float t = i / (float) CURVE_STEPS;
                float m = 1f - t;
                add(m * m * m * x0 + 3f * m * m * t * c1x + 3f * m * t * t * c2x + t * t * t * x,
                    m * m * m * y0 + 3f * m * m * t * c1y + 3f * m * t * t * c2y + t * t * t * y);
            }
            return this;
        }

        public Path close() {
            // Adds the current run's start point, which makes the closing segment.
            return add(startX, startY);
        }

        public Path diamond(float cx, float cy, float r) {
            return moveTo(cx, cy - r).lineTo(cx + r, cy).lineTo(cx, cy + r).lineTo(cx - r, cy).close();
        }

        private Path add(float x, float y) {
            // Doubles capacity when one more x, y pair would not fit.
            if (count + 2 > points.length) {
                points = Arrays.copyOf(points, points.length * 2);
            }
            points[count++] = x;
            points[count++] = y;
            lastX = x;
            lastY = y;
            return this;
        }

        /**
         * Each pair of consecutive points within a run becomes a segment, and runs are never
         * joined. A run needs at least two points (i + 3 < end) to give any segment.
         */
        void segments(Segments sink) {
            for (int r = 0; r < runs; r++) {
                int end = r + 1 < runs ? starts[r + 1] : count;
                for (int i = starts[r]; i + 3 < end; i += 2) {
                    sink.segment(points[i], points[i + 1], points[i + 2], points[i + 3]);
                }
            }
        }
    }

    private interface Mark {
        void at(int pixel, float distanceFromLine);
    }
}
