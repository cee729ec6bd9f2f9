package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;
import com.chad.tensuramainmenu.compat.crosshairs.CrosshairCompat;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/** Shortcuts on the stock controls screen: the crosshair designer when that module is
 * available. */
public final class ControlsShortcuts {
    private ControlsShortcuts() {}

    /** Adds the crosshair designer button when the interface is enabled and crosshairs are available. */
    public static void addTo(OptionsList list) {
        // Adds nothing while the interface is disabled, even with crosshairs present.
        if (!InterfaceClientConfig.enabled()) return;
        if (CrosshairCompat.available()) {
            Button button = Button.builder(
                    Component.translatable("tensura_mainmenu.controls.crosshair"),
                    b -> CrosshairCompat.open()).width(150).build();
            button.setTooltip(Tooltip.create(
                    Component.translatable("tensura_mainmenu.controls.crosshair.tip")));
            // A one-button row on the stock list.
            list.addSmall(List.of(button));
        }
    }
}
