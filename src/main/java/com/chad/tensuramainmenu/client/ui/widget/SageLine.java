package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Glow;
import com.chad.tensuramainmenu.client.ui.Motion;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Sprites;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.GameNarrator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

/**
 * The sage speaks as typed text: a prefix word in its own color, then the
 * message body typed in after it.
 */
public final class SageLine
{
	/**
	 * Height of the tray drawn by render, in GUI pixels.
	 */
	public static final int HEIGHT = 12;

	public enum Prefix
	{
		NOTICE("tensura_mainmenu.sage.prefix.notice"),
		ANSWER("tensura_mainmenu.sage.prefix.answer"),
		QUESTION("tensura_mainmenu.sage.prefix.question"),
		CONFIRMED("tensura_mainmenu.sage.prefix.confirmed");

		public final String key;

		Prefix(String key)
		{
			this.key = key;
		}

		public Component text()
		{
			return Component.translatable(key);
		}
	}

	/** Lower ordinals are shown first; the idle line comes last. */
	public enum Priority
	{
		EVOLUTION_READY,
		AWAKENING,
		REWARDS,
		LEARNED,
		TRACKED_PROGRESS,
		CONTEXT,
		IDLE
	}

	public record Message(String id, Priority priority, Prefix prefix, Component text)
	{
	}

	public static final long SHOW_MS = 6000;

	private final List<Message> queue = new ArrayList<>();
	@Nullable
	private Message current;
	private long shownAt;

	@Nullable
	private Message context;
	private Component idle = Component.empty();
	private Message idleMessage = new Message("idle", Priority.IDLE, Prefix.ANSWER, Component.empty());
	@Nullable
	private Message lastNarrated;

	/** Re-posting an id refreshes the message instead of doubling it. */
	public void post(Message message)
	{
		// Any queued copy with this id is dropped first, so a re-post replaces the old entry.
		queue.removeIf(m -> m.id().equals(message.id()));
		// If this id is already on screen, it keeps its running slot and is not queued again.
		if (current != null && current.id().equals(message.id()))
			return;
		queue.add(message);
		// List.sort is stable, so messages of equal priority keep the order they were posted in.
		queue.sort(Comparator.comparingInt(m -> m.priority().ordinal()));
	}

	public void remove(String id)
	{
		queue.removeIf(m -> m.id().equals(id));
		if (current != null && current.id().equals(id))
			current = null;
	}

	public void clear()
	{
		queue.clear();
		current = null;
	}

	public void setContext(Prefix prefix, Component text)
	{
		var message = new Message("context", Priority.CONTEXT, prefix, text);
		// Only a change of text restarts typing. A call with the same text but another prefix
		// keeps the earlier message.
		if (context == null || !context.text().equals(text))
		{
			context = message;
			// shownAt is shared with the queued message. While a context message is up, visible()
			// returns early and the current message never expires.
			shownAt = Motion.now();
		}
	}

	public void clearContext()
	{
		if (context != null)
		{
			context = null;
			// Restarts the timer so the message underneath types in again and gets a full SHOW_MS.
			shownAt = Motion.now();
		}
	}

	public void setIdle(Component text)
	{
		if (!text.equals(idle))
		{
			idle = text;
			idleMessage = new Message("idle", Priority.IDLE, Prefix.ANSWER, text);
			// Retypes only when the idle line is what visible() would show.
			if (current == null && context == null && queue.isEmpty())
				shownAt = Motion.now();
		}
	}

	/**
	 * A context message wins; otherwise queued messages are shown in priority
	 * order for SHOW_MS each, falling back to the idle line.
	 */
	public Message visible()
	{
		if (context != null)
			return context;

		long now = Motion.now();
		// Expiry is checked only when visible() is called, which happens during rendering.
		if (current != null && now - shownAt >= SHOW_MS)
			current = null;
		if (current == null && !queue.isEmpty())
		{
			current = queue.remove(0);
			shownAt = now;
		}
		// Never null: the idle line is the last fallback.
		return current != null ? current : idleMessage;
	}

	public long shownAt()
	{
		return shownAt;
	}

	/** The dialogue tray: gem on the left, prefix-plus-typed-text run after it. */
	public void render(GuiGraphics graphics, int x, int y, int width)
	{
		Draw.sprite(graphics, Sprites.Menu.SAGE_STRIP, x, y, width, HEIGHT);
		Glow.AZURE.draw(graphics, x + 9, y + 6, 6f, 0.7f);
		Draw.sprite(graphics, Sprites.Menu.SAGE_GEM, x + 5, y + 2);
		renderText(graphics, x + 16, y + 2, x + width - 6);
	}

	public void renderText(GuiGraphics graphics, int x, int y, int clipRight)
	{
		renderText(graphics, x, y, clipRight, null);
	}

	/** The transcript run itself, for callers that draw their own tray. */
	public void renderText(GuiGraphics graphics, int x, int y, int clipRight, @Nullable Component hint)
	{
		var font = TextStyles.font();

		// With the sage line switched off, only the idle text is shown, untyped.
		if (!Ui.sageLine())
		{
			Draw.clip(graphics, x, y - 1, clipRight, y + 10);
			TextStyles.draw(graphics, idle, x, y, Palette.muted(), false);
			Draw.unclip(graphics);
			return;
		}

		var message = visible();
		narrate(message);
		// A hint replaces only the body. The prefix, the narration and the timer still belong to
		// the visible message.
		var text = hint != null ? hint : message.text();
		var tagText = message.prefix().text();
		TextStyles.draw(graphics, tagText, x, y, 0xFF8FF3FF, false);
		int bodyX = x + font.width(tagText) + 3;

		var body = text.getString();
		int letters = Motion.typed(shownAt, body.length(), 30, 1200);
		int sweepWidth = font.width(text);
		// The partial run is measured as a literal with the root style only. The min keeps the
		// sweep from going past the full width.
		if (letters < body.length())
		{
			var part = Component.literal(body.substring(0, letters)).withStyle(text.getStyle());
			sweepWidth = Math.min(sweepWidth, font.width(part));
		}

		int limit = Math.min(clipRight, bodyX + sweepWidth);
		// Nothing is drawn before the first letter is typed, or when the body starts past
		// clipRight.
		if (limit > bodyX)
		{
			Draw.clip(graphics, bodyX, y - 1, limit, y + 10);
			TextStyles.draw(graphics, text, bodyX, y, 0xFFEFE6CF, false);
			Draw.unclip(graphics);
		}

		// The 4 px caret sits 1 px after the typed run and is drawn only when it fits entirely
		// before clipRight.
		if (Motion.blink(530) && bodyX + sweepWidth + 5 <= clipRight)
			Draw.fill(graphics, bodyX + sweepWidth + 1, y, bodyX + sweepWidth + 5, y + 8,
				Palette.alpha(0xFF8FF3FF, 0.85f));
	}

	private void narrate(Message message)
	{
		// The check is by identity: each Message instance is spoken once. A new instance with the
		// same text is spoken again.
		if (message == lastNarrated)
			return;
		lastNarrated = message;

		try
		{
			var narrator = Minecraft.getInstance().getNarrator();
			if (narrator != null && narrator.isActive())
				narrator.sayNow(Component.empty().append(message.prefix().text()).append(" ").append(message.text()));
		}
		catch (RuntimeException ignored)
		{
			// Narration is optional output.
		}
	}

	/** Draws the active line at a fractional scale so it fits its lane exactly. */
	public void renderSized(GuiGraphics graphics, float x, float y, float maxWidth, ResourceLocation face, float alpha)
	{
		var message = visible();
		if (Ui.sageLine())
			narrate(message);
		var tag = message.prefix().text().copy().withStyle(Style.EMPTY.withFont(face));
		var body = message.text().copy().withStyle(Style.EMPTY.withFont(face));
		float natural = fontWidth(tag) + 6 + fontWidth(body);
		// The scale is never above 1, so text only shrinks. Max(1, ...) guards an empty line.
		// Example: lane 150, natural width 200 gives 0.75.
		float scale = Math.min(1f, maxWidth / Math.max(1f, natural));
		// With the sage line off, the full body shows at once.
		int letters = Ui.sageLine()
			? Motion.typed(shownAt, body.getString().length(), 30, 1200)
			: body.getString().length();
		var typed = Component.literal(body.getString().substring(0, letters)).withStyle(body.getStyle());
		graphics.pose().pushPose();
		try
		{
			graphics.pose().translate(Ui.snap(x), Ui.snap(y), 0f);
			graphics.pose().scale(scale, scale, 1f);
			// Drawn as two runs; the body is clipped to the typed width so the
			// type-in sweeps across it.
			boolean shadow = !TextStyles.smooth();
			TextStyles.draw(graphics, tag, 0f, 0f, Palette.alpha(0xFF8FF3FF, alpha), shadow);
			float bodyAt = fontWidth(tag) + 6;
			// The clip is in scaled local units. Only its horizontal edges matter; ±64 leaves the
			// glyph height uncut.
			Draw.clip(graphics, bodyAt, -64f, bodyAt + fontWidth(typed), 64f);
			TextStyles.draw(graphics, body, bodyAt, 0f, Palette.alpha(0xFFD8F6FF, alpha), shadow);
			Draw.unclip(graphics);
		}
		finally
		{
			graphics.pose().popPose();
		}
	}

	/**
	 * One annotation across two widths: word-wrap the line so the part that fits {@code w1}
	 * leads, the rest continues at {@code x2}. Preferred wrap is the last space inside
	 * {@code w1}; when the whole line already fits up top there is no spill and nothing draws
	 * in the second lane.
	 */
	public void renderSpread(GuiGraphics graphics, float x1, float w1, float x2, float w2, float y,
	                         ResourceLocation face, float alpha)
	{
		var message = visible();
		if (Ui.sageLine())
			narrate(message);
		var tag = message.prefix().text().copy().withStyle(Style.EMPTY.withFont(face));
		var style = Style.EMPTY.withFont(face);
		var body = message.text().getString();
		x1 = Ui.snap(x1);
		y = Ui.snap(y);

		float at = x1;
		TextStyles.draw(graphics, tag, at, y, Palette.alpha(0xFF8FF3FF, alpha), true);
		at += fontWidth(tag) + 6;
		float room = w1 - (at - x1);

		int wrap = body.length();
		// Example: when only "one two" of "one two three" fits, wrap is 7 and "three" goes to the
		// second lane. If no leading part fits, wrap stays 0 and the whole body moves down.
		if (fontWidth(Component.literal(body).withStyle(style)) > room)
		{
			// Wrap at the last space whose leading part still fits.
			wrap = 0;
			for (int candidate = body.indexOf(' '); candidate >= 0; candidate = body.indexOf(' ', candidate + 1))
			{
				if (fontWidth(Component.literal(body.substring(0, candidate)).withStyle(style)) > room)
					break;
				wrap = candidate;
			}
		}

		int letters = Ui.sageLine() ? Motion.typed(shownAt, body.length(), 30, 1200) : body.length();
		int color = Palette.alpha(0xFFD8F6FF, alpha);
		TextStyles.draw(graphics, Component.literal(body.substring(0, Math.min(wrap, letters))).withStyle(style),
			at, y, color, true);

		if (wrap >= body.length())
			return;

		// The tail skips the space it was wrapped at. reach is the body index where the tail
		// starts, so letters minus reach is how much of the tail is typed.
		var tail = body.substring(wrap == 0 ? 0 : wrap + 1);
		int reach = wrap == 0 ? 0 : wrap + 1;
		if (fontWidth(Component.literal(tail).withStyle(style)) > w2)
		{
			// The tail may not fit its lane: trim it and end with an ellipsis
			// instead of letting it clip mid-letter.
			while (tail.length() > 1 && fontWidth(Component.literal(tail + "\u2026").withStyle(style)) > w2)
				tail = tail.substring(0, tail.length() - 1);
			// Trailing spaces are stripped so the ellipsis sits against the last word.
			tail = tail.stripTrailing() + "\u2026";
		}
		// The ellipsis appears only once typing has reached past the trimmed text.
		int tailTyped = Math.max(0, Math.min(tail.length(), letters - reach));
		if (tailTyped > 0)
			TextStyles.draw(graphics, Component.literal(tail.substring(0, tailTyped)).withStyle(style),
				Ui.snap(x2), y, color, true);
	}

	private static int fontWidth(Component text)
	{
		return TextStyles.font().width(text);
	}
}
