// Stand-in for the game's screen base: keeps its widgets, dispatches input to them and draws them in order.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public abstract class Screen implements GuiEventListener, Renderable {
    private static final ResourceLocation PANORAMA =
            ResourceLocation.withDefaultNamespace("textures/gui/title/background/panorama_0.png");
    private static final ResourceLocation MENU_BACKGROUND =
            ResourceLocation.withDefaultNamespace("textures/gui/menu_background.png");

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    private boolean initialized;
    private Component deferredTooltip;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /**
     * Called by Minecraft.setScreen, which posts the Init events around the first one. The first time builds
     * the widgets; a screen opened again (a parent returned to) only repositions, as the game does.
     */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            init();
            setInitialFocus();
        } else {
            repositionElements();
        }
        initialized = true;
    }

    protected void init() {
    }

    /** A window resize: the new size is laid out again. */
    public void resize(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    /** Rebuilds from scratch and posts the Init events itself, so listeners that add widgets add them again. */
    protected void rebuildWidgets() {
        clearWidgets();
        clearFocus();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this));
        init();
        setInitialFocus();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    /** Mouse-driven screens start with nothing focused. */
    protected void setInitialFocus() {
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            renderables.remove(renderable);
        }
        children.remove(listener);
        if (focused == listener) {
            clearFocus();
        }
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }

    public void clearFocus() {
        setFocused(null);
    }

    /** A screen as a whole has no focus ring of its own. */
    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return false;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /** The frame as Minecraft.renderFrame asks for it: the screen, then the tooltip a widget asked for. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) {
            graphics.renderComponentTooltip(font, List.of(deferredTooltip), mouseX, mouseY);
            deferredTooltip = null;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // By index: a widget's render may add a widget (a popup) without breaking the walk.
        for (int i = 0; i < renderables.size(); i++) {
            renderables.get(i).render(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** Menus (no world) get the panorama under a blurred menu backdrop; in a world the game shows dimmed. */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft == null || minecraft.level == null) {
            renderPanorama(graphics, partialTick);
        }
        renderBlurredBackground(partialTick);
        renderMenuBackground(graphics);
    }

    protected void renderPanorama(GuiGraphics graphics, float partialTick) {
        graphics.blit(PANORAMA, 0, 0, width, height, 0, 0, 1024, 1024, 1024, 1024);
    }

    /** Blur is a post effect of the renderer over the whole frame; the stand-in has nothing to blur. */
    protected void renderBlurredBackground(float partialTick) {
    }

    protected void renderMenuBackground(GuiGraphics graphics) {
        graphics.blit(MENU_BACKGROUND, 0, 0, width, height, 0, 0, width, height, 32, 32);
    }

    public void renderTransparentBackground(GuiGraphics graphics) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public void setTooltipForNextRenderPass(Component tooltip) {
        deferredTooltip = tooltip;
    }

    public void tick() {
    }

    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Reads the keys from GLFW; with no window open (tests) they are up. */
    public static boolean hasControlDown() {
        Minecraft minecraft = Minecraft.getInstance();
        long window = minecraft == null || minecraft.getWindow() == null ? 0 : minecraft.getWindow().getWindow();
        return window != 0 && (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS);
    }

    private GuiEventListener getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }

    /** The first child that takes the click gets the focus, and a left press starts a drag. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    /** A drag's release goes to the focused child even off it; otherwise to the child under the mouse. */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            setDragging(false);
            if (focused != null) {
                return focused.mouseReleased(mouseX, mouseY, button);
            }
        }
        GuiEventListener child = getChildAt(mouseX, mouseY);
        return child != null && child.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0
                && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        GuiEventListener child = getChildAt(mouseX, mouseY);
        return child != null && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Escape closes; other keys go to the focused child. A key it does not take moves the focus as the game's
     * screens do: Tab to the next widget (Shift+Tab back), an arrow key to the nearest widget that way.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        if (focused != null && focused.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        AbstractWidget next = switch (keyCode) {
            case GLFW.GLFW_KEY_TAB -> tabbed((modifiers & GLFW.GLFW_MOD_SHIFT) != 0 ? -1 : 1);
            case GLFW.GLFW_KEY_LEFT -> nearest(-1, 0);
            case GLFW.GLFW_KEY_RIGHT -> nearest(1, 0);
            case GLFW.GLFW_KEY_UP -> nearest(0, -1);
            case GLFW.GLFW_KEY_DOWN -> nearest(0, 1);
            default -> null;
        };
        if (next == null) {
            return false;
        }
        setFocused(next);
        return true;
    }

    private List<AbstractWidget> focusable() {
        return children.stream().filter(c -> c instanceof AbstractWidget w && w.visible && w.isActive())
                .map(AbstractWidget.class::cast).toList();
    }

    private AbstractWidget tabbed(int step) {
        List<AbstractWidget> all = focusable();
        if (all.isEmpty()) {
            return null;
        }
        int at = all.indexOf(focused);
        return all.get(at < 0 ? (step > 0 ? 0 : all.size() - 1) : Math.floorMod(at + step, all.size()));
    }

    /** The widget whose centre is nearest that way from the focused one's (from the screen's middle without one). */
    private AbstractWidget nearest(int dx, int dy) {
        float x = width / 2f, y = height / 2f;
        if (focused instanceof AbstractWidget from) {
            x = from.getX() + from.getWidth() / 2f;
            y = from.getY() + from.getHeight() / 2f;
        }
        AbstractWidget best = null;
        float bestDistance = Float.MAX_VALUE;
        for (AbstractWidget widget : focusable()) {
            float ox = widget.getX() + widget.getWidth() / 2f - x, oy = widget.getY() + widget.getHeight() / 2f - y;
            float distance = ox * ox + oy * oy;
            if (widget != focused && ox * dx + oy * dy > 0 && distance < bestDistance) {
                best = widget;
                bestDistance = distance;
            }
        }
        return best;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }
}
