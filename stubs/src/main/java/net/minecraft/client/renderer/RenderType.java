// Stand-in for the game's render type: names a batch (format, primitive mode, texture) that vertices are grouped by.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay", DefaultVertexFormat.POSITION_COLOR);

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final Runnable setupState, clearState;

    public RenderType(String name, VertexFormat format) {
        this(name, format, VertexFormat.Mode.QUADS, 256, false, false, () -> { }, () -> { });
    }

    /** A render type of the mod's own: its state is set up before each batch draws and cleared after. */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }
    public void clearRenderState() { clearState.run(); }

    public static RenderType guiOverlay() { return GUI_OVERLAY; }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }

    @Override
    public String toString() { return name; }
}
