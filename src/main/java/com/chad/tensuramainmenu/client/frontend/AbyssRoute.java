/*
 * Lists the menu destinations. Each one pairs a theme family with a row index, a duration, a
 * camera pose, a bend offset and the place name shown on its page. forFamily maps a screen's
 * family to its route. The Camera values combine componentwise through add and scale and project
 * world points with depth and side.
 */
package com.chad.tensuramainmenu.client.frontend;

public enum AbyssRoute {
    HOME(null, -1, 0L, new Camera(0, 0, 0, 0), new Camera(0, 0, 0, 0), ""),
    WORLDS(FrontendTheme.Family.WORLDS, 0, 1400L, new Camera(-15.333333F, 4.405798F, 0F, 0.025F),
            new Camera(-2F, 1F, 0.04F, 0.025F), "Origin Basin"),
    SERVERS(FrontendTheme.Family.SERVERS, 1, 1550L, new Camera(16F, 5F, 0.18F, 0.16F),
            new Camera(4F, -3F, 0.09F, 0F), "Convergence Gate"),
    REALMS(FrontendTheme.Family.REALMS, 2, 1540L, new Camera(4F, 10F, 0.02F, 0.08F),
            new Camera(0F, 1F, 0F, -0.025F), "Distant Sanctuary"),
    MODS(FrontendTheme.Family.MODS, 3, 1380L, new Camera(-17F, -3F, -0.82F, 0.06F),
            new Camera(-4F, 3F, -0.12F, 0.015F), "Ancient Archive"),
    SETTINGS(FrontendTheme.Family.SETTINGS, 4, 1300L, new Camera(-15.333333F, 4.405798F, 0F, 0.0163F),
            new Camera(0F, 0F, 0F, 0F), "Attunement Circle"),
    EXIT(null, 5, 820L, new Camera(0, -3F, 0F, -0.02F), new Camera(0, 0, 0, 0), "");

    public final FrontendTheme.Family family;
    public final int row;
    public final long duration;
    public final Camera camera;
    public final Camera bend;
    public final String place;

    AbyssRoute(FrontendTheme.Family family, int row, long duration,
               Camera camera, Camera bend, String place) {
        this.family = family;
        this.row = row;
        this.duration = duration;
        this.camera = camera;
        this.bend = bend;
        this.place = place;
    }

    /**
     * Returns the first route whose family equals the argument. A null argument always yields
     * null, so HOME and EXIT, which have no family, are never returned.
     */
    public static AbyssRoute forFamily(FrontendTheme.Family family) {
        for (AbyssRoute route : values()) {
            if (route.family == family && family != null) {
                return route;
            }
        }
        return null;
    }

    /**
     * yaw is fed to sin and cos, so it is in radians. add and scale act on all four components
     * alike.
     */
    public record Camera(float x, float z, float yaw, float lift) {
        public Camera add(Camera other) {
            return new Camera(x + other.x, z + other.z, yaw + other.yaw, lift + other.lift);
        }

        public Camera scale(float factor) {
            return new Camera(x * factor, z * factor, yaw * factor, lift * factor);
        }

        /**
         * Rotates the offset from the camera by yaw to get the distance along the view direction;
         * side gives the perpendicular offset. With yaw 0, depth is worldZ-z and side is worldX-x.
         */
        public float depth(float worldX, float worldZ) {
            return (float) (Math.sin(yaw) * (worldX - x) + Math.cos(yaw) * (worldZ - z));
        }

        public float side(float worldX, float worldZ) {
            return (float) (Math.cos(yaw) * (worldX - x) - Math.sin(yaw) * (worldZ - z));
        }
    }
}
