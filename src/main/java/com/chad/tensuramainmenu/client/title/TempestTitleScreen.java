/*
 * Builds the six title buttons on a TitleLayout, sends each to its own screen, and keeps a
 * selected row that focus handling, hovering and the scene highlight all share. init attaches the
 * screen to AbyssJourney, builds the layout, then creates the buttons in row order; each button
 * reads the current selection through a supplier. renderBackground fades the buttons by
 * AbyssJourney's home weight and hands the highlighted row to renderHome. renderDepartureDock
 * draws the buttons outside the normal render pass. A chord plays once per instance on init, and a
 * quiet ambience repeats from tick.
 */
package com.chad.tensuramainmenu.client.title;

import com.chad.tensuramainmenu.client.frontend.AbyssJourney;
import com.chad.tensuramainmenu.client.ui.GuiBlendFrame;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.mojang.realmsclient.RealmsMainScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.client.gui.ModListScreen;

/**
 * The custom title menu. {@link TitleMenuButton}s provide placement, focus and activation; the scene behind them
 * is drawn by {@link AbyssJourney}. The selected row drives the scene's highlight.
 */
public final class TempestTitleScreen extends Screen
{
    private TitleLayout layout;
    /** Fallback for initial focus when the selected button is missing or inactive. */
    private TitleMenuButton firstButton;
    /**
     * Indexed by row; entries stay null until init fills them, which is why every reader checks
     * for null.
     */
    private final TitleMenuButton[] buttons = new TitleMenuButton[TitleLayout.BUTTON_COUNT];
    /**
     * Row of the last active button to take focus, starting at 0; buttons read it live through the
     * supplier given in add.
     */
    private int selected;
    private final long openedAt = Motion.now();
    private boolean chordPlayed;
    /**
     * Zero means the first ambience has not been scheduled yet.
     */
    private long lastAmbientTime = 0;

    public TempestTitleScreen() { super(Component.translatable("narrator.screen.title")); }

    @Override
    protected void init()
    {
        AbyssJourney.attach(this);
        // Must come before the add calls, since every button is built on this layout.
        layout = TitleLayout.fill(width, height);
        firstButton = add(0, "menu.singleplayer",
            () -> minecraft.setScreen(new SelectWorldScreen(this)));
        TitleMenuButton multiplayer = add(1, "menu.multiplayer", this::openMultiplayer);
        TitleMenuButton realms = add(2, "tensura_mainmenu.title.realms",
            () -> minecraft.setScreen(new RealmsMainScreen(this)));
        add(3, "fml.menu.mods",
            () -> minecraft.setScreen(new ModListScreen(this)));
        add(4, "menu.options",
            () -> minecraft.setScreen(new OptionsScreen(this, minecraft.options)));
        add(5, "menu.quit", () -> AbyssJourney.exit(minecraft, this));

        // honour offline mode the way the vanilla title does
        multiplayer.active = minecraft.allowsMultiplayer();
        realms.active = minecraft.allowsMultiplayer();

        // a faint chord the first time the screen is initialised
        if(!chordPlayed && minecraft != null)
        {
            // Set before playing, so a failing sound call is not retried when init runs again on
            // resize.
            chordPlayed = true;
            try
            {
                minecraft.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.BEACON_ACTIVATE, 0.82f, 0.45f));
            }
            catch(Throwable ignored) {}
        }
    }

    @Override
    public void tick()
    {
        super.tick();
        // Occasional faint underwater ambience
        long now = Motion.now();
        // The first tick sets the mark 4000 ahead, so the first ambience plays once now passes it
        // by 14000, 18000 after that tick; each later one comes 14000 after the last.
        if(lastAmbientTime == 0) lastAmbientTime = now + 4000;
        else if(now - lastAmbientTime > 14000)
        {
            lastAmbientTime = now;
            if(minecraft != null)
            {
                try
                {
                    minecraft.getSoundManager().play(SimpleSoundInstance
                        .forUI(SoundEvents.AMBIENT_UNDERWATER_LOOP, 0.70f, 0.12f));
                }
                catch(Throwable ignored) {}
            }
        }
    }

    private TitleMenuButton add(int row, String key, Runnable action)
    {
        // The assignment both records the button under its row and returns it to the caller.
        return buttons[row] = addRenderableWidget(
            new TitleMenuButton(layout, row, Component.translatable(key), action, () -> selected));
    }

    /** Opens the server list directly if the multiplayer warning is skipped, otherwise the safety screen first. */
    private void openMultiplayer()
    {
        minecraft.setScreen(minecraft.options.skipMultiplayerWarning
            ? new JoinMultiplayerScreen(this) : new SafetyScreen(this));
    }

    @Override
    public void setFocused(GuiEventListener listener)
    {
        // Skipping super for the already-focused listener keeps repeated hover events from
        // re-focusing it.
        if(listener != getFocused()) super.setFocused(listener);
        // An inactive button may take focus but never moves the selection.
        if(listener instanceof TitleMenuButton btn && btn.active) selected = btn.row();
    }

    @Override
    protected void setInitialFocus()
    {
        // keep the current selection if it is usable
        TitleMenuButton first = buttons[selected] != null && buttons[selected].active
            ? buttons[selected] : firstButton;
        if(first != null) setInitialFocus(first);
    }

    /** Hovering an active button focuses it. */
    @Override
    public void mouseMoved(double x, double y)
    {
        super.mouseMoved(x, y);
        // Hovering during a drag leaves focus alone.
        if(isDragging()) return;
        for(TitleMenuButton button : buttons)
            if(button != null && button.active && button.isMouseOver(x, y))
            {
                setFocused(button);
                return;
            }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick)
    {
        // try-with-resources ends the blend frame even if rendering throws.
        try(GuiBlendFrame blend = GuiBlendFrame.begin(g)) { super.render(g, mouseX, mouseY, partialTick); }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick)
    {
        for(TitleMenuButton button : buttons) if(button != null)
            button.setAlpha(AbyssJourney.connected(this) ? AbyssJourney.homeWeight() : 1);
        // Passes -1 when the selected button is missing or not highlighted, the same rule
        // sceneSelection applies.
        AbyssJourney.renderHome(g, this, appearance(), buttons[selected] != null && buttons[selected].highlighted()
            ? selected : -1, mouseX, mouseY);
    }

    /**
     * Eases from 0 to 1 over 2200 since the screen was created.
     */
    public float appearance() { return Motion.out(Motion.progress(openedAt, 2_200L)); }

    public int sceneSelection()
    {
        return buttons[selected] != null && buttons[selected].highlighted() ? selected : -1;
    }

    /** Draws every title button at the home weight, resizing first if the window's scaled size changed. */
    public void renderDepartureDock(GuiGraphics graphics)
    {
        // resize runs init again, so the layout and buttons are rebuilt for the new scaled size
        // before drawing.
        if(width != minecraft.getWindow().getGuiScaledWidth() || height != minecraft.getWindow().getGuiScaledHeight())
            resize(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        for(TitleMenuButton button : buttons) if(button != null)
        {
            button.setAlpha(AbyssJourney.homeWeight());
            // off-screen mouse position, so no button renders as hovered
            button.render(graphics, -1000, -1000, 0);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Escape never closes the title screen.
     */
    @Override
    public boolean shouldCloseOnEsc() { return false; }
}
