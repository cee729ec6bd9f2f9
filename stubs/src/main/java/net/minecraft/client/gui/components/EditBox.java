// Stand-in for the game's single-line text field: typing, deleting, cursor and selection, and a scrolled view.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private static final WidgetSprites SPRITES = new WidgetSprites(
            ResourceLocation.withDefaultNamespace("widget/text_field"),
            ResourceLocation.withDefaultNamespace("widget/text_field"),
            ResourceLocation.withDefaultNamespace("widget/text_field_highlighted"));

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    /** First character shown: the view scrolls so the cursor stays inside the inner width. */
    private int displayPos;
    private int cursorPos;
    /** The other end of the selection; equal to the cursor when nothing is selected. */
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the maximum length) and puts the cursor at its end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length(), false);
        onValueChange();
    }

    /** Replaces the selection (or inserts at the cursor) with text stripped of control characters. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(c -> c >= ' ' && c != 127).forEach(allowed::appendCodePoint);
        String insert = allowed.toString();
        int room = maxLength - value.length() + (end - start);
        if (insert.length() > room) {
            insert = insert.substring(0, Math.max(0, room));
        }
        value = value.substring(0, start) + insert + value.substring(end);
        moveCursorTo(start + insert.length(), false);
        onValueChange();
    }

    /** Deletes the selection, or {@code count} characters from the cursor (negative: backwards). */
    public void deleteChars(int count) {
        if (highlightPos == cursorPos) {
            moveCursorTo(Math.clamp(cursorPos + count, 0, value.length()), true);
        }
        insertText("");
    }

    private void onValueChange() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.clamp(pos, 0, value.length());
        scrollTo(cursorPos);
    }

    /** Moves the cursor; unless extending, the selection collapses onto it. */
    public void moveCursorTo(int pos, boolean extendSelection) {
        setCursorPosition(pos);
        if (!extendSelection) {
            highlightPos = cursorPos;
        }
    }

    /** Keeps {@code pos} in view: scrolls back to it, or forward until the text up to it fits. */
    private void scrollTo(int pos) {
        displayPos = Math.min(displayPos, value.length());
        if (pos < displayPos) {
            displayPos = pos;
        }
        while (displayPos < pos && font.width(value.substring(displayPos, pos)) > getInnerWidth()) {
            displayPos++;
        }
    }

    public int getInnerWidth() {
        return bordered ? width - 8 : width;
    }

    private boolean canConsumeInput() {
        return isVisible() && isFocused();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(cursorPos - 1, shift);
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(cursorPos + 1, shift);
            case GLFW.GLFW_KEY_HOME -> moveCursorTo(0, shift);
            case GLFW.GLFW_KEY_END -> moveCursorTo(value.length(), shift);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    /** Puts the cursor at the character under the mouse within the shown part of the text. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        moveCursorTo(displayPos + font.plainSubstrByWidth(shown, Math.max(0, offset)).length(), false);
    }

    /** Draws the box, the shown text (or the hint), the selection and the cursor; the cursor does not blink, so frames repeat. */
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) {
            return;
        }
        if (bordered) {
            graphics.blitSprite(SPRITES.get(isActive(), isFocused()), getX(), getY(), width, height);
        }
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        int color = textColor | 0xFF000000;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.drawString(font, hint, textX, textY, color, true);
        } else {
            graphics.drawString(font, shown, textX, textY, color, true);
        }
        int caret = cursorPos - displayPos;
        int highlight = Math.clamp(highlightPos - displayPos, 0, shown.length());
        if (caret >= 0 && caret <= shown.length()) {
            int caretX = textX + font.width(shown.substring(0, caret));
            if (highlight != caret) {
                int from = textX + font.width(shown.substring(0, Math.min(caret, highlight)));
                int to = textX + font.width(shown.substring(0, Math.max(caret, highlight)));
                graphics.fill(from, textY - 1, to, textY + font.lineHeight, 0xFF0000FF);
            }
            if (isFocused()) {
                graphics.fill(caretX, textY - 1, caretX + 1, textY + font.lineHeight, 0xFFD0D0D0);
            }
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public boolean isVisible() {
        return visible;
    }
}
