package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.client.frontend.AbyssRoute;
import com.chad.tensuramainmenu.client.layout.Rect;

/**
 * The title's coordinate system: a 1920×1080 design canvas scaled to the window. Every element derives from one
 * unit factor, so the menu keeps its composition at any resolution.
 */
public record TitleLayout(int width, int height, float unit, float journey, AbyssRoute.Camera camera)
{
    public static final int BUTTON_COUNT = 6;

    /** The reference canvas every measurement below is stated on. */
    public static final float DESIGN_W = 1920f, DESIGN_H = 1080f;
    /** Horizon within the reference canvas. */
    public static final float HORIZON = 680f;
    public static final float WHEEL_X = 40f;
    /** One item's width: the six cells span 1500 of the 1920 canvas. */
    public static final float ITEM_W = 250f;
    /** Height of each button's clickable band above the bottom edge. */
    public static final float HIT_H = 140f;
    /** The keyline's height above the bottom edge. */
    public static final float RULE = 106f;
    /** The orb's base height above the bottom edge. */
    public static final float ORB = 70f, LIFT = 96f;
    /**
     * The minimum spare width, in pixels, for the compact button to fit beside the last title
     * button.
     */
    public static final int LOW_SPEC_MIN = 72;

    public TitleLayout(int width, int height, float unit) { this(width, height, unit, 0, AbyssRoute.HOME.camera); }

    public TitleLayout(int width, int height, float unit, float journey)
    {
        this(width, height, unit, journey, AbyssRoute.SETTINGS.camera.scale(journey));
    }

    /** Fills the viewport at any aspect ratio. */
    public static TitleLayout fill(int width, int height) { return fill(width, height, 0); }

    public static TitleLayout fill(int width, int height, float journey)
    {
        if(width <= 0 || height <= 0) throw new IllegalArgumentException("Title viewport must have a positive size");
        return view(width, height, AbyssRoute.SETTINGS.camera.scale(journey), journey);
    }

    /** Scales the design unit by how far the camera's depth at the wheel differs from the reference depth of 16. */
    public static TitleLayout view(int width, int height, AbyssRoute.Camera camera, float journey)
    {
        if(width <= 0 || height <= 0) throw new IllegalArgumentException("Empty title viewport");
        // 1280×720 gives 0.667. 2560×1080 gives min(1.333, 1.0) = 1.0, so the tighter axis wins.
        float design = Math.min(width / DESIGN_W, height / DESIGN_H);
        // Depth is clamped to 6–80. Depth 16 gives a factor of 1, depth 8 gives 2, and depth 80
        // gives 0.2.
        float compare = 16f / Math.clamp(camera.depth(-15.333333f, 16f), 6f, 80f);
        return new TitleLayout(width, height, design * compare, journey, camera);
    }

    public float baseUnit() { return Math.min(width / DESIGN_W, height / DESIGN_H); }

    /** Perspective projection of a camera-space point to a screen x-position in pixels. */
    public float projectX(float x, float depth)
    {
        // The depth floor of 3 keeps the division finite when depth is zero or negative. 960 ×
        // baseUnit is half the scaled canvas width.
        return width / 2f + camera.side(x, depth) * 960f * baseUnit() / Math.max(3f, camera.depth(x, depth));
    }

    public float logoLeft() { return projectX((width / baseUnit() / 2f - 498f) * 16f / 960f, 16f) - 440f * unit; }

    /** The horizon's screen height, moved by the camera's lift and kept within 35–82% of the height. */
    public float horizon() { return height * Math.clamp(HORIZON / DESIGN_H + camera.lift(), 0.35f, 0.82f); }

    /** Wheel screen x-position in pixels. */
    public float wheelX() { return projectX(-15.333333f, 16f); }

    /** How many design pixels the viewport spans. */
    public float designWidth() { return width / unit; }

    /** Centre x of item {@code index}: the six cells share a centred 1500-design-pixel span. */
    public float itemX(int index)
    {
        if(index < 0 || index >= BUTTON_COUNT) throw new IllegalArgumentException("Unknown title button: " + index);
        // At 1920 wide with unit 1, the margin is 210. Centres run from 335 for item 0 to 1585 for
        // item 5.
        return (width - 1500f * unit) / 2f + (index + .5f) * ITEM_W * unit;
    }

    public float ruleY() { return height - RULE * unit; }

    /** The orb's height for a 0–1 level value. */
    public float orbY(float level) { return height - (ORB + 26f * level) * unit; }

    /** The button's hover/click band: its cell's width, from {@link #HIT_H} above the bottom edge down to it. */
    public Rect button(int index)
    {
        // Width is taken as rounded right minus rounded left, so neighbouring cells share edges
        // without gaps. The band reaches the bottom edge.
        int l = Math.round(itemX(index) - ITEM_W * unit / 2f), t = Math.round(height - HIT_H * unit);
        return new Rect(l, t, Math.round(itemX(index) + ITEM_W * unit / 2f) - l, height - t);
    }

    /** Places the compact button right of the last title button if there is room, otherwise above the orb. */
    public Rect lowSpecButton()
    {
        // Spare space lies between the last button plus 4 and an 8-pixel right margin.
        int h = 20, right = width - 8, spare = right - (button(5).right() + 4);
        if(spare >= LOW_SPEC_MIN)
        {
            int w = Math.min(92, spare);
            // Centred on the orb's base height and kept at least 4 pixels inside the top and
            // bottom edges.
            return new Rect(right - w, Math.max(4, Math.min(Math.round(orbY(0) - h / 2f), height - h - 4)), w, h);
        }
        // Width is capped at 92 and never negative, even on windows narrower than 16 pixels.
        int w = Math.min(92, Math.max(0, width - 16));
        // Sits 8 pixels above a point 87.5 design pixels over the raised orb, never above y = 4.
        return new Rect(Math.max(4, right - w), Math.max(4,
            (int)Math.floor(orbY(1) - 87.5f * unit) - h - 8), w, h);
    }
}
