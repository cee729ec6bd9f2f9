// Stand-in for the loader's early loading window, which shows the loading progress before the game's window
// takes over; its frames are handed to NeoForgeLoadingOverlay. No renderer is rebuilt: it counts the frames shown.
package net.neoforged.fml.earlydisplay;

public class DisplayWindow {
    private int frames;

    /** Shows the early window's latest frame at this opacity (0-255). */
    public void render(int alpha) {
        frames++;
    }

    public int frames() {
        return frames;
    }
}
