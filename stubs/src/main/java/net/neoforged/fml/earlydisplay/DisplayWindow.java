// Stand-in for the loader's early loading window. The stand-in opens no early window, so none is
// ever created; the class exists as the owner of render(int), which NeoForgeLoadingOverlay calls.
package net.neoforged.fml.earlydisplay;

public class DisplayWindow {
    /** Would draw the early window's latest frame at this opacity (0-255); there is no early window. */
    public void render(int alpha) {
    }
}
