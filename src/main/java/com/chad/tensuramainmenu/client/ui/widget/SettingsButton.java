/*
 * A settings-page button whose look depends on public fields set after construction. statusTint
 * takes priority over navigation, and any button that is neither gets the plain control skin. The
 * label color comes from active and primary, and onPress runs the action only while the button is
 * active.
 */
package com.chad.tensuramainmenu.client.ui.widget;

import com.chad.tensuramainmenu.client.layout.Rect;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A settings-page button drawn with the settings table skin: as a status-tinted
 * key control, a navigation row, or a standard control.
 */
public class SettingsButton extends AbstractButton
{
	private final Runnable action;
	/**
	 * Polled on every render, so the highlight follows outside state without being set again.
	 */
	public BooleanSupplier selected = () -> false;
	public boolean primary;
	public boolean navigation;
	public boolean statusTint;
	public int accent = 0xFF536579;
	public int padding = 6;
	/**
	 * Zero or less uses the text overload without a size; any positive value is passed through as
	 * the label size.
	 */
	public float textSize;

	public SettingsButton(Rect rect, Component message, Runnable action)
	{
		super(rect.x(), rect.y(), rect.w(), rect.h(), message);
		this.action = action;
	}

	public Rect rect()
	{
		return new Rect(getX(), getY(), width, height);
	}

	@Override
	public void onPress()
	{
		// Re-checks active so a direct call to onPress on a disabled button does nothing.
		if (active)
			action.run();
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta)
	{
		var rect = rect();
		if (statusTint)
		{
			SettingsTableSkin.keyControl(graphics, rect, accent, selected.getAsBoolean(),
				isHoveredOrFocused());
		}
		else if (navigation)
		{
			SettingsTableSkin.row(graphics, rect, selected.getAsBoolean(), isHoveredOrFocused(), false);
		}
		else
		{
			SettingsTableSkin.control(graphics, rect, active, selected.getAsBoolean(), primary,
				isHoveredOrFocused(), accent);
		}
		// Inactive buttons get grey text unless status-tinted; primary then takes dark text, and
		// every other case light text. A disabled status-tinted primary button therefore still
		// shows dark text.
		int color = !active && !statusTint ? 0xFF788398 : primary ? 0xFF020A18 : 0xFFF4F1E8;
		if (textSize > 0)
			SettingsTableSkin.text(graphics, getMessage(), rect.inset(padding, 0, padding, 0),
				color, !navigation, textSize);
		else
			SettingsTableSkin.text(graphics, getMessage(), rect.inset(padding, 0, padding, 0),
				color, !navigation);
	}

	@Override
	public void updateWidgetNarration(NarrationElementOutput output)
	{
		defaultButtonNarrationText(output);
	}
}
