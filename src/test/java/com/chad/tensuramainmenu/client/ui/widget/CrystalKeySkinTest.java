package com.chad.tensuramainmenu.client.ui.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensuramainmenu.Game;
import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.ui.UiFonts;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.Test;

/** Crystal lettering: sized from the nominal size, shrunk to its width, never enlarged. */
class CrystalKeySkinTest {
    /** The text draws of the line (the readable shadow first, then the text). */
    private static List<GuiGraphics.Recorded> texts(GuiGraphics g, String text) {
        return g.recorded().stream().filter(r -> r.kind() == GuiGraphics.Kind.TEXT && text.equals(r.text())).toList();
    }

    @Test
    void letteringShrinksToItsWidthAndNeverGrows() {
        Minecraft mc = Game.MC;
        ModConfig config = new ModConfig(ModConfig.Type.CLIENT, InterfaceClientConfig.SPEC, null,
                "tensura_mainmenu-client.toml");
        // The game's pixel font (6 px a character at size 10) keeps the measures plain.
        InterfaceClientConfig.UI_FONT.set(UiFonts.Choice.PIXEL);
        InterfaceClientConfig.onConfigEvent(new ModConfigEvent.Reloading(config));
        try {
            fits(new GuiGraphics(mc, MultiBufferSource.immediate(new ByteBufferBuilder(256))));
        } finally {
            // Later tests in this JVM get the default font back.
            InterfaceClientConfig.UI_FONT.set(InterfaceClientConfig.UI_FONT.getDefault());
            InterfaceClientConfig.onConfigEvent(new ModConfigEvent.Reloading(config));
        }
    }

    private static void fits(GuiGraphics g) {
        // 30 characters are 180 wide at size 10: squeezed into 60.
        String caption = "A rather long registry caption";
        CrystalKeySkin.lettering(g, Component.literal(caption), 20, 40, 60, 10, UiFonts.Family.GARAMOND,
                0xFFD8F6FF, false, false);
        List<GuiGraphics.Recorded> squeezed = texts(g, caption);
        assertEquals(2, squeezed.size());
        for (GuiGraphics.Recorded r : squeezed) assertEquals(60, r.width(), 0.01);
        assertEquals(20, squeezed.get(1).x(), 0.01);
        assertEquals(40, squeezed.get(1).y(), 0.01);

        // A short word keeps its size (3 characters at size 10 are 18 wide), centred in the width.
        CrystalKeySkin.lettering(g, Component.literal("Key"), 20, 80, 100, 10, UiFonts.Family.GARAMOND,
                0xFFD8F6FF, true, false);
        GuiGraphics.Recorded key = texts(g, "Key").get(1);
        assertEquals(18, key.width(), 0.01);
        assertEquals(20 + (100 - 18) / 2f, key.x(), 0.01);

        // The measured width follows the size and is what lettering takes before fitting.
        assertEquals(36, CrystalKeySkin.letteringWidth(Component.literal("Key"), 20, UiFonts.Family.DISPLAY), 0.01);
        assertEquals(0, CrystalKeySkin.letteringWidth(Component.empty(), 20, UiFonts.Family.DISPLAY), 0.01);
    }
}
