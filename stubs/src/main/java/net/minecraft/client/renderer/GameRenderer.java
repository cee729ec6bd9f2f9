// Stand-in for the game's renderer: only the core-shader lookups the project makes.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private static final Map<String, ShaderInstance> CORE = new HashMap<>();

    public static ShaderInstance getPositionColorShader() { return core("position_color"); }
    public static ShaderInstance getPositionTexShader() { return core("position_tex"); }
    public static ShaderInstance getPositionTexColorShader() { return core("position_tex_color"); }

    /** The game's core shader of that name, loaded from the game's resources on first use; null before the game runs. */
    private static ShaderInstance core(String name) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return null;
        return CORE.computeIfAbsent(name, n -> {
            try {
                return new ShaderInstance(mc.getResourceManager(), ResourceLocation.withDefaultNamespace(n), DefaultVertexFormat.POSITION_COLOR);
            } catch (IOException e) {
                return null;
            }
        });
    }
}
