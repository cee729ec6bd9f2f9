/*
 * Derives every rectangle of the keybind editor from the screen size: a left sidebar, and to its
 * right a search bar, tab strip, table, one-line details strip and footer stacked top to bottom.
 * of computes these base rectangles; the other methods cut sub-rectangles out of them, such as
 * footer actions, sidebar controls, table rows and columns.
 */
package com.chad.tensuramainmenu.client.frontend.keybinds;

import com.chad.tensuramainmenu.client.layout.Rect;

/** Layout geometry for the keybind editor. */
public record KeybindLayout(int width, int height, int margin, int sidebarWidth, int rowHeight,
		Rect search, Rect tabs, Rect sidebar, Rect table, Rect details, Rect footer) {
	/**
	 * Example at 854x480: margin 10, sidebar 142, rowHeight 16, left 164, content width 680,
	 * detailsTop max(100, 418) = 418. This gives a table 350 tall at y 68, details at y 422 and a
	 * footer 32 tall at y 444.
	 */
	public static KeybindLayout of(int width, int height) {
		int margin = Math.clamp(width / 80, 6, 16);
		int sidebarWidth = Math.clamp(width / 6, 90, 156);
		int rowHeight = Math.clamp(height / 30, 14, 20);
		int left = margin + sidebarWidth + 12;
		int top = 68;
		// Keeps the details strip 62px above the bottom (51px below 300 tall), but always at least
		// two rows below the table top.
		int detailsTop = Math.max(top + rowHeight * 2, height - (height < 300 ? 51 : 62));
		int contentWidth = Math.max(1, width - left - margin);
		return new KeybindLayout(width, height, margin, sidebarWidth, rowHeight,
				new Rect(left, 8, contentWidth, 21), new Rect(left, top - 27, contentWidth, 22),
				new Rect(margin, top, sidebarWidth, Math.max(0, detailsTop - top)),
				new Rect(left, top, contentWidth, Math.max(rowHeight, detailsTop - top)),
				new Rect(left, detailsTop + 4, contentWidth, 19),
				new Rect(left, detailsTop + 26, contentWidth, Math.max(15, height - detailsTop - 30)));
	}
	public Rect header() { return new Rect(this.margin + 23, 5, this.sidebarWidth - 17, 24); }
	/**
	 * One fifth of the footer width less 16, capped at 94 and never below 1. A 680-wide footer
	 * gives 132, so 94.
	 */
	public int actionWidth() { return Math.max(1, Math.min(94, (this.footer.w() - 16) / 5)); }
	/**
	 * Index 0 is the rightmost action; each next index moves left by the width plus a 4px gap.
	 */
	public Rect footerAction(int index) {
		int w = actionWidth();
		return new Rect(this.footer.right() - w * (index + 1) - 4 * index, this.footer.y(), w, this.footer.h());
	}
	/**
	 * Spans the footer from its left edge to 4px short of action 2, leaving actions 0 to 2 to its
	 * right.
	 */
	public Rect availableTarget() {
		return new Rect(this.footer.x(), this.footer.y(), Math.max(1, footerAction(2).x() - this.footer.x() - 4), this.footer.h());
	}
	/**
	 * Slot 0 takes the left half and slot 1 the right half, with a 4px gap between them.
	 */
	public Rect slotToggle(int slot) {
		int w = (this.sidebar.w() - 4) / 2;
		return new Rect(this.sidebar.x() + slot * (w + 4), this.sidebar.y(), w, 18);
	}
	public Rect categoryArea() {
		return new Rect(this.sidebar.x(), this.sidebar.y() + 40, this.sidebar.w(),
				Math.max(this.rowHeight, this.sidebar.h() - 115));
	}
	public Rect modSearch() { return new Rect(this.sidebar.x(), this.sidebar.bottom() - 48, this.sidebar.w(), 20); }
	public Rect modButton() { return new Rect(this.sidebar.x(), this.sidebar.bottom() - 23, this.sidebar.w(), 20); }
	/**
	 * Starts one row below the table top, leaving room for the header row, and is 7px narrower
	 * than the table.
	 */
	public Rect body() { return new Rect(this.table.x(), this.table.y() + this.rowHeight, this.table.w() - 7, Math.max(0, this.table.h() - this.rowHeight)); }
	public int visibleRows() { return Math.max(1, body().h() / this.rowHeight); }
	public Rect row(int visible) { return new Rect(body().x(), body().y() + visible * this.rowHeight, body().w(), this.rowHeight); }
	public Rect column(Rect row, int index) {
		// Column shares are 42, 26, 14 and 18 percent. Each column is inset 6px on the left and
		// 4px on the right, and is at least 1px wide.
		float[] edges = {0.00f, 0.42f, 0.68f, 0.82f, 1.00f};
		int start = row.x() + Math.round(row.w() * edges[index]);
		int end = row.x() + Math.round(row.w() * edges[index + 1]);
		return new Rect(start + 6, row.y(), Math.max(1, end - start - 10), row.h());
	}

	public Rect bindingColumn(Rect row, int index) {
		// Five columns with shares of 34, 16, 16, 16 and 18 percent, each inset 3px on both sides.
		float[] edges = {0.00f, 0.34f, 0.50f, 0.66f, 0.82f, 1.00f};
		int start = row.x() + Math.round(row.w() * edges[index]);
		int end = row.x() + Math.round(row.w() * edges[index + 1]);
		return new Rect(start + 3, row.y(), Math.max(1, end - start - 6), row.h());
	}
}
