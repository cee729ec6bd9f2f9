/*
 * Draws one three-dimensional landmark model behind the title screen for the route that
 * AbyssJourney reports, using a single shared SceneMeshRenderer. reload closes the old renderer
 * and models and rebuilds the model map. background runs once per frame: it resets the renderer,
 * places and projects a model, and records opacity, the rendered id, the screen anchor and the
 * optional pour box. foreground, reflectionStrength and fallbackReflection only read what the last
 * background call left behind, so they must run after it within the same frame. All state is
 * static and shared by every caller.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.title.TitleLayout;
import com.chad.tensuramainmenu.client.title.TitleSceneModels;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.SceneMeshRenderer;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** The title screen's three-dimensional stage. */
public final class TitleScenery
{
    /**
     * Translation key that takes the scene id and its localized name as its two arguments (see
     * label).
     */
    public static final String CHOICE_KEY = "tensura_mainmenu.frontend.scenery.choice";
    /**
     * The one renderer every scene draws through. reload closes it, and background clears it at
     * the start of each frame.
     */
    private static final SceneMeshRenderer RENDERER = new SceneMeshRenderer();
    /**
     * Scene models keyed by id such as "O1". reload closes every model before it replaces the
     * whole map.
     */
    private static Map<String, SceneMeshRenderer.Model> models = Map.of();
    /**
     * Crossfade state per route, created on first use and emptied by reload.
     */
    private static final Map<AbyssRoute, Change> CHANGES = new EnumMap<>(AbyssRoute.class);
    private static float parallaxX;

    /**
     * Remembers the current and previous choice and the Motion.now time of the last switch. The
     * constructor sets both choices equal, so a new entry starts with no fade.
     */
    private static final class Change
    {
        int current;
        int previous;
        long at;
        Change(int c) { current = previous = c; }
    }

    private static float parallaxY;
    /**
     * Opacity of the last background frame. foreground and reflectionStrength read it, and it is 0
     * whenever that frame drew nothing.
     */
    private static float opacity;
    /**
     * Id of the scene whose render last reported ready, or "" when none did.
     */
    private static String rendered = "";

    private TitleScenery() {}

    /** Close the old models and rebuild the scene set. */
    public static void reload(ResourceManager ignored)
    {
        // Closes the old models before the map is rebuilt. Clearing CHANGES and zeroing opacity
        // keeps a stale fade or composite from showing until the next background call.
        for (var model : models.values()) model.close();
        SystemSceneModels.clear();
        RENDERER.close();
        models = TitleSceneModels.build();
        CHANGES.clear();
        rendered = "";
        opacity = 0.0F;
    }

    /**
     * Returns a snapshot, so later reloads do not change a set already handed out.
     */
    public static Set<String> ids() { return Set.copyOf(models.keySet()); }
    public static int geometryTriangles(String id) {
        // Unknown ids count as 0 triangles.
        var model = models.get(id); return model == null ? 0 : model.triangles();
    }
    public static int renderedTriangles() { return RENDERER.triangles(); }
    public static String renderedId() { return rendered; }

    /** Screen position of the most recent scene's anchor. */
    private static float[] anchor, water;

    /**
     * Returns a copy, or null when the last background call set no anchor.
     */
    public static float[] anchor() { return anchor == null ? null : anchor.clone(); }
    /** Screen box and water values for the pour, or {@code null} when nothing pours. */
    public static float[] water() { return water == null ? null : water.clone(); }

    public static boolean hasScene(AbyssRoute route) { return config(route) != null; }
    /**
     * Builds an id from the route letter and the choice clamped to 1..3. For example, SETTINGS
     * with 5 gives "O3" and MODS with 0 gives "A1". Other routes have an empty prefix and get only
     * the digit.
     */
    public static String id(AbyssRoute route, int choice)
    {
        String prefix = switch (route)
        {
            case SERVERS -> "M";
            case REALMS -> "R";
            case MODS -> "A";
            case SETTINGS -> "O";
            default -> "";
        };
        return prefix + Math.clamp(choice, 1, 3);
    }

    /**
     * Gives 0 for routes without a config option; otherwise the stored value clamped to 1..3.
     */
    public static int choice(AbyssRoute route)
    {
        var option = config(route);
        return option == null ? 0
            : Math.clamp(InterfaceClientConfig.get(option), 1, 3);
    }

    /**
     * For example, SETTINGS with choice 2 formats CHOICE_KEY with "O2" and the translation of
     * "tensura_mainmenu.frontend.scenery.o2".
     */
    public static Component label(AbyssRoute route)
    {
        String id = id(route, choice(route));
        return Component.translatable(CHOICE_KEY, id,
            Component.translatable("tensura_mainmenu.frontend.scenery." + id.toLowerCase(Locale.ROOT)));
    }

    /**
     * Does nothing for routes without an option. The value is saved only when the clamped choice
     * differs from the stored one.
     */
    public static void choose(AbyssRoute route, int choice)
    {
        var option = config(route);
        if (option == null) return;
        int clamped = Math.clamp(choice, 1, 3);
        if (InterfaceClientConfig.get(option) == clamped) return;
        option.set(clamped);
        option.save();
    }

    /**
     * Maps each route to its scene option. A null result means the route has no scene, which is
     * what hasScene checks.
     */
    private static ModConfigSpec.IntValue config(AbyssRoute route)
    {
        return switch (route)
        {
            case SERVERS -> InterfaceClientConfig.TITLE_MULTIPLAYER_SCENE;
            case REALMS -> InterfaceClientConfig.TITLE_REALMS_SCENE;
            case MODS -> InterfaceClientConfig.TITLE_MODS_SCENE;
            case SETTINGS -> InterfaceClientConfig.TITLE_OPTIONS_SCENE;
            default -> null;
        };
    }

    /** Camera parallax input, zeroed under reduced motion. */
    public static void cameraInput(float x, float y)
    {
        // Both axes are read again on every call, so turning reduced motion on zeroes the parallax
        // on the next input.
        parallaxX = Motion.reduced() ? 0.0F : x;
        parallaxY = Motion.reduced() ? 0.0F : y;
    }

    public static void background(GuiGraphics graphics, TitleLayout layout, float effectAlpha)
    {
        // Resets everything first, so an early return leaves no opacity, id, anchor or pour box
        // from the previous frame for foreground to use.
        RENDERER.clear(); opacity = 0.0F; rendered = "";
        anchor = null; water = null;
        var route = AbyssJourney.landmarkRoute();
        // The landmark weight acts as a gate, not a scale: a weight of 0.002 or below gives 0,
        // anything above it passes effectAlpha through unchanged.
        float landmarkAlpha = effectAlpha
            * (AbyssJourney.landmarkWeight() > 0.002F ? 1.0F : 0.0F);
        if (!FrontendTheme.active() && route == AbyssRoute.HOME) return;
        if (!hasScene(route) || landmarkAlpha < 0.003F) return;
        if (route == AbyssRoute.SERVERS || route == AbyssRoute.MODS
            || route == AbyssRoute.SETTINGS || route == AbyssRoute.REALMS)
        {
            // Asks SystemSceneModels for the route's framing, passing in the "O1" model. A frame
            // without a model draws nothing.
            var view = SystemSceneModels.frame(route, models.get("O1"));
            if (view.model() == null) return;
            opacity = landmarkAlpha;
            // The focal length grows with the layout's base unit, for example 960 at base unit 1.
            float focal = 960.0F * layout.baseUnit();
            float depth = view.distance();
            // Turns a screen x at the fraction view.center() into a sideways world offset at
            // distance depth, using similar triangles. For example, width 1920, center 0.25, depth
            // 20 and focal 960 give (480 − 960) × 20 / 960 = −10.
            float horizontal = (layout.width() * view.center()
                - layout.width() / 2.0F) * depth / focal;
            float cosine = (float) Math.cos(route.camera.yaw());
            float sine = (float) Math.sin(route.camera.yaw());
            float height = SystemSceneModels.height(route) * view.scale();
            // Rotates the (sideways, forward) offset by the route camera's yaw to get world x and
            // z.
            float x = route.camera.x() + cosine * horizontal + sine * depth;
            float z = route.camera.z() - sine * horizontal + cosine * depth;
            var matrix = new Matrix4f().translate(x, 0.0F, z)
                .rotateY(route.camera.yaw())
                .scale(view.scale());
            // Draw matrix lowered by landmarkSink × (height + 1), so a sink of 1 puts the whole
            // model one unit below the ground. The unlowered matrix is still used for the anchor
            // and the pour box.
            var sunk = new Matrix4f().translate(x, -AbyssJourney.landmarkSink()
                    * (height + 1.0F), z)
                .rotateY(route.camera.yaw()).scale(view.scale());
            // Eye height is 3.05 for SETTINGS and 1.65 otherwise. This path applies no parallax.
            var projection = new SceneMeshRenderer.Camera(layout.camera().x(),
                route == AbyssRoute.SETTINGS ? 3.05F : 1.65F,
                layout.camera().z(), layout.camera().yaw(), focal,
                layout.horizon(), layout.width(), layout.height());
            SystemSceneModels.projected(projection, matrix);
            // The anchor is "O1"'s anchor point for SETTINGS and the point five units above the
            // origin for the other routes, both projected through the unlowered matrix.
            anchor = projection.project(matrix.transformPosition(route == AbyssRoute.SETTINGS
                ? TitleSceneModels.anchor("O1") : new Vector3f(0.0F, 5.0F, 0.0F)));
            // Needle angle on the attunement page, 0 when the realm screen reports unavailable,
            // and NaN in every other case.
            float halo = route == AbyssRoute.SETTINGS
                && SystemMenus.page() instanceof SystemMenus.Attunement tuning
                ? tuning.needleAngle() : route == AbyssRoute.REALMS
                && RealmMenuSkin.unavailable(AbyssJourney.renderingScreen())
                ? 0.0F : Float.NaN;
            // Indices 1 and 2 feed the renderer. All three values later go into pourBox.
            float[] landmarkWater = AbyssJourney.landmarkWater();
            RENDERER.water(landmarkWater[1], landmarkWater[2], height);
            RENDERER.gains(gains(route));
            // The flash term raises the brightness argument from 0.65 up to 2.05 at full flash.
            // Labels are dropped once the sink passes 0.02.
            RENDERER.render(graphics, projection, view.model(), sunk,
                Motion.reduced() ? 0.0F : Motion.seconds(),
                0.65F + 1.4F * AbyssJourney.landmarkFlash(), halo,
                view.poses(), AbyssJourney.landmarkSink() > 0.02F ? List.of()
                    : view.labels());
            // Gains and water are reset after drawing, so the next render does not inherit them.
            RENDERER.gains(null); RENDERER.water(0.0F, 0.0F, height);
            // The id and pour box are kept only when the renderer reports ready. Otherwise the
            // anchor is dropped and water stays null.
            if (RENDERER.ready())
            {
                rendered = route == AbyssRoute.MODS ? "A_SYSTEM"
                    : route == AbyssRoute.SERVERS ? "M_SYSTEM"
                    : route == AbyssRoute.REALMS ? "R_SANCTUARY" : "O1";
                water = pourBox(projection, matrix,
                    SystemSceneModels.bounds(route), landmarkWater);
            }
            else anchor = null;
            return;
        }
        int choice = choice(route);
        // The first sighting of a route stores its current choice with no fade. A later change
        // moves current into previous and stamps the time.
        var change = CHANGES.computeIfAbsent(route, key -> new Change(choice));
        if (change.current != choice)
        {
            change.previous = change.current;
            change.current = choice;
            change.at = Motion.now();
        }
        // Fade progress eases over 260 Motion.now units. Reduced motion jumps straight to 1.
        float progress = Motion.reduced() ? 1.0F
            : AbyssJourney.ease((Motion.now() - change.at) / 260.0F);
        // Over the first half of the fade the old choice shows, and after that the new one.
        // Opacity |2p − 1| falls to 0 at the swap and rises again: at p = 0.25 it is 0.5 on the
        // previous scene, and at p = 0.75 it is 0.5 on the current one.
        int selected = change.previous != change.current && progress < 0.5F
            ? change.previous : change.current;
        opacity = landmarkAlpha
            * (change.previous == change.current ? 1.0F
                : Math.abs(progress * 2.0F - 1.0F));
        if (opacity < 0.003F) return;
        String id = id(route, selected);
        var model = models.get(id);
        if (model == null) return;

        float cameraDistance = 26.0F;
        float focal = 960.0F * layout.baseUnit();
        // Fixed framing: distance 26 and a screen x at 19% of the width, converted the same way as
        // in the system path.
        float cameraHorizontal = (layout.width() * 0.19F - layout.width() / 2.0F)
            * cameraDistance / focal;
        float cosine = (float) Math.cos(route.camera.yaw());
        float sine = (float) Math.sin(route.camera.yaw());

        float x = route.camera.x() + cosine * cameraHorizontal + sine * cameraDistance;
        float z = route.camera.z() - sine * cameraHorizontal + cosine * cameraDistance;
        // Adds a 0.18 radian turn on top of the route camera yaw.
        var matrix = new Matrix4f().translate(x, 0.0F, z)
            .rotateY(route.camera.yaw() + 0.18F);
        float cameraSine = (float) Math.sin(layout.camera().yaw());
        float cameraCosine = (float) Math.cos(layout.camera().yaw());
        // Parallax slides the eye along the camera's sideways axis by 0.36 per unit of x and
        // raises it by 0.12 per unit of y above 1.65.
        var cameraPose = new SceneMeshRenderer.Camera(
            layout.camera().x() + cameraCosine * parallaxX * 0.36F,
            1.65F + parallaxY * 0.12F,
            layout.camera().z() + -cameraSine * parallaxX * 0.36F,
            layout.camera().yaw(), focal, layout.horizon(), layout.width(), layout.height());
        anchor = cameraPose.project(
            matrix.transformPosition(TitleSceneModels.anchor(id)));
        // Only "O1" gets a dial angle. Other ids pass NaN.
        RENDERER.render(graphics, cameraPose, model, matrix,
            Motion.reduced() ? 0.0F : Motion.seconds(), DestinationMenus.emphasis(),
            id.equals("O1") ? DestinationMenus.dialAngle() : Float.NaN);
        if (RENDERER.ready()) rendered = id; else anchor = null;
    }

    /**
     * On the attunement page this returns eight gains: the first two are 1, then one per category,
     * with 1.35 for the selected one, 0.85 for the hovered one and 0.32 for the rest (selected
     * wins when both match). An unavailable realm gets four equal values. Every other case gets
     * null.
     */
    private static float[] gains(AbyssRoute route)
    {
        if (route == AbyssRoute.SETTINGS
            && SystemMenus.page() instanceof SystemMenus.Attunement tuning)
        {
            float[] gains = new float[8];
            gains[1] = 1.0F; gains[0] = 1.0F;
            for (int i = 0; i < 6; i++) gains[2 + i] = i == tuning.category()
                ? 1.35F : i == tuning.hovered() ? 0.85F : 0.32F;
            return gains;
        }
        if (route != AbyssRoute.REALMS
            || !RealmMenuSkin.unavailable(AbyssJourney.renderingScreen())) return null;

        float elapsed = AbyssJourney.sinceArrival();
        // Shrinks from 1 to 0.26 over 0.34 s after arrival. A negative elapsed time holds it at 1.
        float shrink = elapsed < 0.0F ? 1.0F : Motion.lerp(
            1.0F, 0.26F, Motion.clamp01(elapsed / 0.34F));
        // Two narrow Gaussian dips, at 0.08 s and 0.19 s. At 0.08 s, slam is about 0.38 and shrink
        // is about 0.83, so open is about 0.31.
        float slam = 1.0F
            - 0.62F * (float) Math.exp(-Math.pow((elapsed - 0.08F) / 0.025F, 2.0))
            - 0.50F * (float) Math.exp(-Math.pow((elapsed - 0.19F) / 0.025F, 2.0));
        float open = shrink * slam;
        return new float[] { open, open, open, open };
    }

    /** Screen-space box around the system model, from its real projection. */
    private static float[] pourBox(SceneMeshRenderer.Camera camera, Matrix4f matrix,
        float[][] bounds, float[] water)
    {
        // No box at all when all three water values are near zero.
        if (water[0] < 0.001F && water[1] < 0.001F && water[2] < 0.001F) return null;
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        // Projects every combination of the listed x, y and z bounds and grows the box around
        // them. Points that project to null are skipped.
        for (float x : bounds[0]) for (float y : bounds[1]) for (float z : bounds[2])
        {
            float[] point = camera.project(matrix.transformPosition(new Vector3f(x, y, z)));
            if (point == null) continue;
            left = Math.min(left, point[0]); top = Math.min(top, point[1]);
            right = Math.max(right, point[0]); bottom = Math.max(bottom, point[1]);
        }
        // The spout is the model's origin.
        float[] spout = camera.project(matrix.transformPosition(new Vector3f()));
        // Also covers the case where no corner projected, since left then stays at MAX_VALUE.
        if (spout == null || right <= left) return null;
        int width = camera.width(), height = camera.height();
        // Layout of the result: box left, top, right, bottom, then spout y, spout x, then the
        // three water values. The box is padded by 12 px, its bottom reaches at least 40 px below
        // the spout, and it is clamped to the screen.
        return new float[] {
            Math.clamp(left - 12.0F, 0.0F, width), Math.clamp(top - 12.0F, 0.0F, height),
            Math.clamp(right + 12.0F, 0.0F, width), Math.clamp(Math.max(bottom, spout[1]) + 40.0F, 0.0F, height),
            spout[1], spout[0], water[0], water[1], water[2]
        };
    }

    public static int reflectionTexture() { return RENDERER.reflectionTexture(); }
    /**
     * Zero unless the last render reported ready.
     */
    public static float reflectionStrength() { return RENDERER.ready() ? opacity : 0.0F; }

    public static void foreground(GuiGraphics graphics, TitleLayout layout, float effectAlpha)
    {
        // Uses the opacity from this frame's background call. The pour takes box entries 0–4 and
        // water entries 6 and 7.
        RENDERER.composite(graphics, layout.width(), layout.height(), opacity);
        if (water != null)
            RENDERER.pour(graphics, water[0], water[1], water[2], water[3], water[4],
                layout.baseUnit(), water[6], water[7], opacity);
    }

    public static void fallbackReflection(GuiGraphics graphics, TitleLayout layout)
    {
        RENDERER.fallbackReflection(graphics, layout.width(), layout.height(),
            layout.horizon(), opacity);
    }
}
