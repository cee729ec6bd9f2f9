/*
 * Static drawing helpers for SearchField. The clear-button rectangle is computed here, and the
 * field uses it for both its click test and its hover state, so the drawn cross and the active
 * area match. surface lays a dark wash with an underline tinted by focus or hover. glyphs draws a
 * magnifier ring and handle and, only while there is text, a clear cross. The crystal skin scales
 * its geometry with the field height; the other skins use fixed pixel sizes.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.frontend.SageDialogueSkin;
import com.chad.tensuramainmenu.client.hud.render.GuiShapes;
import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.Draw;
import com.chad.tensuramainmenu.client.ui.Palette;
import com.chad.tensuramainmenu.client.ui.Ui;

import net.minecraft.client.gui.GuiGraphics;

/** Surface and glyph drawing for {@link SearchField}. */
public final class SearchFieldSkin
{
	private SearchFieldSkin()
	{
	}

	public static Rect clear(Rect rect)
	{
		// A 19 px strip at the field's right edge, as tall as the field.
		return new Rect(rect.right() - 19, rect.y(), 19, rect.h());
	}

	public static Rect clear(Rect rect, boolean crystal)
	{
		// Example: a crystal field 20 high gets a 13 px clear strip, since 20 × 0.65 rounds to 13.
		return crystal
			// The crystal clear button scales with the field height.
			? new Rect(rect.right() - Math.round(rect.h() * 0.65f), rect.y(),
				Math.round(rect.h() * 0.65f), rect.h())
			: clear(rect);
	}

	public static void surface(GuiGraphics graphics, Rect rect, boolean focused,
	                           boolean hovered, float alpha)
	{
		SageDialogueSkin.wash(graphics, rect, 0xFF10151B, 0.95f * alpha);
		// The underline is inset 4 px on each side and drops to zero width on fields narrower than
		// 8 px; focus takes priority over hover for its color.
		Draw.hline(graphics, rect.x() + 4, rect.bottom() - 1, Math.max(0, rect.w() - 8),
			Ui.px(), Palette.alpha(focused
				? 0xFFB9D9D0
				: hovered ? 0xFF7B8993 : 0xFF46535E,
				alpha));
	}

	public static void glyphs(GuiGraphics graphics, Rect rect, boolean focused,
	                          boolean hasText, boolean clearHovered, float alpha)
	{
		glyphs(graphics, rect, focused, hasText, clearHovered, alpha, false);
	}

	/** Draws the magnifier, and the clear cross while the field has text. */
	public static void glyphs(GuiGraphics graphics, Rect rect, boolean focused,
	                          boolean hasText, boolean clearHovered, float alpha,
	                          boolean crystal)
	{
		int seek = Palette.alpha(focused ? (crystal ? 0xFF8FF3FF : 0xFFB9D9D0) : 0xFFA9B7CC, alpha);
		// Crystal glyph geometry scales with the field height.
		float lensX = rect.x() + (crystal ? rect.h() * 0.44f : 10);
		float lensY = rect.centerY() - 1;
		float lensRadius = crystal ? rect.h() * 0.17f : 3;
		// A full ring from 0 to 2π whose stroke runs from the radius out by one UI pixel for
		// crystal or 0.7 px otherwise.
		GuiShapes.arcAA(graphics, lensX, lensY, lensRadius, lensRadius + (crystal ? Ui.px() : 0.7f),
			0.0, Math.PI * 2.0, 0f, seek);
		// The handle runs diagonally down and right, from just inside the ring at 0.87 r out to
		// 1.67 r.
		GuiShapes.lineAA(graphics, lensX + lensRadius * 0.87f, lensY + lensRadius * 0.87f,
			lensX + lensRadius * 1.67f, lensY + lensRadius * 1.67f, Ui.px(), seek);
		if (hasText)
		{
			// Same rectangle as SearchField's clear(), so the cross is centred on the clickable
			// area.
			var clear = clear(rect, crystal);
			float clearX = clear.centerX();
			float clearY = clear.centerY();
			int arm = Palette.alpha(clearHovered ? 0xFFF4F1E8 : 0xFFA9B7CC, alpha);
			GuiShapes.lineAA(graphics, clearX - 2.5f, clearY - 2.5f, clearX + 2.5f, clearY + 2.5f, Ui.px(), arm);
			GuiShapes.lineAA(graphics, clearX + 2.5f, clearY - 2.5f, clearX - 2.5f, clearY + 2.5f, Ui.px(), arm);
		}
		Draw.endGeom(graphics);
	}
}
