/*
 * Shows a centered confirmation dialog above the rest of the screen and owns all input while it is
 * open. open or openAt records the box and the opening time. render then draws a backdrop that
 * fades in, the panel, the title, up to three wrapped body lines, and two buttons whose positions
 * are derived from the box. mouseClicked and keyPressed close the dialog and run onConfirm only on
 * the confirm path. Both handlers report any input as consumed while open, so callers should
 * forward input to the dialog before anything else.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Centered confirmation modal with a cancel and a confirm button.
 */
public final class Modal {
    private final Component title;
    private final Component body;
    private final Component cancelLabel;
    private final Component confirmLabel;
    /**
     * Always run after open has been cleared, in both the click and key paths, so the callback
     * sees a closed dialog.
     */
    private final Runnable onConfirm;

    /**
     * Keeps its last value after close; bounds hides it by returning Rect.EMPTY while closed.
     */
    private Rect box = Rect.EMPTY;
    private boolean open;
    /**
     * Reset on every show, so reopening the dialog restarts the fade of the backdrop.
     */
    private long openedAt;

    public Modal(Component title, Component body, Component cancelLabel,
                 Component confirmLabel, Runnable onConfirm) {
        this.title = title;
        this.body = body;
        this.cancelLabel = cancelLabel;
        this.confirmLabel = confirmLabel;
        this.onConfirm = onConfirm;
    }

    public void open(Rect area) {
        // Uses a fixed 240x96 box centered in area; the button and body offsets below assume
        // roughly this size.
        show(area.centered(240, 96));
    }

    /** Explicit box, for callers that already own the geometry. */
    public void openAt(Rect modalBox) {
        show(modalBox);
    }

    private void show(Rect modalBox) {
        this.box = modalBox;
        this.open = true;
        this.openedAt = Motion.now();
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public Rect bounds() {
        return open ? box : Rect.EMPTY;
    }

    private Rect cancelRect() {
        // Places an 80x18 button 12 px in from the left and 24 px above the bottom, leaving 6 px
        // below it; for a box at x=100 with bottom 200 it sits at (112,176).
        return new Rect(box.x() + 12, box.bottom() - 24, 80, 18);
    }

    private Rect confirmRect() {
        // 92 is the 12 px inset plus the 80 px width, so this button mirrors cancel against the
        // right edge.
        return new Rect(box.right() - 92, box.bottom() - 24, 80, 18);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        if (!open) return;
        // reveal is the eased progress over a 140 ms window since openedAt and only scales the
        // backdrop alpha, up to 0.45.
        float reveal = Motion.out(Motion.progress(openedAt, 140L));
        g.pose().pushPose();
        // Pushes the dialog to z=350, which is above the z=300 a Popover uses, so a dialog draws
        // over an open popover.
        g.pose().translate(0f, 0f, 350f);
        Draw.fill(g, 0f, 0f, g.guiWidth(), g.guiHeight(),
                Palette.withAlpha(0x000000, 0.45f * reveal));
        // The panel is inset 3 px on each side so that the MODAL frame sprite drawn next covers
        // its edges.
        Draw.lacPanel(g, box.x() + 3, box.y() + 3, box.w() - 6, box.h() - 6);
        Draw.sprite(g, Sprites.Menu.MODAL, box);
        TextStyles.goldHeading(g, title.getString(), box.x() + 12, box.y() + 20, 12, 0.5f);

        // Wrap body to panel width; at most three lines are drawn.
        List<FormattedCharSequence> wrapped = Minecraft.getInstance().font.split(body, box.w() - 24);
        // The body starts 28 px below the top with 10 px per line; in the 96 px default box, three
        // lines end well before the buttons at bottom-24.
        float by = box.y() + 28;
        for (int i = 0; i < Math.min(3, wrapped.size()); i++) {
            g.drawString(Minecraft.getInstance().font, wrapped.get(i), box.x() + 12, (int) by, 0xFFEFE6CF, true);
            by += 10;
        }

        Rect cancel = cancelRect();
        Rect confirm = confirmRect();
        boolean pressed = Minecraft.getInstance().mouseHandler.isLeftPressed();
        TButton.paint(g, cancel.x(), cancel.y(), cancel.w(), cancel.h(),
                TButton.Style.NORMAL,
                SpriteFamilies.State.of(true, cancel.contains(mouseX, mouseY),
                        pressed && cancel.contains(mouseX, mouseY), false),
                cancelLabel, null, false);
        TButton.paint(g, confirm.x(), confirm.y(), confirm.w(), confirm.h(),
                TButton.Style.PRIMARY,
                SpriteFamilies.State.of(true, confirm.contains(mouseX, mouseY), false, false),
                confirmLabel, null, false);
        g.pose().popPose();
    }

    /** @return true if the click was consumed (always, while open: modal). */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While closed, returning false lets the click pass on to whatever lies underneath.
        if (!open) return false;
        if (button == 0 && cancelRect().contains(mouseX, mouseY)) {
            open = false;
        } else if (button == 0 && confirmRect().contains(mouseX, mouseY)) {
            open = false;
            onConfirm.run();
        }
        // Clicks outside both buttons, or with other mouse buttons, are swallowed and leave the
        // dialog open.
        return true;
    }

    /** @return true if consumed. Enter confirms, Esc cancels. */
    public boolean keyPressed(int keyCode) {
        if (!open) return false;
        // 256 is the GLFW Escape key and closes without the callback; 257 and 335 are Enter and
        // keypad Enter. Other keys are consumed with no effect.
        if (keyCode == 256) {
            open = false;
        } else if (keyCode == 257 || keyCode == 335) {
            open = false;
            onConfirm.run();
        }
        return true;
    }
}
