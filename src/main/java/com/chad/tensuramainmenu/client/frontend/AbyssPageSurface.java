/*
 * Renders each qualifying page screen into an offscreen texture and crossfades between the last
 * two pages. before, on the render Pre event, redirects drawing into one of two texture targets,
 * switching to the other target whenever the screen changes. after, on the Post event, restores
 * the main target, draws the shared world backdrop, then paints the old and new surfaces with
 * complementary alpha. The capturing flag ensures after only runs when a before actually started
 * capturing.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.ui.GuiBlendFrame;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.SceneFx;
import com.chad.tensuramainmenu.client.ui.SpriteBatch;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.opengl.GL11;

/**
 * Captures a full Minecraft page screen in its own surface and crossfades whole
 * surfaces. Native controls and overlays therefore travel as one page.
 */
public final class AbyssPageSurface {
    /**
     * Double buffer indexed by current; VALID marks which targets hold a finished capture.
     */
    private static final TextureTarget[] TARGETS = new TextureTarget[2];
    private static final boolean[] VALID = new boolean[2];
    private static int current;
    private static Screen owner;
    private static boolean capturing;
    /**
     * Motion.now() value at the latest page switch, which marks the start of the crossfade.
     */
    private static long changed;
    private AbyssPageSurface() {}

    /**
     * Clearing owner forces the next before to flip targets and restart the fade. Clearing the
     * valid flags stops a stale surface from being faded out.
     */
    public static void reset() {
        owner = null;
        VALID[0] = VALID[1] = false;
    }

    public static boolean capturing() {
        return capturing;
    }

    public static void before(ScreenEvent.Render.Pre event) {
        if (!AbyssPages.applies(event.getScreen())) return;
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = event.getGuiGraphics();
        // Pending batched drawing is flushed first so it lands on the target that was bound when
        // it was queued, not in the page surface.
        SpriteBatch.flushForImmediate(graphics);
        graphics.flush();
        if (owner != event.getScreen()) {
            owner = event.getScreen();
            // Toggling between 0 and 1 leaves the previous page's capture intact in the other
            // target.
            current = 1 - current;
            changed = Motion.now();
        }
        int width = minecraft.getMainRenderTarget().width;
        int height = minecraft.getMainRenderTarget().height;
        for (int i = 0; i < TARGETS.length; i++) {
            if (TARGETS[i] == null) {
                TARGETS[i] = new TextureTarget(width, height, true, Minecraft.ON_OSX);
                TARGETS[i].setFilterMode(GL11.GL_LINEAR);
            } else if (TARGETS[i].width != width || TARGETS[i].height != height) {
                TARGETS[i].resize(width, height, Minecraft.ON_OSX);
                VALID[i] = false;
            }
        }
        // Clearing to transparent means only the page's own pixels overlay the world drawn later.
        TARGETS[current].setClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        TARGETS[current].clear(Minecraft.ON_OSX);
        TARGETS[current].bindWrite(true);
        capturing = true;
    }

    public static void after(ScreenEvent.Render.Post event) {
        if (!capturing) return;
        GuiGraphics graphics = event.getGuiGraphics();
        // Flushing before rebinding keeps the page's last batched draws inside the captured
        // surface.
        SpriteBatch.flushForImmediate(graphics);
        graphics.flush();
        capturing = false;
        VALID[current] = true;
        Minecraft.getInstance().getMainRenderTarget().bindWrite(true);

        try (GuiBlendFrame ignored = GuiBlendFrame.begin(graphics)) {
            Screen screen = event.getScreen();
            AbyssJourney.world(graphics, screen, screen.width / 2.0F, screen.height / 2.0F);
            AbyssJourney.departureDock(graphics);
            float alpha = AbyssJourney.connected(screen) ? AbyssJourney.pageWeight() : 1.0F;
            DestinationMenus.link(graphics, screen, alpha);
            // Progress is the eased result of elapsed Motion.now() time divided by 190. Reduced
            // motion sets it straight to 1, so only the new page shows.
            float progress = Motion.reduced() ? 1.0F : AbyssJourney.ease((Motion.now() - changed) / 190.0F);
            // The previous surface is drawn first, only while it is valid and the fade is
            // unfinished, so the new page fades in over it.
            if (VALID[1 - current] && progress < 1.0F) {
                paint(graphics, TARGETS[1 - current], screen.width, screen.height, alpha * (1.0F - progress));
            }
            paint(graphics, TARGETS[current], screen.width, screen.height, alpha * progress);
        }
    }

    private static void paint(GuiGraphics graphics, TextureTarget target, int width, int height, float alpha) {
        if (target == null || alpha < 0.002F) return;
        // A surface sinks 12 pixels at zero alpha and sits flush at full alpha; nearly invisible
        // surfaces are skipped.
        float sink = (1.0F - alpha) * 12.0F;
        SceneFx.image(graphics, target.getColorTextureId(), 0.0F, sink, width, height, alpha);
    }

    /** Paints the current page surface for a departure. */
    public static void departure(GuiGraphics graphics, int width, int height, float alpha) {
        // Does nothing until a capture has completed into the current target.
        if (VALID[current]) paint(graphics, TARGETS[current], width, height, alpha);
    }
}
