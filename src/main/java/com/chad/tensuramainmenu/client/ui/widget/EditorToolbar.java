package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.EditorGrid;
import com.chad.tensuramainmenu.client.ui.TextStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Floating toolbar for the interface editors: a draggable panel carrying grid mode,
 * grid snapping, reset and done, followed by any extra full-width buttons and hint lines.
 *
 * <p><b>Placement</b>: every {@code layout} call scans a short list of anchors (top, bottom, middle;
 * center, right, left) and parks the panel where it overlaps the claimed rects the least. Dragging
 * the panel by its backing moves only the panel; the dragged position is kept in static fields, so
 * it survives re-layout and reopening (clamped on-screen).</p>
 *
 * <p>Grid mode and snap preference are stored in the client config. Snapping only takes effect
 * while the current grid is visible.</p>
 */
public final class EditorToolbar {

    /**
     * Translation keys for every label and tooltip here hang off this prefix.
     */
    private static final String KEY = "tensura_mainmenu.frontend.ui.edit";
    private static final int ROW = 24;

    /** Sentinel: "no dragged panel position". Any real on-screen position has x >= 0. */
    private static final int UNSET = Integer.MIN_VALUE;

    /**
     * The last position the user dragged the panel to (gui pixels) — applied on layout
     * (clamped on-screen) so the panel stays where it was left; {@link #UNSET} until the first drag.
     */
    private static int leftX = UNSET;
    /**
     * Only meaningful once leftX is set: place() checks leftX for both axes, so leftY is never
     * read while leftX is UNSET.
     */
    private static int leftY;

    private final Component title;
    // Every button, in paint order.
    private final List<TButton> buttons = new ArrayList<>();
    private final TButton gridButton;
    private final TButton snapButton;
    private final TButton resetButton;
    private final TButton doneButton;
    private final List<TButton> extraButtons = new ArrayList<>();
    private Supplier<List<Component>> hints = List::of;
    private int hintLines;

    private EditorGrid grid;
    // The snap preference; the effective state also requires a visible grid.
    private boolean snapping;
    private Rect bounds = Rect.EMPTY;
    private int screenW, screenH;
    // The auto-placed position, used until the panel has been dragged.
    private int homeX, homeY;
    private boolean dragging;
    // Panel drag handling, owned here so screens forward raw mouse events.
    private double grabX, grabY;
    private int startX, startY;

    public EditorToolbar(Component title, Runnable onReset, Runnable onDone) {
        this.title = title;
        // The real screen size is unknown until layout, so the grid starts at 1x1 with the stored
        // mode; layout rebuilds it at full size and keeps the mode.
        this.grid = EditorGrid.of(1, 1, InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_GRID));
        this.snapping = InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_SNAPPING);
        this.gridButton = add(new TButton(Rect.of(0, 0, 60, 20), gridLabel(), () -> {
            // Cycling rebuilds the grid for the current screen size and stores the new mode in the
            // config.
            this.grid = EditorGrid.of(screenW, screenH, grid.mode().next());
            InterfaceClientConfig.HUD_EDITOR_GRID.set(grid.mode());
            // The snap button's active state and tooltip depend on whether the new grid is
            // visible.
            updateSnapButton();
        }).label(this::gridLabel));
        this.gridButton.setTooltip(Tooltip.create(Component.translatable(KEY + ".grid.tip")));
        this.snapButton = add(new TButton(Rect.of(0, 0, 60, 20), snapLabel(), () -> {
            snapping = !snapping;
            // Only the preference is toggled and stored; snaps() still requires a visible grid.
            InterfaceClientConfig.HUD_EDITOR_SNAPPING.set(snapping);
        }).label(this::snapLabel).enabled(() -> grid.visible()).selected(this::snaps));
        this.resetButton = add(new TButton(Rect.of(0, 0, 60, 20),
                Component.translatable(KEY + ".reset"), onReset));
        this.doneButton = add(new TButton(Rect.of(0, 0, 60, 20), CommonComponents.GUI_DONE, onDone)
                .primary());
        updateSnapButton();
    }

    private TButton add(TButton button) {
        buttons.add(button);
        return button;
    }

    /**
     * Adds a full-width button below the reset/done row. {@code labelText} supplies the current label
     * and {@code tip} gives its hover tooltip.
     */
    public EditorToolbar extra(Supplier<Component> labelText, Runnable action, Component tip) {
        // Extras start with a placeholder rect; place() sets their real size and position.
        // panelH() counts extras, so add them before layout.
        TButton button = add(new TButton(Rect.of(0, 0, 60, 20), labelText.get(), action).label(labelText));
        button.setTooltip(Tooltip.create(tip));
        extraButtons.add(button);
        return this;
    }

    /**
     * Explanation lines between the extras and the standing panel hint, re-supplied per paint.
     *
     * @param visibleLines how many supplied lines can render; the panel height reserves this many
     */
    public EditorToolbar hints(int visibleLines, Supplier<List<Component>> supplier) {
        // panelH() reads hintLines, so a new count changes the panel height only at the next
        // layout call.
        this.hintLines = visibleLines;
        this.hints = supplier;
        return this;
    }

    /**
     * Rebuilds the grid for the current gui size and positions the panel, with no claimed rects.
     */
    public void layout(int screenWidth, int screenHeight) {
        layout(screenWidth, screenHeight, List.of());
    }

    public void layout(int screenWidth, int screenHeight, List<Rect> claims) {
        this.screenW = screenWidth;
        this.screenH = screenHeight;
        this.grid = EditorGrid.of(screenWidth, screenHeight, grid.mode());
        // A re-layout drops any drag in progress, because its grab and start points refer to the
        // old bounds.
        dragging = false;
        int panelW = panelW();
        int panelH = panelH();
        int centerX = (screenWidth - panelW) / 2;
        int middleY = (screenHeight - panelH) / 2;
        int rightX = screenWidth - panelW - 5;
        int bottomY = screenHeight - panelH - 5;
        // Order is the tie-break: the strict < below keeps the first candidate with the least
        // overlap, so with no claims the panel sits top center.
        int[][] candidates = {
                {centerX, 5}, {rightX, 5}, {5, 5},
                {rightX, bottomY}, {5, bottomY}, {centerX, bottomY},
                {centerX, middleY}, {rightX, middleY}, {5, middleY}
        };
        long best = Long.MAX_VALUE;
        for (int[] candidate : candidates) {
            long overlap = 0;
            for (Rect claim : claims) {
                // Intersection extents in long. A value of zero or less means no overlap on that
                // axis. Example: panel x 5..165 and claim x 100..300 give dx = 165 - 100 = 65.
                long dx = Math.min(candidate[0] + panelW, claim.right()) - Math.max(candidate[0], claim.x());
                long dy = Math.min(candidate[1] + panelH, claim.bottom()) - Math.max(candidate[1], claim.y());
                overlap += dx > 0 && dy > 0 ? dx * dy : 0;
            }
            if (overlap < best) {
                best = overlap;
                homeX = candidate[0];
                homeY = candidate[1];
            }
        }
        place();
    }

    // Button width: half the screen less margins, clamped to 60..150.
    private int buttonW() {
        // Example: width 320 gives (320 - 32) / 2 = 144; width 100 gives 34, raised to 60.
        return Math.min(150, Math.max(60, (screenW - 4 * 8) / 2));
    }

    private int panelW() {
        // Two buttons, an 8px gap and a 6px inset on each side: 6 + 8 + 6 = 20.
        return 2 * buttonW() + 20;
    }

    /**
     * Example with no extras and no hint lines: 23 + 2 * 24 + 12 + 1 = 84.
     */
    private int panelH() {
        // Top inset and title band, the button rows, 12px per hint line plus the standing panel hint,
        // then 1px of bottom padding.
        return 7 + 9 + 7 + (2 + extraButtons.size()) * ROW
                + (hintLines + 1) * 12 + 1;
    }

    private void place() {
        int buttonW = buttonW();
        int panelW = panelW();
        int panelH = panelH();
        // A dragged position replaces the home spot once set. Both are clamped so the panel stays
        // on a smaller screen; a panel wider than the screen is pinned at 0.
        int x = Math.max(0, Math.min(UNSET != leftX ? leftX : homeX, screenW - panelW));
        int y = Math.max(0, Math.min(UNSET != leftX ? leftY : homeY, screenH - panelH));
        this.bounds = new Rect(x, y, panelW, panelH);
        int gridX = x + 6;
        int snapX = gridX + buttonW + 8;
        // Rows are ROW apart and 20px tall, leaving a 4px gap between rows.
        gridButton.setRectangle(buttonW, 20, gridX, y + 21);
        snapButton.setRectangle(buttonW, 20, snapX, y + 21);
        resetButton.setRectangle(buttonW, 20, gridX, y + 21 + ROW);
        doneButton.setRectangle(buttonW, 20, snapX, y + 21 + ROW);
        for (int i = 0; i < extraButtons.size(); i++) {
            // Extras span both columns plus the gap between them, starting at the left column.
            extraButtons.get(i).setRectangle(2 * buttonW + 8, 20, gridX, y + 21 + (2 + i) * ROW);
        }
    }

    private Component gridLabel() {
        // The switch expression has no default, so every grid mode needs a case here.
        String mode = switch (grid.mode()) {
            case ODD -> "odd";
            case EVEN -> "even";
            case OFF -> "off";
        };
        return Component.translatable(KEY + ".grid", Component.translatable(KEY + ".grid." + mode));
    }

    private Component snapLabel() {
        return Component.translatable(KEY + ".snap", snaps() ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    private void updateSnapButton() {
        snapButton.active = grid.visible();
        snapButton.setTooltip(Tooltip.create(Component.translatable(KEY + (grid.visible() ? ".snap.tip" : ".snap.tip.off"))));
    }

    public EditorGrid grid() {
        return grid;
    }

    /**
     * Whether a drag snaps to the grid right now — the preference, gated on the grid being visible.
     */
    public boolean snaps() {
        return snapping && grid.visible();
    }

    public Rect bounds() {
        return bounds;
    }

    public boolean contains(double x, double y) {
        return bounds.contains(x, y);
    }

    /**
     * The panel's buttons.
     */
    public List<TButton> widgets() {
        return buttons;
    }

    public void render(GuiGraphics graphics, int mx, int my, float a) {
        // The panel backing.
        graphics.fill(bounds.x(), bounds.y(), bounds.right(), bounds.bottom(), -653982708);
        TextStyles.centered(graphics, title, bounds.x() + bounds.w() / 2f, bounds.y() + 4, -1, true);
        // This must match the button-row part of panelH(), or the hints drift off the reserved
        // space.
        int yPos = bounds.y() + 7 + 9 + 7 + (2 + extraButtons.size()) * ROW;
        int drawn = 0;
        for (Component line : hints.get()) {
            // Supplied lines beyond hintLines are dropped, since the panel height reserves only
            // that many.
            if (drawn++ >= hintLines) {
                break;
            }
            hint(graphics, line, yPos, -3550996);
            yPos += 12;
        }
        // The standing hint is always drawn last; it is the "+ 1" line in panelH().
        hint(graphics, Component.translatable(KEY + ".hint.panel"), yPos, -7432518);
        // Buttons paint after the backing and text so they sit on top.
        for (TButton button : buttons) {
            button.render(graphics, mx, my, a);
        }
    }

    // One explanation line, centered in the panel and clipped to its inner width.
    private void hint(GuiGraphics graphics, Component line, int yPos, int color) {
        int width = bounds.w() - 12;
        int textW = TextStyles.width(line);
        // Centered when the line fits. A wider line starts at the 6px inset and is clipped at the
        // inner width.
        float x = bounds.x() + 6 + Math.max(0.0F, (width - textW) / 2.0F);
        TextStyles.clipped(graphics, line, x, yPos, width, color, false);
    }

    /**
     * Forwards a press: buttons first, then drag-to-move anywhere else on the panel.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        // Buttons get the press first, so clicking a button never starts a panel drag.
        for (TButton widget : buttons) {
            if (widget.mouseClicked(mx, my, button)) {
                return true;
            }
        }
        // Returning false outside the panel lets the screen handle the press.
        if (!contains(mx, my)) {
            return false;
        }
        // Only a left-press grabs the panel; other buttons are swallowed without arming a drag,
        // since mouseReleased only ends a drag for button 0.
        if (button == 0) {
            dragging = true;
            grabX = mx;
            grabY = my;
            // The drag moves the panel relative to where it was when grabbed.
            startX = bounds.x();
            startY = bounds.y();
        }
        return true;
    }

    public boolean mouseDragged(double mx, double my, int button) {
        if (dragging && button == 0) {
            // Clamped to at least 0, so a dragged position can never equal UNSET. This writes the
            // shared position that every toolbar reads.
            this.leftX = Math.max(0, Math.min(startX + (int) Math.round(mx - grabX), screenW - bounds.w()));
            this.leftY = Math.max(0, Math.min(startY + (int) Math.round(my - grabY), screenH - bounds.h()));
            // Re-placing at once moves the buttons with the backing during the drag.
            place();
            return true;
        }
        return false;
    }

    public boolean mouseReleased(int button) {
        if (dragging && button == 0) {
            dragging = false;
            return true;
        }
        return false;
    }
}
