// Stand-in for the client's resource manager: reads assets/<ns>/<path> from added packs (top first), then the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReloadableResourceManager implements ResourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReloadableResourceManager.class);

    /** Pack folders, highest priority first. */
    private final List<Path> packRoots = new ArrayList<>();
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    /** Adds a pack above every pack added before (a required TOP pack overrides the built-in assets). */
    public void addPack(Pack pack) { packRoots.addFirst(pack.root()); }
    public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        for (Path assets : assetRoots()) {
            Path file = assets.resolve(location.getNamespace()).resolve(location.getPath());
            if (Files.isRegularFile(file)) return Optional.of(new Resource(file));
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path assets : assetRoots()) {
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.filter(p -> Files.isDirectory(p.resolve(directory))).toList()) {
                    try (Stream<Path> files = Files.walk(ns.resolve(directory))) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    ns.getFileName().toString().replace("/", ""),
                                    ns.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/"));
                            // The first root holding an id wins, as getResource would pick it.
                            if (filter.test(id)) found.putIfAbsent(id, new Resource(file));
                        }
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                LOGGER.warn("Skipping unreadable assets under {}", assets, e);
            }
        }
        return found;
    }

    /** The packs' assets folders, then each classpath entry's (jars through their zip file system). */
    private List<Path> assetRoots() {
        List<Path> roots = new ArrayList<>();
        packRoots.stream().map(root -> root.resolve("assets")).filter(Files::isDirectory).forEach(roots::add);
        try {
            for (URL url : Collections.list(ReloadableResourceManager.class.getClassLoader().getResources("assets"))) {
                if (url.getProtocol().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(url.toURI(), Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // Opened by an earlier lookup; Path.of below finds it.
                    }
                }
                roots.add(Path.of(url.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            LOGGER.warn("Cannot list the classpath's assets", e);
        }
        return roots;
    }

    /**
     * Runs every registered listener in registration order, each as its own task on the executor (the client
     * thread's queue, so a loading screen can show the progress between them). A failing listener is logged
     * and the reload goes on.
     */
    public ReloadInstance createReload(Executor executor) {
        List<PreparableReloadListener> running = List.copyOf(listeners);
        AtomicInteger done = new AtomicInteger();
        CompletableFuture<Void> chain = CompletableFuture.completedFuture(null);
        for (PreparableReloadListener listener : running) {
            chain = chain.thenRunAsync(() -> {
                try {
                    if (listener instanceof ResourceManagerReloadListener simple) simple.onResourceManagerReload(this);
                } catch (RuntimeException e) {
                    LOGGER.error("Reload listener {} failed", listener, e);
                }
                done.incrementAndGet();
            }, executor);
        }
        CompletableFuture<Void> finished = chain;
        return new ReloadInstance() {
            @Override
            public float getActualProgress() { return running.isEmpty() ? 1F : done.get() / (float) running.size(); }

            @Override
            public boolean isDone() { return finished.isDone(); }
        };
    }
}
