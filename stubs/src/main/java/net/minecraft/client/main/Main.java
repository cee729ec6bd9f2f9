// Stand-in for the game's and the loader's start: constructs the mod on the loader's buses, posts the lifecycle
// events in the loader's order, shows the loader's loading overlay while resources first load, opens the title
// screen, then plays the lines of input it is given (see Player) and prints what a player would see after each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.earlydisplay.DisplayWindow;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class Main {

    private static Minecraft game;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Player player = new Player(start());
        System.out.print(player.describe());
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null && game.isRunning(); ) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                player.play(line);
                System.out.print(player.describe());
            }
        }
        game.getWindow().close();
    }

    /** Starts the game once per JVM (the tests share it) and returns it on the title screen. */
    public static synchronized Minecraft start() {
        if (game != null) {
            return game;
        }
        Minecraft mc = new Minecraft(FMLPaths.GAMEDIR.get());
        game = mc;
        Window window = mc.getWindow();
        window.open();
        mc.getMainRenderTarget().resize(window.getWidth(), window.getHeight(), Minecraft.ON_OSX);

        // The loader: one container per mod, the mod's own built from its descriptor, then its @Mod class.
        IEventBus modBus = BusBuilder.builder().build();
        Properties mod = descriptor();
        Path source = Path.of(codeSource(mod.getProperty("modClass")));
        ModContainer container = new ModContainer(mod.getProperty("modId"), mod.getProperty("displayName"),
                mod.getProperty("version"), source, modBus);
        List<ModContainer> mods = new ArrayList<>(List.of(container,
                new ModContainer("minecraft", "Minecraft", "1.21.1", source, BusBuilder.builder().build()),
                new ModContainer("neoforge", "NeoForge", "21.1.0", source, BusBuilder.builder().build())));
        // Optional mods whose stand-ins are loaded only when told to: tensura.mods lists their ids, comma-separated.
        for (String id : System.getProperty("tensura.mods", "").split(",")) {
            if (!id.isBlank()) {
                mods.add(new ModContainer(id.strip(), id.strip(), "0", source, BusBuilder.builder().build()));
            }
        }
        new ModList(mods);
        try {
            Class.forName(mod.getProperty("modClass"))
                    .getConstructor(IEventBus.class, ModContainer.class, Dist.class)
                    .newInstance(modBus, container, Dist.CLIENT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct the mod", e);
        }
        container.loadConfigs();
        modBus.post(new FMLCommonSetupEvent());
        List<Runnable> work = new ArrayList<>();
        modBus.post(new FMLClientSetupEvent(work::add));
        work.forEach(Runnable::run);

        // The game: shaders, reload listeners and pack finders, then the first resource load behind the overlay.
        ReloadableResourceManager resources = (ReloadableResourceManager) mc.getResourceManager();
        modBus.post(new RegisterShadersEvent(resources));
        modBus.post(new RegisterClientReloadListenersEvent(resources::registerReloadListener));
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, found -> found.loadPacks(resources::addPack)));
        mc.setOverlay(new NeoForgeLoadingOverlay(mc, resources.createReload(mc::execute), error -> { },
                new DisplayWindow()));
        mc.setScreen(new TitleScreen());
        while (mc.getOverlay() != null) {
            mc.tick();
            mc.renderFrame();
        }
        return mc;
    }

    /**
     * The mod's id, name and version from META-INF/neoforge.mods.toml, and its @Mod class, found as the loader
     * finds it: the class in the mod's files annotated with Mod.
     */
    private static Properties descriptor() {
        Properties p = new Properties();
        try (InputStream in = ClassLoader.getSystemResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
            }
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] kv = line.split("=", 2);
                if (kv.length == 2 && !p.containsKey(kv[0].trim())) {
                    p.setProperty(kv[0].trim(), kv[1].trim().replace("\"", ""));
                }
            }
            Path root = Path.of(codeSource("META-INF/neoforge.mods.toml"));
            try (Stream<Path> files = Files.walk(root)) {
                Optional<Path> modClass = files.filter(f -> f.toString().endsWith(".class"))
                        .filter(Main::annotatedWithMod).findFirst();
                p.setProperty("modClass", root.relativize(modClass.orElseThrow()).toString()
                        .replace('/', '.').replaceAll("\\.class$", ""));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    private static boolean annotatedWithMod(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1)
                    .contains("L" + Mod.class.getName().replace('.', '/') + ";");
        } catch (IOException e) {
            return false;
        }
    }

    /** The class-path folder that holds the named class or resource. */
    private static String codeSource(String name) {
        String path = name.endsWith(".toml") ? name : name.replace('.', '/') + ".class";
        String url = ClassLoader.getSystemResource(path).getPath();
        return url.substring(0, url.length() - path.length());
    }
}
