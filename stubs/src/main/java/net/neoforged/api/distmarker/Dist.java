// Stand-in for the loader's physical-side marker: the launcher always passes CLIENT.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT;

    public boolean isClient() { return this == CLIENT; }
}
