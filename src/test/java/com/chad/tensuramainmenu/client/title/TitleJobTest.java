/*
 * Drives the running game through the Game helper. It opens the title screen, checks that it is
 * the custom TempestTitleScreen, clicks buttons by their label and waits for the expected screen
 * class, with 80 passed as the wait limit.
 */
package com.chad.tensuramainmenu.client.title;

import static com.chad.tensuramainmenu.Game.MC;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.chad.tensuramainmenu.Game;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import org.junit.jupiter.api.Test;

/** The game's title is replaced by the custom one, whose buttons open their screens. */
class TitleJobTest {

    @Test
    void titleOpensAsTheCustomScreenAndItsButtonsOpenTheirPages() {
        Game.title();
        assertInstanceOf(TempestTitleScreen.class, MC.screen);
        Game.click("Options...");
        Game.await(OptionsScreen.class, 80);
        // Returns to the title first, because the Options click replaced it.
        Game.title();
        Game.click("Singleplayer");
        Game.await(SelectWorldScreen.class, 80);
    }
}
