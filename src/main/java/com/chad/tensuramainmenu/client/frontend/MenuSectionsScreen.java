/*
 * Options page with one toggle per menu section, buffered so nothing changes until Apply. The
 * constructor copies each current flag into pending, and each toggle's callback updates only
 * pending. Apply writes every entry back, saves the config once and closes; Cancel closes and
 * discards the buffer.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MenuSectionsScreen extends UserInterfaceScreen {
    /**
     * Filled for every section in the constructor, so the get calls in addOptions and apply always
     * find a value.
     */
    private final Map<MenuSection,Boolean> pending=new EnumMap<>(MenuSection.class);

    public MenuSectionsScreen(Screen parent,Options options){
        super(parent,options,Component.translatable("tensura_mainmenu.frontend.menus.title"));
        for(MenuSection section:MenuSection.values())pending.put(section,section.selected());
    }

    @Override protected void addOptions(){
        for(MenuSection section:MenuSection.values())
            list.addBig(OptionInstance.createBoolean(
                    section.translationKey(),
                    selected->Tooltip.create(Component.translatable(section.translationKey()+".tooltip")),
                    pending.get(section),
                    selected->pending.put(section,selected)));
    }

    /**
     * Apply and Cancel sit side by side, each 146 wide with 8 pixels between.
     */
    protected void addFooter(){
        LinearLayout row=layout.addToFooter(LinearLayout.horizontal().spacing(8));
        row.addChild(Button.builder(
                Component.translatable("tensura_mainmenu.frontend.menus.apply"),
                button->apply()).width(146).build());
        row.addChild(Button.builder(Component.translatable("gui.cancel"),button->onClose()).width(146).build());
    }

    private void apply(){
        // Every section is written, changed or not, before a single save and close.
        for(MenuSection section:MenuSection.values())section.set(pending.get(section));
        InterfaceClientConfig.SPEC.save();
        onClose();
    }
}
