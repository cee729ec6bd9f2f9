/*
 * Builds and caches SVG attribute sets for a seal with `count` evenly spaced spokes, computing
 * each count only once. Angles are degrees measured clockwise from straight up, because x uses
 * sine and y uses negative cosine in SVG's downward y axis. build derives a period and half-period
 * from the count and sets dash patterns on the rings. It then appends strokes, diamonds and dots
 * for each spoke into path strings, and writes arcs and a wedge centred on 0 degrees for the
 * selection layers. The small helpers turn polar points into path text with three decimals.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.ui.SvgCanvas;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Polar SVG geometry for the variable-count pause seal. */
public final class PauseSealGeometry {
    public static final int MIN_COUNT = 3;

    /**
     * Holds one state per count; computeIfAbsent on a ConcurrentHashMap runs the build atomically,
     * so concurrent callers share a single build for each key.
     */
    private static final Map<Integer, SvgCanvas.State> STATES = new ConcurrentHashMap<>();

    private PauseSealGeometry() {}

    public static SvgCanvas.State state(int count) {
        return STATES.computeIfAbsent(count, PauseSealGeometry::build);
    }

    private static SvgCanvas.State build(int count) {
        var state = new SvgCanvas.State();
        // Fewer than three spokes yields an empty state with no attributes set, and that empty
        // state is cached like any other.
        if (count < MIN_COUNT) {
            return state;
        }

        // For count 4 the period is 90 degrees and the half-period 45; dashes are centred on
        // multiples of the period and spokes on odd multiples of the half-period.
        var period_degrees = 360.0D / count;
        var guard_arc_degrees = period_degrees / 2.0D;
        // PausePie.GAP is treated as radians here.
        var guard_gap_degrees = Math.toDegrees(PausePie.GAP);
        var guard_half_degrees = guard_arc_degrees - Math.toDegrees(0.03162393162393162D);
        var arm_half_degrees = guard_arc_degrees * 0.35D;
        var main_gap_degrees = Math.toDegrees(0.032407407407407406D);

        // trackBed and trackLine get identical dash patterns on the radius-117 ring, while
        // brackets use the shorter arm span on the radius-159.5 ring.
        dashes(state, "trackBed", 117.0D, count, guard_half_degrees);
        dashes(state, "trackLine", 117.0D, count, guard_half_degrees);
        dashes(state, "brackets", 159.5D, count, arm_half_degrees);

        var stubs = new StringBuilder();
        var arms = new StringBuilder();
        var nodes = new StringBuilder();
        var tips = new StringBuilder();
        var node_beds = new StringBuilder();

        for (var index = 0; index < count; index++) {
            // Spokes start half a period past the top, so with count 4 they fall at 45, 135, 225
            // and 315 degrees, between the dash centres.
            var position = guard_arc_degrees + period_degrees * index;
            stubs.append('M').append(point(119.9D, position))
                    .append('L').append(point(124.0D, position));
            arms.append('M').append(point(140.0D, position))
                    .append('L').append(point(164.4D, position));
            // Nodes and their glow beds use radius 117, the same as the track ring, so each node
            // sits on that ring.
            nodes.append(diamond(117.0D, position, 2.1D, 2.1D));
            tips.append(diamond(166.6D, position, 2.2D, 1.5D));
            node_beds.append(dot(117.0D, position, 2.8D));
        }

        state.set("stubs", "d", stubs.toString());
        state.set("rays", "d", arms.toString());
        state.set("nodes", "d", nodes.toString());
        state.set("tips", "d", tips.toString());
        state.set("nodeGlow", "d", node_beds.toString());

        var guard_arc = arc(117.0D, guard_half_degrees);
        var main_arc = arc(152.0D, guard_arc_degrees);

        // Every selection shape is centred on 0 degrees and spans plus and minus the half-widths
        // computed above.
        state.set("selBeam", "d", wedge(
                109.5D,
                151.0D,
                guard_half_degrees));
        state.set("selTrackGlow", "d", guard_arc);
        state.set("selTrackA", "d", guard_arc);
        state.set("selTrackB", "d", guard_arc);
        state.set("selMainGlow", "d", main_arc);
        state.set("selMain", "d", main_arc);
        state.set("selGuard", "d", arc(
                112.0D,
                guard_arc_degrees - guard_gap_degrees));
        state.set("selBracket", "d", arc(159.5D, arm_half_degrees));
        // Two full circles mark both edges of the selected sector, at minus and plus
        // guard_arc_degrees.
        state.set("selFlares", "d",
                dot(117.0D, -guard_arc_degrees, 2.8D)
                        + dot(117.0D, guard_arc_degrees, 2.8D));
        state.set("hotRim", "d", arc(
                108.0D,
                guard_arc_degrees - guard_gap_degrees - main_gap_degrees));
        return state;
    }

    private static void dashes(
            SvgCanvas.State state,
            String id,
            double radius,
            int count,
            double arc_half_degrees) {
        // Dash length is the circumference scaled by the arc's share of 360 degrees, and the gap
        // fills the rest of one period, so the pattern repeats exactly count times. For brackets
        // with count 4: circumference about 1002.17, arm half 15.75, dash about 87.69 and gap
        // about 162.85.
        var circumference = 2.0D * Math.PI * radius;
        var dash = 2.0D * arc_half_degrees / 360.0D * circumference;
        var gap = circumference / count - dash;
        state.set(id, "stroke-dasharray", number(dash) + " " + number(gap));
        // SVG circle strokes start on the positive x axis; rotating by minus 90 moves the start to
        // the top, and the extra minus half-span centres the first dash on 0 degrees.
        state.set(id, "transform", "rotate(" + number(-90.0D - arc_half_degrees) + ")");
    }

    private static double x(double radius, double degrees) {
        return radius * Math.sin(Math.toRadians(degrees));
    }

    private static double y(double radius, double degrees) {
        return -radius * Math.cos(Math.toRadians(degrees));
    }

    private static String number(double value) {
        // Locale.ROOT keeps the decimal separator a period in every user locale, which SVG path
        // syntax needs.
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static String at(double value_x, double value_y) {
        return number(value_x) + " " + number(value_y);
    }

    private static String point(double radius, double degrees) {
        return at(x(radius, degrees), y(radius, degrees));
    }

    private static String arc(double radius, double half_degrees) {
        // The large-arc flag is set once the span passes 180 degrees; sweep flag 1 draws clockwise
        // from minus to plus half_degrees.
        var large = half_degrees > 90.0D ? 1 : 0;
        return "M" + point(radius, -half_degrees)
                + "A" + number(radius) + " " + number(radius) + " 0 " + large + " 1 "
                + point(radius, half_degrees);
    }

    /**
     * Draws the outer arc clockwise, a line inward, and the inner arc back with sweep 0, then
     * closes the path, giving an annular sector.
     */
    private static String wedge(double inner, double outer, double half_degrees) {
        var large = half_degrees > 90.0D ? 1 : 0;
        return "M" + point(outer, -half_degrees)
                + "A" + number(outer) + " " + number(outer) + " 0 " + large + " 1 "
                + point(outer, half_degrees)
                + "L" + point(inner, half_degrees)
                + "A" + number(inner) + " " + number(inner) + " 0 " + large + " 0 "
                + point(inner, -half_degrees)
                + "Z";
    }

    private static String diamond(
            double radius,
            double degrees,
            double along,
            double across) {
        // direction is the outward radial unit vector and normal is the clockwise tangent, so
        // along stretches the diamond radially and across stretches it sideways.
        var angle = Math.toRadians(degrees);
        var direction_x = Math.sin(angle);
        var direction_y = -Math.cos(angle);
        var normal_x = Math.cos(angle);
        var normal_y = Math.sin(angle);
        var center_x = x(radius, degrees);
        var center_y = y(radius, degrees);
        return "M" + at(center_x + direction_x * along, center_y + direction_y * along)
                + "L" + at(center_x + normal_x * across, center_y + normal_y * across)
                + "L" + at(center_x - direction_x * along, center_y - direction_y * along)
                + "L" + at(center_x - normal_x * across, center_y - normal_y * across)
                + "Z";
    }

    /**
     * Draws a full circle of radius size from two half-circle arcs, because a single SVG arc that
     * ends where it starts draws nothing.
     */
    private static String dot(double radius, double degrees, double size) {
        var center_x = x(radius, degrees);
        var center_y = y(radius, degrees);
        var value = number(size);
        return "M" + at(center_x - size, center_y)
                + "A" + value + " " + value + " 0 1 0 " + at(center_x + size, center_y)
                + "A" + value + " " + value + " 0 1 0 " + at(center_x - size, center_y) + "Z";
    }

}
