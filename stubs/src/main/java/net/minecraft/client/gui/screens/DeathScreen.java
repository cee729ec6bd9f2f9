// Stand-in for the game's death screen: cause, score, and respawn / title buttons enabled after a second.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;
    private final boolean hardcore;
    private final List<Button> exitButtons = new ArrayList<>();
    private int delayTicker;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override
    protected void init() {
        delayTicker = 0;
        exitButtons.clear();
        exitButtons.add(addRenderableWidget(Button.builder(Component.translatable(hardcore ? "deathScreen.spectate" : "deathScreen.respawn"),
                b -> {
                    b.active = false;
                    respawn();
                }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build()));
        exitButtons.add(addRenderableWidget(Button.builder(Component.translatable("deathScreen.titleScreen"),
                b -> {
                    // In hardcore the world is over anyway, so there is nothing to confirm.
                    if (hardcore) PauseScreen.saveAndQuit(minecraft);
                    else minecraft.setScreen(new TitleConfirmScreen(quit -> {
                        if (quit) PauseScreen.saveAndQuit(minecraft);
                        else respawn();
                    }, Component.translatable("deathScreen.quit.confirm"), Component.empty(),
                            Component.translatable("deathScreen.titleScreen"), Component.translatable("deathScreen.respawn")));
                }).bounds(width / 2 - 100, height / 4 + 96, 200, 20).build()));
        for (Button button : exitButtons) button.active = false;
    }

    /** As in the game, the respawned player waits on the level-receiving screen until the level arrives. */
    private void respawn() {
        minecraft.player.respawn();
        minecraft.setScreen(new ReceivingLevelScreen(() -> true, ReceivingLevelScreen.Reason.OTHER));
    }

    /** The buttons wake after 20 ticks, so a click meant for the game does not skip the screen. */
    @Override
    public void tick() {
        super.tick();
        if (++delayTicker == 20) for (Button button : exitButtons) button.active = true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This stub adds no death tint of its own, while the game's DeathScreen fills its
        // background with a red gradient.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().scale(2.0F, 2.0F, 2.0F);
        graphics.drawCenteredString(font, title, width / 4, 30, 0xFFFFFF);
        graphics.pose().popPose();
        if (causeOfDeath != null) graphics.drawCenteredString(font, causeOfDeath, width / 2, 85, 0xFFFFFF);
        if (minecraft.player != null) graphics.drawCenteredString(font,
                Component.translatable("deathScreen.score.value", minecraft.player.getScore()), width / 2, 100, 0xFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    public static class TitleConfirmScreen extends ConfirmScreen {
        public TitleConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
            super(callback, title, message, yes, no);
        }
    }
}
