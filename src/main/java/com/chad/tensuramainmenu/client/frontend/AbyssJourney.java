/*
 * Drives a camera journey between the custom title screen and its themed child pages while no
 * world is loaded. Screen-opening events record each child page with a route and start a move. A
 * move sets a Hermite camera spline and a 0..1 position that runs toward 1 going out to a page and
 * toward 0 coming back. All state is static and shared (home screen, page map, route, spline
 * terms), so every renderer reads the same clock through camera() and position(). Weight and water
 * methods turn that position and elapsed time into fades, sinks and pulses, and input handlers
 * block clicks, scrolls and keys other than Escape during a move.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.title.LakeScene;
import com.chad.tensuramainmenu.client.title.TempestTitleScreen;
import com.chad.tensuramainmenu.client.title.TitleLayout;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.mojang.blaze3d.platform.Window;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class AbyssJourney {
    /**
     * Weak keys let closed pages drop out without explicit removal; each themed child page maps to
     * the route it was reached by.
     */
    private static final Map<Screen, AbyssRoute> PAGES = new WeakHashMap<>();
    private static TempestTitleScreen home;
    private static AbyssRoute route = AbyssRoute.HOME;
    /**
     * Spline terms: from and to are the end cameras, velocity is the start tangent per millisecond
     * carried over from the previous move, and bend is an offset that peaks mid-move; all start at
     * the home camera.
     */
    private static AbyssRoute.Camera from = AbyssRoute.HOME.camera, to = from, velocity = from, bend = from;
    /**
     * Times are in Motion.now() units, with duration in milliseconds (seconds() divides by 1000);
     * p0 to p1 is the position range of the current move; departure caps the page fade on a
     * return.
     */
    private static long started; private static long duration = 1150; private static float p0, p1, departure = 1f;

    private AbyssJourney() {}

    public static void attach(TempestTitleScreen screen) {
        // Repeated per-frame calls from the same screen are no-ops; only a new title screen
        // instance resets the journey.
        if (home == screen) return;
        resetHome(screen);
    }

    private static void resetHome(TempestTitleScreen screen) {
        // Puts camera, route and position back at rest on HOME and clears pages, side menus and
        // the page surface, so a fresh title carries no leftover pages.
        home = screen; PAGES.clear(); route = AbyssRoute.HOME; from = to = velocity = bend = AbyssRoute.HOME.camera;
        SystemMenus.reset();
        p0 = p1 = 0f; started = Motion.now(); AbyssPageSurface.reset();
    }

    public static void opening(ScreenEvent.Opening event) {
        Screen next = event.getNewScreen(), current = event.getCurrentScreen();
        if (next instanceof TempestTitleScreen screen) {
            // A different title instance resets; the same title reopened from a recorded page
            // flies back along the current route; reopened from any other screen but itself, it
            // snaps home.
            if (screen != home) attach(screen);
            else if (PAGES.containsKey(current)) move(route, false);
            else if (current != screen) resetHome(screen);
            return;
        }
        if (next instanceof AbyssExitScreen) {
            move(AbyssRoute.EXIT, true);
            return;
        }
        if (next != null && home != null && Minecraft.getInstance().level == null && FrontendTheme.themed(next)) {
            // Pages opened from home take their family's route; pages opened from another page
            // inherit that page's route, or null if the parent was never recorded.
            AbyssRoute destination = current == home ? AbyssRoute.forFamily(FrontendTheme.family(next)) : PAGES.get(current);
            String type = next.getClass().getName();
            if (type.contains("LevelLoading")
                    || type.contains("ReceivingLevel")
                    || type.startsWith("com.chad.tensuramainmenu.client.rebirth")
                    || type.startsWith("com.chad.tensuramainmenu.client.frontend.LeavingWorld")) {
                destination = null; // loading and leaving screens never become child pages
            }
            if (destination != null) {
                PAGES.put(next, destination);
                // Only a page opened straight from home moves the camera; nested pages share the
                // view already reached.
                if (current == home) move(destination, true);
            }
            return;
        }
        // Leaving the menu: no screen, the vanilla title, or a loaded world resets the journey.
        if (next == null || next instanceof TitleScreen || Minecraft.getInstance().level != null) {
            // Unlike resetHome, this also drops the home screen, so connected() stays false until
            // a title attaches again.
            home = null; PAGES.clear(); route = AbyssRoute.HOME; from = to = velocity = bend = AbyssRoute.HOME.camera;
            p0 = p1 = 0f;
        }
    }

    /**
     * Normalized move progress 0..1, with Math.max guarding a zero duration; e.g. 575 ms into an
     * 1150 ms move gives 0.5.
     */
    private static float elapsed() { return Math.clamp((float) (Motion.now() - started) / Math.max(1, duration), 0f, 1f); }
    private static AbyssRoute.Camera sample(float x) {
        // Cubic Hermite from from to to, with start tangent velocity (per ms, hence times
        // duration) and zero end tangent, plus bend weighted by 16x²(1-x)², which is 0 at both
        // ends and exactly 1 at x = 0.5.
        float x2=x*x, x3=x2*x; float h00=2*x3-3*x2+1, h10=x3-2*x2+x, h01=-2*x3+3*x2,
                arc=16f*x2*(1-x)*(1-x);
        return from.scale(h00).add(velocity.scale(h10*duration)).add(to.scale(h01)).add(bend.scale(arc));
    }
    private static AbyssRoute.Camera derivative(float x) {
        // Time derivative of sample(); seeds the next move's starting velocity.
        float h00=6*x*x-6*x, h10=3*x*x-4*x+1, h01=-6*x*x+6*x,
                arc=32f*x*(1-x)*(1-2*x);
        // Each basis derivative is divided by duration to turn change per progress into change per
        // ms; in the velocity term duration cancels out.
        return from.scale(h00/duration).add(velocity.scale(h10)).add(to.scale(h01/duration)).add(bend.scale(arc/duration));
    }

    private static void move(AbyssRoute destination, boolean outbound) {
        // Camera, tangent and settled state are read before any field changes, so the new spline
        // starts exactly where the old one was and at its speed.
        AbyssRoute.Camera current = camera(), incoming = Motion.reduced() ? AbyssRoute.HOME.camera : derivative(elapsed());
        // A return freezes the page's current reveal in departure, so pageWeight() can only fade
        // down from it.
        float pos = position(); departure = outbound ? 1f : pageWeight();
        boolean settled = elapsed() >= 1f; route = destination; from = current;
        to = outbound ? destination.camera : AbyssRoute.HOME.camera;
        // A return that interrupts an unfinished move uses the home bend instead of the
        // destination's.
        velocity = incoming; bend = !outbound && !settled ? AbyssRoute.HOME.bend : destination.bend;
        p0 = pos; p1 = outbound ? 1f : 0f; duration = destination.duration; started = Motion.now();
        // Reduced motion collapses the spline and backdates started by one duration, so elapsed()
        // is already 1 and the move ends at once.
        if (Motion.reduced()) { from = to; velocity = bend = AbyssRoute.HOME.camera; p0 = p1; started -= duration; }
    }

    public static AbyssRoute.Camera camera() {
        // With reduced motion every read forces the finished state, so later elapsed() and
        // moving() calls see a settled move.
        if (Motion.reduced()) { from = to; velocity = bend = AbyssRoute.HOME.camera; started = Motion.now() - duration; p0=p1; return to; }
        return sample(elapsed());
    }

    public static float position() {
        if (Motion.reduced()) { camera(); return p1; }
        return Motion.lerp(p0, p1, ease(elapsed()));
    }

    /**
     * Quintic smootherstep 6t⁵-15t⁴+10t³, with zero slope and curvature at both ends; ease(0.5) =
     * 0.5.
     */
    public static float ease(float x) {
        float t = Motion.clamp01(x);
        return t * t * t * (t * (t * 6f - 15f) + 10f);
    }

    public static boolean connected(Screen screen) {
        // The && binds tighter than ||: the home screen, a recorded page that is still themed, or
        // the exit screen count; nothing counts once a world is loaded or while no home is
        // attached.
        return home != null && Minecraft.getInstance().level == null && (screen == home
                || PAGES.containsKey(screen) && FrontendTheme.themed(screen)
                || screen instanceof AbyssExitScreen);
    }

    /** True while the camera is crossing between routes. */
    public static boolean moving() {
        // A move whose endpoints and positions are equal is never reported as moving, even before
        // its time runs out.
        return !Motion.reduced() && elapsed() < 1f && (p0 != p1 || !from.equals(to));
    }

    public static AbyssRoute route(Screen screen) {
        // A route recorded for the page wins; otherwise the route of the screen's family.
        AbyssRoute physical = PAGES.get(screen);
        return physical != null ? physical : AbyssRoute.forFamily(FrontendTheme.family(screen));
    }

    public static AbyssRoute currentRoute() { return route; }

    /**
     * Route whose landmark the current screen shows. The title and exit screens show the
     * route being left while a departure is still running, otherwise HOME.
     */
    public static AbyssRoute landmarkRoute() {
        Screen screen = renderingScreen();
        if (screen == null || Minecraft.getInstance().level != null) return AbyssRoute.HOME;
        if (screen instanceof TempestTitleScreen || screen instanceof AbyssExitScreen) {
            return leavingPlace() ? route : AbyssRoute.HOME;
        }
        AbyssRoute scene = route(screen);
        return scene == null ? AbyssRoute.HOME : scene;
    }

    public static float landmarkWeight() {
        if (landmarkRoute() == AbyssRoute.HOME) return 0f;
        // Off the journey the landmark is drawn at full weight; on it, the weight is the inverse
        // of landmarkSink.
        return connected(renderingScreen()) || leavingPlace()
                ? Motion.clamp01(1f - landmarkSink())
                : 1f;
    }

    /**
     * A place is a non-HOME route with a family, reached from an attached home; family-less routes
     * get no landmark motion.
     */
    private static boolean place() { return route != AbyssRoute.HOME && route.family != null && home != null; }
    private static boolean entering() { return place() && p1 == 1f; }
    /**
     * entering means the current move heads out (p1 is 1); leavingPlace means a return toward home
     * is still running.
     */
    private static boolean leavingPlace() { return place() && p1 == 0f && !Motion.reduced() && elapsed() < 1f; }
    private static float since() { return Math.max(0f, (Motion.now() - started) / 1000f); }
    private static float seconds() { return duration / 1000f; }

    /** Falling curve from 1 to 0 with a small dip of depth {@code swell} near the end. */
    public static float afloat(float u, float swell) {
        float x = Motion.clamp01(u);
        // Worked values: u = 0 gives 1 and u = 1 gives 0; heave is nonzero only above 0.68, and at
        // u = 0.84 rise is about 0.230, cubed 0.012, minus a full heave of swell 0.03, which gives
        // about -0.018 before the curve settles at 0.
        float rise = 1f - x * (float) Math.sqrt(x);
        float heave = (float) Math.sin(Math.PI * Motion.clamp01((x - 0.68f) / 0.32f));
        return rise * rise * rise - swell * heave * heave;
    }

    /**
     * Maps position 0.28..1 to 0..1, so the landmark waits out the first 28% of the outbound
     * position.
     */
    private static float rising() { return Motion.clamp01((position() - 0.28f) / 0.72f); }

    /** Cubic ramp. */
    private static float sinking() { float x = Motion.clamp01((1f - position()) / 0.55f); return x * x * x; }

    public static float landmarkSink() {
        if (!place()) return 0f;
        // Reduced motion jumps to the end state: the landmark is shown when out and sunk
        // otherwise.
        if (Motion.reduced()) return p1 == 1f ? 0f : 1f;
        // Going out, the sink falls from 1 to 0 with a slight overshoot; coming back, it rises as
        // the cube of (1 - position) / 0.55 and reaches 1 at position 0.45.
        return entering() ? afloat(rising(), 0.03f) : sinking();
    }

    public static float titleSink() {
        if (!place() || Motion.reduced()) return place() && p1 == 1f ? 1f : 0f;
        // Going out, the title is fully sunk once position reaches 0.40; e.g. position 0.20 gives
        // 0.5³ = 0.125.
        if (entering()) { float x = Motion.clamp01(position() / 0.40f); return x * x * x; }
        // Coming back, the title stays sunk until position drops below 0.55, then floats up to 0
        // with a small overshoot.
        return afloat(Motion.clamp01((0.55f - position()) / 0.55f), 0.028455285f);
    }

    /** Gaussian pulse while entering, peaking as the landmark rise nears its end. */
    public static float landmarkFlash() {
        if (!entering() || Motion.reduced()) return 0f;
        // Peaks at 1 when rising() is 0.86; at 0.79 or 0.93 it is e⁻¹, about 0.37.
        return (float) Math.exp(-Math.pow((rising() - 0.86f) / 0.07f, 2.0));
    }

    /** Negative while the crossing is still traveling; 0 = crest; positive = settle into rest. */
    public static float sinceArrival() {
        // 99 is a far-past value returned for anything but an outbound move, so callers see it as
        // long settled.
        return entering() ? since() - seconds() * 0.90f : 99f;
    }

    /** Landmark water weights: {cliff, shore, crest}. */
    public static float[] landmarkWater() {
        if (!place() || Motion.reduced()) return new float[3];
        // This local duration shadows the field and is in seconds, like age.
        float age = since(), duration = seconds();
        if (entering()) {
            float u = rising();
            // Cliff water fades out from 75% of the move's length over 2.8 s, squared for a faster
            // tail.
            float leave = 1f - smooth(duration * 0.75f, duration * 0.75f + 2.8f, age);
            float cliff = smooth(0.02f, 0.20f, u) * leave * leave;
            // Shore and crest start with the rise, then die out 2.6 s and 1.4 s after the move's
            // end.
            float shore = smooth(0.02f, 0.25f, u)
                    * (float) Math.pow(1f - Motion.clamp01((age - duration) / 2.6f), 1.5);
            float crest = smooth(0.02f, 0.15f, u) * (1f - Motion.clamp01((age - duration) / 1.4f));
            return new float[]{cliff, shore, crest};
        }
        float s = sinking();
        // Coming back, only the crest shows: it rises over the first 10% of the sink and fades
        // over the last 15%.
        return new float[]{0f, 0f, smooth(0f, 0.10f, s) * (1f - smooth(0.85f, 1f, s))};
    }

    public static float[] titleWater() {
        // Four zeros when idle; otherwise three weights followed by a time in seconds.
        if (!place() || Motion.reduced()) return new float[4];
        float age = since(), duration = seconds(), p = position();
        if (entering()) {
            // Going out, only the third entry is used: it peaks at 0.55, is fully on from position
            // 0.08 and is gone by 0.50.
            float emerge = 0.55f * smooth(0.0f, 0.08f, p) * (1f - smooth(0.30f, 0.50f, p));
            return new float[]{0f, 0f, emerge, age};
        }
        float u = Motion.clamp01((0.55f - p) / 0.55f);
        float leave = 1f - smooth(duration * 0.90f, duration * 0.90f + 2.4f, age);
        float cliff = smooth(0.05f, 0.20f, u) * leave * leave;
        float shore = smooth(0.05f, 0.25f, u)
                * (float) Math.pow(1f - Motion.clamp01((age - duration) / 2.4f), 1.5);
        // The third entry repeats cliff, and the time is shifted so it reaches 0 at 55% of the
        // move's duration.
        return new float[]{cliff, shore, cliff, age - duration * 0.55f};
    }

    /** Smoothstep. */
    private static float smooth(float a, float b, float x) {
        // Returns 0 below a and 1 above b; e.g. smooth(0, 0.10, 0.05) = 0.5.
        float t = Motion.clamp01((x - a) / (b - a));
        return t * t * (3f - 2f * t);
    }

    /**
     * Falls back to the open screen when no home is attached.
     */
    public static Screen clockPage() { return home != null ? home : Minecraft.getInstance().screen; }
    public static Screen renderingScreen() { return Minecraft.getInstance().screen; }

    public static float pageWeight() {
        // Pages reveal only in the last 30% of position; position 0.85 gives ease(0.5) = 0.5.
        float reveal = ease((position() - 0.70f) / 0.30f);
        // On the way back the reveal is capped by departure, so a page that was half shown never
        // brightens again.
        return p1 == 0f ? Math.min(reveal, departure) : reveal;
    }

    // Same weight as pageWeight().
    public static float settingsWeight() { return pageWeight(); }
    /**
     * Home fades out over the first 58% of position.
     */
    public static float homeWeight() { return 1f - ease(position() / 0.58f); }
    /**
     * AbyssExitScreen stops the client when this reaches 1.
     */
    public static float exitWeight() { return route == AbyssRoute.EXIT ? ease(elapsed()) : 0f; }

    public static void exit(Minecraft minecraft, TempestTitleScreen home) {
        // Reduced motion quits at once; otherwise the exit screen is shown only when
        // LeavingWorld.quit returns false.
        if (Motion.reduced()) minecraft.stop();
        else if (!LeavingWorld.quit(minecraft::stop)) minecraft.setScreen(new AbyssExitScreen(home));
    }

    public static void world(GuiGraphics g, Screen screen, float mx, float my) {
        boolean routeActive = connected(screen), title = screen instanceof TempestTitleScreen;
        // The title draws the home view, the exit screen draws the route being left, and other
        // screens draw their own route, with SETTINGS as the default when none resolves.
        AbyssRoute r = title ? AbyssRoute.HOME : screen instanceof AbyssExitScreen ? route : route(screen);
        if (r == null) r = AbyssRoute.SETTINGS;
        // Off the journey the route's fixed camera is used, with position 0 for the title and 1
        // for pages.
        AbyssRoute.Camera cam = routeActive ? camera() : r.camera;
        float pos = routeActive ? position() : title ? 0f : 1f;
        // The scene fades with the exit move, on top of the home screen's own appearance.
        float appearance = (home != null ? home.appearance() : 1f) * (1f - exitWeight());
        // Landmark scenes take the cursor from the window, scaled to the screen size.
        if (screen != home && TitleScenery.hasScene(landmarkRoute())) {
            Minecraft minecraft = Minecraft.getInstance();
            Window window = minecraft.getWindow();
            // The mouse position is in window pixels; scaling by screen size over window size
            // gives GUI coordinates, and Math.max guards a zero-size window.
            mx = (float) minecraft.mouseHandler.xpos() * screen.width / Math.max(1, window.getScreenWidth());
            my = (float) minecraft.mouseHandler.ypos() * screen.height / Math.max(1, window.getScreenHeight());
        }
        LakeScene.render(g, TitleLayout.view(screen.width, screen.height, cam, pos),
                home != null ? home.sceneSelection() : -1, appearance, mx, my);
    }

    /** Light anchor as fractions of the screen: {wheel x, horizon y}. */
    public static float[] light(Screen screen) {
        boolean routeActive = connected(screen), title = screen instanceof TempestTitleScreen;
        AbyssRoute r = title ? AbyssRoute.HOME : screen instanceof AbyssExitScreen ? route : route(screen);
        if (r == null) r = AbyssRoute.SETTINGS;
        TitleLayout layout = TitleLayout.view(Math.max(1, screen.width), Math.max(1, screen.height),
                routeActive ? camera() : r.camera, routeActive ? position() : title ? 0f : 1f);
        // Fractions of the screen, e.g. a wheel at x 240 on a 480-wide screen gives 0.5.
        return new float[]{layout.wheelX() / Math.max(1, screen.width), layout.horizon() / Math.max(1, screen.height)};
    }

    public static void renderHome(GuiGraphics g, TempestTitleScreen screen, float partial, int buttons, float mx, float my) {
        // Attaching first makes the journey state belong to this screen before anything reads it.
        attach(screen);
        world(g, screen, mx, my);
        AbyssPageSurface.departure(g, screen.width, screen.height, pageWeight());
    }

    public static void renderSettings(GuiGraphics g, Screen screen) {
        // While the page surface is capturing, only the page chrome is drawn, without world or
        // dock.
        if (AbyssPageSurface.capturing()) { AbyssPages.chrome(g, screen); return; }
        // A fixed centre cursor is passed here; world() swaps in the real mouse for landmark
        // scenes.
        world(g, screen, screen.width / 2f, screen.height / 2f);
        departureDock(g);
        if (screen instanceof OptionsScreen options) {
            // Options screens get their own backdrop and layout driven by page weight; other pages
            // get the generic chrome at full weight.
            AbyssOptionsLayout.backdrop(g, options, pageWeight());
            AbyssOptionsLayout.present(options, pageWeight());
        } else AbyssSettingsSkin.pageChrome(g, screen, 1f);
    }

    public static void departureDock(GuiGraphics g) {
        // Skipped once home has almost fully faded, below 0.002.
        if (home != null && homeWeight() > 0.002f) home.renderDepartureDock(g);
    }

    public static void mouse(ScreenEvent.MouseButtonPressed.Pre event) {
        // Clicks on a connected screen are swallowed for the whole move.
        if (connected(event.getScreen()) && moving()) { event.setCanceled(true); return; }
        // A left click in the top-left box (x 12..96, y 6..28) closes the page; the title itself stays.
        if (connected(event.getScreen()) && event.getScreen() != home && event.getButton() == 0
                && event.getMouseX() >= 12 && event.getMouseX() <= 96
                && event.getMouseY() >= 6 && event.getMouseY() <= 28) {
            // The page closes itself, and the click is cancelled so it does not also reach widgets
            // beneath it.
            event.getScreen().onClose(); event.setCanceled(true); }
    }

    public static void key(ScreenEvent.KeyPressed.Pre event) {
        // 256 is GLFW's Escape key code, so Escape still works during a move while every other key
        // is blocked.
        if (connected(event.getScreen()) && moving() && event.getKeyCode() != 256) event.setCanceled(true);
    }

    public static void scroll(ScreenEvent.MouseScrolled.Pre event) {
        if (connected(event.getScreen()) && moving()) event.setCanceled(true);
    }
}
