// Stand-in for Sodium's donation buttons (Sodium is not on these machines): a donate button and a small one that
// hides both, giving their room back to the search bar.
package net.caffeinemc.mods.sodium.client.gui.widgets;

import net.caffeinemc.mods.sodium.client.gui.Layout;
import net.caffeinemc.mods.sodium.client.util.Dim2i;
import net.minecraft.network.chat.Component;

public class DonationButtonWidget extends AbstractParentWidget {
    private final FlatButtonWidget donateButtonText;
    private final FlatButtonWidget hideDonateButton;

    /** The donate button would open a web page, which the stand-in does not. */
    public DonationButtonWidget(Dim2i dim, Runnable onHide) {
        super(dim);
        int hideX = dim.getLimitX() - Layout.BUTTON_SHORT;
        donateButtonText = addChild(new FlatButtonWidget(new Dim2i(dim.x(), dim.y(), hideX - Layout.INNER_MARGIN - dim.x(),
                Layout.BUTTON_SHORT), Component.translatable("sodium.options.buttons.donate"), () -> { }));
        hideDonateButton = addChild(new FlatButtonWidget(new Dim2i(hideX, dim.y(), Layout.BUTTON_SHORT, Layout.BUTTON_SHORT),
                Component.literal("x"), () -> hide(onHide)));
    }

    private void hide(Runnable onHide) {
        donateButtonText.setVisible(false);
        hideDonateButton.setVisible(false);
        onHide.run();
    }

    /** Hidden, the buttons take no room. */
    @Override
    public int getWidth() {
        return hideDonateButton.isVisible() ? super.getWidth() : 0;
    }
}
