/*
 * Restyles AbstractSelectionList rendering while the frontend theme is active: the list background
 * is replaced, separator rules are suppressed, a plate is painted beneath each row and the
 * selection highlight is redrawn. Rows and selection take one of two looks, chosen each frame by
 * whether the abyss page style applies to the screen currently rendering. When the theme is
 * inactive every injection leaves vanilla rendering untouched.
 */
package com.chad.tensuramainmenu.mixin.client;

import com.chad.tensuramainmenu.client.frontend.AbyssJourney;
import com.chad.tensuramainmenu.client.frontend.AbyssPages;
import com.chad.tensuramainmenu.client.frontend.FrontendTheme;
import com.chad.tensuramainmenu.client.frontend.MenuControls;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.widget.ListRow;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.OptionsList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractSelectionList.class, remap = false)
public abstract class MixinFrontendList {
    @Inject(method = "renderListBackground(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At("HEAD"),
            cancellable = true)
    private void tensura_mainmenu$pageListBackground(GuiGraphics graphics, CallbackInfo info) {
        if (FrontendTheme.active()) {
            FrontendTheme.listBackground(graphics, (AbstractSelectionList<?>) (Object) this);
            info.cancel();
        }
    }

    @Inject(method = "renderListSeparators(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At("HEAD"),
            cancellable = true)
    private void tensura_mainmenu$pageListRules(GuiGraphics graphics, CallbackInfo info) {
        if (FrontendTheme.active()) info.cancel();
    }

    @Inject(method = "renderItem(Lnet/minecraft/client/gui/GuiGraphics;IIFIIIII)V", at = @At("HEAD"))
    private void tensura_mainmenu$pageRow(GuiGraphics graphics, int mouseX, int mouseY, float partial, int index,
            int x, int y, int width, int height, CallbackInfo info) {
        // This injection does not cancel, so vanilla entry content still draws on top of the
        // plate; OptionsList rows get no plate at all.
        if (!FrontendTheme.active() || (Object) this instanceof OptionsList) return;
        // The hit test is half-open: a row at y 40 with height 20 counts as hovered for mouseY 40
        // through 59 but not 60.
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        if (AbyssPages.applies(AbyssJourney.renderingScreen())) {
            AbyssPages.rowPlate(graphics, new Rect(x, y, width, height), hovered, false);
        } else {
            ListRow.paint(graphics, new Rect(x, y, width, height), ListRow.state(index, hovered, false), false);
        }
    }

    @Inject(method = "renderSelection(Lnet/minecraft/client/gui/GuiGraphics;IIIII)V", at = @At("HEAD"),
            cancellable = true)
    private void tensura_mainmenu$pageSelection(GuiGraphics graphics, int top, int entryWidth,
            int entryHeight, int outline, int fill, CallbackInfo info) {
        if (!FrontendTheme.active()) return;
        AbstractSelectionList<?> list = (AbstractSelectionList<?>) (Object) this;
        // Entries are centred in the list, so the left edge is offset by half the spare width; a
        // 220-wide list at x 10 with 200-wide entries gives 10 + 10 = 20.
        int left = list.getX() + (list.getWidth() - entryWidth) / 2;
        if (AbyssPages.applies(AbyssJourney.renderingScreen())) {
            // The abyss plate is one pixel taller on each side and is flagged as selected rather
            // than hovered.
            AbyssPages.rowPlate(graphics, new Rect(left, top - 1, entryWidth, entryHeight + 2), false, true);
        } else {
            // The fallback highlight extends two pixels above and below the entry, gets a gold
            // outline and a two-pixel cyan bar just inside its left edge.
            Draw.fill(graphics, left, top - 2, left + entryWidth, top + entryHeight + 2, -15191737);
            Draw.outline(graphics, left, top - 2, entryWidth, entryHeight + 4, 1.0F,
                    Palette.GOLD_300);
            Draw.fill(graphics, left + 1, top - 1, left + 3, top + entryHeight + 1,
                    MenuControls.CYAN);
        }
        info.cancel();
    }
}
