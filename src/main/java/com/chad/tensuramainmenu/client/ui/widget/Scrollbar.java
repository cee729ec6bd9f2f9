/*
 * Keeps one scroll position (offset) for content that is total rows tall with visible rows on
 * screen, and turns it into a thumb rectangle inside the track. setContent and setOffset keep
 * offset within 0..maxOffset. Wheel input moves it by rowStep, a click on the bare track pages by
 * visible rows, and a drag maps pointer travel to offset from an anchor taken at mouse-down. The
 * static paint draws the same track and thumb for callers that keep their own scroll state.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.SpriteFamilies;
import com.chad.tensuramainmenu.client.ui.Sprites;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A vertical scrollbar: a track in which the thumb follows the content
 * position. Owns its drag state so any list can reuse it.
 */
public final class Scrollbar
{
	private Rect track;
	private int total;
	private int visible;
	private int offset;
	private boolean dragging;
	/**
	 * Pointer Y and offset captured at mouse-down; mouseDragged measures the whole drag from here,
	 * so rounding errors do not build up over many move events.
	 */
	private double dragAnchorY;
	private int dragAnchorOffset;

	public Scrollbar(Rect track)
	{
		this.track = track;
	}

	public void setTrack(Rect track)
	{
		this.track = track;
	}

	public Rect track()
	{
		return track;
	}

	public void setContent(int total, int visible)
	{
		this.total = Math.max(0, total);
		this.visible = Math.max(0, visible);
		// Re-clamps the old offset against the new sizes: with offset 30, a total shrinking from
		// 50 to 40 with 20 visible drops it to 20.
		setOffset(offset);
	}

	public int offset()
	{
		return offset;
	}

	public int maxOffset()
	{
		return Math.max(0, total - visible);
	}

	public void setOffset(int offset)
	{
		this.offset = Math.max(0, Math.min(maxOffset(), offset));
	}

	public boolean active()
	{
		// When false, scroll, mouseClicked and paint return early, so nothing shows or reacts
		// while the content fits.
		return total > visible && track.h() > 0;
	}

	public boolean dragging()
	{
		return dragging;
	}

	public Rect thumb()
	{
		int inner = Math.max(0, track.h() - 2);
		// The thumb length follows the visible share, but is at least 16 and at most the inner
		// track: a track 102 high gives inner 100, and 20 of 80 rows gives 25. An empty content
		// fills the track.
		int length = Math.min(inner, Math.max(16, total <= 0 ? inner : inner * visible / total));
		int travel = inner - length;
		int position = track.y() + 1;
		if (maxOffset() > 0)
			position += Math.round(travel * (offset / (float) maxOffset()));
		return new Rect(track.x(), position, track.w(), length);
	}

	public boolean scroll(double delta, int rowStep)
	{
		if (!active() || delta == 0)
			return false;
		int before = offset;
		// Only the sign of delta counts: a positive wheel delta lowers the offset by one rowStep,
		// a negative one raises it.
		setOffset(offset - ((int) Math.signum(delta)) * rowStep);
		return before != offset;
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button)
	{
		if (!active() || button != 0 || !track.contains(mouseX, mouseY))
			return false;
		var thumb = thumb();
		if (!thumb.contains(mouseX, mouseY))
		{
			// A click above the thumb pages up by one screen and a click below pages down; the
			// drag then starts from the new offset.
			setOffset(offset + (mouseY < thumb.y() ? -visible : visible));
			thumb = thumb();
		}
		dragging = true;
		dragAnchorY = mouseY;
		dragAnchorOffset = offset;
		return true;
	}

	public boolean mouseDragged(double mouseX, double mouseY)
	{
		if (!dragging)
			return false;
		var thumb = thumb();
		// At least 1, so a thumb that fills the track does not cause a division by zero.
		int travel = Math.max(1, track.h() - 2 - thumb.h());
		// Example: travel 75 and maxOffset 60, so a 25 px drag moves 20 rows from the anchor
		// offset.
		double rows = ((mouseY - dragAnchorY) / travel) * maxOffset();
		setOffset(dragAnchorOffset + (int) Math.round(rows));
		return true;
	}

	public boolean mouseReleased()
	{
		boolean wasDragging = dragging;
		dragging = false;
		return wasDragging;
	}

	public void paint(GuiGraphics graphics, int mouseX, int mouseY)
	{
		if (!active())
			return;
		Draw.sprite(graphics, Sprites.Menu.SCROLL_TRACK, track);
		var thumb = thumb();
		paintThumb(graphics, thumb, thumb.contains(mouseX, mouseY), dragging);
	}

	// ======================= Primitive surface =======================

	/**
	 * Paints a track with a thumb at the given position (0..1) and length, for
	 * callers that keep their own scroll state.
	 */
	public static void paint(GuiGraphics graphics, Rect track, float position, int thumbLength,
	                         boolean hovered, boolean dragging)
	{
		Draw.sprite(graphics, Sprites.Menu.SCROLL_TRACK, track);
		int inner = track.h() - 2;
		int length = Math.min(inner, Math.max(16, thumbLength));
		int travel = inner - length;
		// Position 0 puts the thumb just under the top inset and 1 at the end of its travel; the
		// value is used as given.
		int thumbY = track.y() + 1 + Math.round(travel * position);
		paintThumb(graphics, new Rect(track.x(), thumbY, track.w(), length), hovered, dragging);
	}

	private static void paintThumb(GuiGraphics graphics, Rect thumb, boolean hovered, boolean dragging)
	{
		Draw.sprite(graphics, SpriteFamilies.scrollThumb(hovered, dragging), thumb);
		Draw.sprite(graphics, Sprites.Menu.SCROLL_GRIP, thumb.x(), thumb.y() + thumb.h() / 2 - 3);
	}
}
