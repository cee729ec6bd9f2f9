package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;
import com.chad.tensuramainmenu.client.ui.FontFaces;
import com.chad.tensuramainmenu.client.ui.SmoothText;
import com.chad.tensuramainmenu.client.ui.TextStyles;
import com.chad.tensuramainmenu.client.ui.Ui;
import com.chad.tensuramainmenu.client.ui.UiFonts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A search field with a magnifier glyph and a clear button that appears only
 * while text exists. The field carries no search logic of its own.
 */
public final class SearchField extends TTextField
{
	/** How the field is skinned. */
	public enum Style
	{
		/** The standard search surface. */
		STANDARD,
		/** The crystal key field skin. */
		CRYSTAL,
		/** Settings-table control skin, drawn with smooth text. */
		COMPACT,
	}

	/**
	 * Captured at construction. usesChosenFont() turns false once the chosen UI font changes, so
	 * owners can tell the field is stale.
	 */
	private final UiFonts.Choice fontChoice = UiFonts.choice();
	private final Style style;
	private final ResourceLocation face;

	public SearchField(Rect rect, Component hint)
	{
		this(rect, hint, Style.STANDARD);
	}

	public SearchField(Rect rect, Component hint, Style style)
	{
		// The font must be chosen before super runs, when no field can be read yet, so face() is a
		// static helper and is called again.
		super(face(rect, style) == null
				? Minecraft.getInstance().font
				: FontFaces.body(Minecraft.getInstance().font, face(rect, style)),
			rect, hint);
		this.style = style;
		this.face = face(rect, style);
		setHint(hint);
		setMaxLength(100);
	}

	/**
	 * No face when no body font is loaded; STANDARD uses the body font, the
	 * other styles a Baskerville size fitted to the field height.
	 */
	private static ResourceLocation face(Rect rect, Style style)
	{
		if (UiFonts.body() == null)
			return null;
		// Example: height 16 asks for size 9.12; height 24 is capped at 11.
		if (style != Style.STANDARD)
			return UiFonts.Family.BASKERVILLE.nearest(Math.min(11, rect.h() * 0.57f));
		return UiFonts.body();
	}

	@Override
	public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta)
	{
		Runnable draw = () -> {
			// The face is popped in finally, so a throwing render cannot leave it pushed.
			TextStyles.pushFace(face);
			try
			{
				super.renderWidget(graphics, mouseX, mouseY, delta);
				// Flushes the batched draws while the face, and for COMPACT the smooth-text run,
				// are still active.
				graphics.flush();
			}
			finally
			{
				TextStyles.popFace();
			}
		};
		if (style == Style.COMPACT)
			SmoothText.run((float) Ui.guiScale(), draw);
		else
			draw.run();
	}

	public Rect rect()
	{
		return new Rect(getX(), getY(), getWidth(), getHeight());
	}

	public boolean usesChosenFont()
	{
		return fontChoice == UiFonts.choice();
	}

	@Override
	protected int leftPadding()
	{
		// The crystal skin scales its insets with the field height.
		return style == Style.CRYSTAL ? Math.round(getHeight() * 0.87f) : 20;
	}

	@Override
	protected int rightPadding()
	{
		return style == Style.CRYSTAL ? Math.round(getHeight() * 0.65f) : 21;
	}

	@Override
	protected int caretColor()
	{
		return style == Style.CRYSTAL ? 0xFF8FF3FF : 0xFFB9D9D0;
	}

	@Override
	protected int selectionColor()
	{
		return style == Style.CRYSTAL ? 0x443FB2FF : 0x446C9A91;
	}

	private Rect clear()
	{
		// This is the same rect the skin uses to draw the cross, so the hit area matches the
		// glyph.
		return SearchFieldSkin.clear(rect(), style == Style.CRYSTAL);
	}

	@Override
	protected void background(GuiGraphics graphics, int mouseX, int mouseY)
	{
		if (style == Style.COMPACT)
		{
			SettingsTableSkin.control(graphics, rect(), true, isFocused(),
				false, rect().contains(mouseX, mouseY), 0xFF536579);
		}
		else if (style == Style.CRYSTAL)
			CrystalKeySkin.field(graphics, rect(), isFocused(), rect().contains(mouseX, mouseY), alpha);
		else
			SearchFieldSkin.surface(graphics, rect(), isFocused(), rect().contains(mouseX, mouseY), alpha);
	}

	@Override
	protected void adornment(GuiGraphics graphics, int mouseX, int mouseY)
	{
		SearchFieldSkin.glyphs(graphics, rect(), isFocused(), !getValue().isEmpty(),
			clear().contains(mouseX, mouseY), alpha, style == Style.CRYSTAL);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button)
	{
		// The clear area reacts only while the cross is drawn. It keeps the field focused so
		// typing can resume at once.
		if (button == 0 && !getValue().isEmpty() && clear().contains(mouseX, mouseY))
		{
			setValue("");
			setCursorPosition(0);
			setFocused(true);
			return true;
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	/** Clears the query when present; otherwise releases focus for the parent surface. */
	public void escape()
	{
		if (!getValue().isEmpty())
			setValue("");
		else
			setFocused(false);
	}
}
