/*
 * Lists the menus the interface can restyle, each tied to a config boolean and a translation key
 * under tensura_mainmenu.configuration.menus. selected reads the stored flag alone, while enabled
 * also requires the global interface switch. forFamily maps a theme family to its section, and
 * settings is split by whether a world is running.
 */
package com.chad.tensuramainmenu.client.frontend;

import com.chad.tensuramainmenu.client.config.InterfaceClientConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public enum MenuSection {
    TITLE("title", InterfaceClientConfig.MENU_TITLE),
    SINGLEPLAYER("singleplayer", InterfaceClientConfig.MENU_SINGLEPLAYER),
    MULTIPLAYER("multiplayer", InterfaceClientConfig.MENU_MULTIPLAYER),
    REALMS("realms", InterfaceClientConfig.MENU_REALMS),
    MODS("mods", InterfaceClientConfig.MENU_MODS),
    TITLE_OPTIONS("title_options", InterfaceClientConfig.MENU_TITLE_OPTIONS),
    INGAME_OPTIONS("ingame_options", InterfaceClientConfig.MENU_INGAME_OPTIONS),
    PAUSE("pause", InterfaceClientConfig.MENU_PAUSE);

    private final String key;
    private final ModConfigSpec.BooleanValue value;

    MenuSection(String key, ModConfigSpec.BooleanValue value){this.key=key;this.value=value;}

    public String key(){return key;}
    public String translationKey(){return "tensura_mainmenu.configuration.menus."+key;}
    public boolean selected(){return InterfaceClientConfig.get(value);}
    public boolean enabled(){return InterfaceClientConfig.enabled()&&selected();}
    /**
     * Changes the stored value; MenuSectionsScreen persists it afterwards by saving
     * InterfaceClientConfig.SPEC.
     */
    public void set(boolean selected){value.set(selected);}

    public static MenuSection forFamily(FrontendTheme.Family family,boolean inGame){
        return switch(family){
            case WORLDS -> SINGLEPLAYER;
            case SERVERS -> MULTIPLAYER;
            case REALMS -> REALMS;
            case MODS -> MODS;
            // Options opened in game and options opened from the title screen are toggled
            // separately.
            case SETTINGS -> inGame?INGAME_OPTIONS:TITLE_OPTIONS;
            case PAUSE -> PAUSE;
        };
    }
}
