// Stand-in for the loader's Mixin start-up: bootstraps the served Mixin library, adds the mod's mixin config and
// hands back the transformer that MixinClassLoader runs every class through.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class MixinBoot {

    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");

    private MixinBoot() {
    }

    static IMixinTransformer start() {
        try {
            MixinBootstrap.init();
            // The loader reads the mod's mixin configs from its descriptor.
            try (InputStream in = MixinClassLoader.getSystemResourceAsStream("META-INF/neoforge.mods.toml")) {
                if (in != null) {
                    Matcher m = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) {
                        Mixins.addConfiguration(m.group(1));
                    }
                }
            }
            // gotoPhase is not public; the loader's own launch plugin moves through the phases the same way.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            IMixinTransformer transformer = StandInMixinService.factory().createTransformer();
            MixinExtrasBootstrap.init();
            return transformer;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin bootstrap failed", e);
        }
    }
}
