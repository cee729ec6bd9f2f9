// Stand-in for a Realms server listing, as RealmsMainScreen reads it from realms.json (Realms is not rebuilt).
package com.mojang.realmsclient.dto;

public class RealmsServer {
    public String name;
    public String motd;
    public String activeVersion = "";
    public String minigameName;
    public boolean compatible = true;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return motd;
    }

    public String getMinigameName() {
        return minigameName;
    }

    public boolean isMinigameActive() {
        return minigameName != null;
    }

    public boolean isCompatible() {
        return compatible;
    }
}
