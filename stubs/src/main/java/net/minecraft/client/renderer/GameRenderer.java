// Stand-in for the game's renderer: only the core-shader lookups the project makes.
package net.minecraft.client.renderer;

public class GameRenderer {
    /**
     * The game's built-in core shaders are not shipped with the stand-in (no renderer is rebuilt), so there is
     * none to hand out; RenderSystem.setShader then holds null, as it would before the game loads them.
     */
    public static ShaderInstance getPositionColorShader() { return null; }
    public static ShaderInstance getPositionTexShader() { return null; }
    public static ShaderInstance getPositionTexColorShader() { return null; }
}
