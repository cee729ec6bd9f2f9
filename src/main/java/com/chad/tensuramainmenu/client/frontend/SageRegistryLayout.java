/*
 * Maps a screen size to the rectangles and scale of the registry panel, each box taken as
 * fractions of the screen width and height and rounded to whole units. unit() compares the screen
 * with a 960 by 540 reference, and the pagination diamonds, management gaps and text indent scale
 * by it.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.layout.Rect;

/** Screen-relative layout of the registry panel. */
public record SageRegistryLayout(int width, int height) {
    /**
     * The smaller ratio wins: 1920 by 1080 gives 2.0, while 1280 by 1080 gives 1.333.
     */
    public float unit() { return Math.min(width / 960F, height / 540F); }
    public float spineX() { return width * 0.737F; }

    /** Shared text origin, indented from the first row. */
    public float textX() { return row(0).x() + 27F * unit(); }

    public Rect header() { return rect(0.749F, 0.220F, 0.226F, 0.037F); }
    public Rect search() { return rect(0.745F, 0.273F, 0.224F, 0.047F); }
    /**
     * Rows step 13.3 percent of the height and are 11.8 percent tall, leaving 1.5 percent between
     * rows.
     */
    public Rect row(int index) { return rect(0.747F, 0.338F + index * 0.133F, 0.235F, 0.118F); }
    public Rect previous() { return diamond(0.810F, 0.769F); }
    public Rect next() { return diamond(0.931F, 0.769F); }
    public Rect pagination() { return rect(0.843F, 0.746F, 0.083F, 0.047F); }
    public Rect manage() { return rect(0.048F, 0.872F, 0.195F, 0.068F); }
    public Rect management() { return rect(0.048F, 0.707F, 0.195F, 0.144F); }

    /**
     * Splits the management box into three stacked slots with two gaps: on a 960 by 540 screen the
     * box is 78 high, the gap 5 and each slot 22, so slot 2 starts 54 down; rows lost to integer
     * division fall at the bottom.
     */
    public Rect managementAction(int index) {
        Rect base = management();
        int gap = Math.max(2, Math.round(5F * unit()));
        int height = (base.h() - gap * 2) / 3;
        return new Rect(base.x(), base.y() + index * (height + gap), base.w(), height);
    }

    public Rect enter() { return rect(0.259F, 0.864F, 0.263F, 0.080F); }
    public Rect create() { return rect(0.537F, 0.872F, 0.217F, 0.068F); }
    public Rect back() { return rect(0.787F, 0.872F, 0.166F, 0.068F); }

    private Rect diamond(float xFraction, float yFraction) {
        // Diamonds are squares centered on the fraction point, 32 at unit 1 and never below 16.
        int size = Math.max(16, Math.round(32F * unit()));
        return new Rect(Math.round(width * xFraction - size / 2F), Math.round(height * yFraction - size / 2F),
            size, size);
    }

    private Rect rect(float xFraction, float yFraction, float widthFraction, float heightFraction) {
        // Sizes are kept at least 1 so tiny screens never produce empty boxes.
        return new Rect(Math.round(width * xFraction), Math.round(height * yFraction),
            Math.max(1, Math.round(width * widthFraction)), Math.max(1, Math.round(height * heightFraction)));
    }
}
