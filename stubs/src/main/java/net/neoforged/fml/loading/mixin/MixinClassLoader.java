// Stand-in for the loader's transforming class loader: defines the game's and the mod's classes itself and
// passes each through the served Mixin transformer, so the mod's mixins apply as the loader applies them.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.List;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Installed as the JVM's system class loader ({@code -Djava.system.class.loader}) by the start command and the
 * tests. Libraries stay with the parent; everything else is read from the class path, transformed and defined
 * here, so there is one woven copy of each game and mod class.
 */
public final class MixinClassLoader extends ClassLoader {

    static {
        registerAsParallelCapable();
    }

    /** Packages of the served libraries, the JDK and this bootstrap, which are never transformed. */
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.llamalad7.", "com.google.", "org.slf4j.", "org.apache.",
            "org.lwjgl.", "org.joml.", "net.neoforged.bus.", "net.jodah.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.codehaus.", "org.jspecify.", "javax.annotation.", "net.neoforged.fml.loading.mixin.");

    private static volatile IMixinTransformer transformer;
    private static volatile boolean booting;

    public MixinClassLoader(ClassLoader parent) {
        super("tensura-launch", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Classes Mixin makes up for the woven code (the Args subclasses of @ModifyArgs) exist on no class path.
        if (name.startsWith("org.spongepowered.asm.synthetic.") && transformer != null) {
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                if (c != null) {
                    return c;
                }
                byte[] bytes = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
        if (PARENT_FIRST.stream().anyMatch(name::startsWith)) {
            return getParent().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                if (url == null) {
                    throw new ClassNotFoundException(name);
                }
                if ("jrt".equals(url.getProtocol())) {
                    // A JDK class outside the listed packages (org.w3c.dom, org.xml.sax...).
                    return getParent().loadClass(name);
                }
                // The first class of the game or the mod starts Mixin, so every one of them is woven.
                if (transformer == null && !booting) {
                    booting = true;
                    transformer = MixinBoot.start();
                }
                byte[] bytes = read(url);
                if (transformer != null) {
                    bytes = transformer.transformClassBytes(name, name, bytes);
                }
                c = defineClass(name, bytes, 0, bytes.length,
                        new ProtectionDomain(new CodeSource(url, (Certificate[]) null), null, this, null));
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    public URL getResource(String name) {
        return getParent().getResource(name);
    }

    static byte[] read(URL url) {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Needed so a JVM started with this loader can append a Java agent (e.g. for a debugger). */
    @SuppressWarnings("unused")
    private void appendToClassPathForInstrumentation(String path) {
    }
}
