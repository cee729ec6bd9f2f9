// Stand-in for the game client: the singleton holding options, font, window, managers, the open screen and the
// world while one is played; runs ticks and frames and a client-thread task queue, as the launcher drives it.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static volatile Minecraft instance;

    public final File gameDirectory;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public Options options;
    public Font font;
    public Gui gui;
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    /** The running single-player world's server, started by the world-opening flow. */
    public IntegratedServer singleplayerServer;
    /** The drawing context of the last frame, kept so the launcher and tests can read what was drawn. */
    public GuiGraphics lastFrame;

    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final GameNarrator narrator = new GameNarrator();
    private final BlockColors blockColors = new BlockColors();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final RenderTarget mainRenderTarget;
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Screens that have been through their first init; only that one is wrapped in the Init events here. */
    private final Set<Screen> initialised = Collections.newSetFromMap(new WeakHashMap<>());
    private Overlay overlay;
    private volatile boolean running = true;

    /** Made on the client thread (the thread that then runs ticks and frames); becomes the singleton. */
    public Minecraft(Path gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory.toFile();
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.options = new Options(gameDirectory);
        // The font manager learns the defined fonts on each resource reload, as the game registers it.
        FontManager fonts = new FontManager();
        resourceManager.registerReloadListener(fonts);
        this.font = fonts.createFont();
        this.gui = new Gui(this);
        this.mainRenderTarget = new TextureTarget(window.getWidth(), window.getHeight(), true, ON_OSX);
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * Opens {@code next} as the game does. With no world a closed screen gives way to the title screen, and a
     * dead player's to the death screen. ScreenEvent.Opening may swap or cancel the screen; the old one is told
     * it was removed; the new one is laid out at the GUI-scaled window size, its first init wrapped in
     * ScreenEvent.Init.Pre/Post.
     */
    public void setScreen(Screen next) {
        if (next == null && level == null) {
            next = new TitleScreen();
        } else if (next == null && player != null && player.isDeadOrDying()) {
            next = new DeathScreen(Component.translatable("death.attack.generic", "Player"),
                    level.getLevelData().isHardcore());
        }
        if (next != null) {
            ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
            if (opening.isCanceled()) {
                return;
            }
            next = opening.getNewScreen();
        }
        Screen old = screen;
        if (old != null && old != next) {
            old.removed();
        }
        screen = next;
        if (next == null) {
            return;
        }
        KeyMapping.releaseAll();
        boolean first = initialised.add(next);
        if (first) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(next));
        }
        next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (first) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(next));
        }
    }

    /**
     * One client tick: queued tasks, ClientTickEvent.Pre, the screen's tick or, in play, the key mappings the game
     * acts on, a death check, ClientTickEvent.Post.
     */
    public void tick() {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (overlay == null && screen != null) {
            screen.tick();
        } else if (overlay == null && player != null) {
            handleKeybinds();
        }
        if (screen == null && player != null && player.isDeadOrDying()) {
            setScreen(null);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Each click of the inventory or chat key opens its screen. */
    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            setScreen(new InventoryScreen(player));
        }
        while (options.keyChat.consumeClick()) {
            setScreen(new ChatScreen(""));
        }
    }

    /**
     * One frame into a fresh GuiGraphics (kept in lastFrame): the HUD in a world, then the overlay (which draws
     * the screen under itself) or the screen, with ScreenEvent.Render.Pre (cancellable) and Post around it.
     */
    public void renderFrame() {
        runAllTasks();
        GuiGraphics graphics = new GuiGraphics(this, bufferSource);
        int mouseX = (int) (mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
        int mouseY = (int) (mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
        float partialTick = 0.0F;
        if (level != null) {
            gui.render(graphics, partialTick);
        }
        if (overlay != null) {
            overlay.render(graphics, mouseX, mouseY, partialTick);
        } else if (screen != null) {
            Screen shown = screen;
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(shown, graphics, mouseX, mouseY, partialTick)).isCanceled()) {
                shown.renderWithTooltip(graphics, mouseX, mouseY, partialTick);
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(shown, graphics, mouseX, mouseY, partialTick));
        }
        graphics.flush();
        lastFrame = graphics;
        window.updateDisplay();
    }

    public void disconnect(Screen next) {
        disconnect(next, false);
    }

    /**
     * Leaves the world and shows {@code next}. A single-player world's server is stopped; the game runs its frames
     * under {@code next} until it has saved and shut down.
     */
    public void disconnect(Screen next, boolean keepResourcePacks) {
        IntegratedServer server = singleplayerServer;
        singleplayerServer = null;
        level = null;
        player = null;
        setScreen(next);
        if (server != null) {
            server.halt();
            while (!server.isShutdown()) {
                runTick(false);
            }
        }
    }

    /** One pass of the game loop: a tick and a frame. */
    public void runTick(boolean renderLevel) {
        tick();
        renderFrame();
    }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public boolean allowsMultiplayer() { return true; }

    /** Only single-player worlds are played here: joining a server never gets past the disconnected screen. */
    public boolean isLocalServer() { return level != null; }

    /** Queues the task for the client thread: it runs at the start of the next tick or frame. */
    public void execute(Runnable task) { tell(task); }
    public void tell(Runnable task) { tasks.add(task); }
    public boolean isSameThread() { return Thread.currentThread() == clientThread; }

    /** Runs one queued task; false when none was waiting. */
    public boolean pollTask() {
        Runnable task = tasks.poll();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }

    /** Runs queued tasks until {@code done} holds, idling briefly while none is waiting. */
    public void managedBlock(BooleanSupplier done) {
        while (!done.getAsBoolean()) {
            if (!pollTask()) {
                LockSupport.parkNanos(100_000L);
            }
        }
    }

    /** Runs the tasks waiting now; one that queues another leaves it for the next round. */
    private void runAllTasks() {
        int waiting = tasks.size();
        while (waiting-- > 0 && pollTask()) {
            Thread.onSpinWait();
        }
    }

    /** Reloads the resources while the game runs, behind the game's loading overlay fading in over the screen. */
    public void reloadResourcePacks() {
        setOverlay(new LoadingOverlay(this, resourceManager.createReload(this::execute), error -> { }, true));
    }

    /** Asks the launcher's loop to end after the current tick or frame. */
    public void stop() { running = false; }
    public boolean isRunning() { return running; }
    public Overlay getOverlay() { return overlay; }
    public void setOverlay(Overlay overlay) { this.overlay = overlay; }
    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public TextureManager getTextureManager() { return textureManager; }

    /** Sprites of the atlas registered under {@code location}; an atlas never registered maps every name. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        TextureAtlas atlas = textureManager.getTexture(location) instanceof TextureAtlas registered
                ? registered : new TextureAtlas(location);
        return atlas::getSprite;
    }

    public ResourceManager getResourceManager() { return resourceManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public LanguageManager getLanguageManager() { return languageManager; }
    public GameNarrator getNarrator() { return narrator; }
    public BlockColors getBlockColors() { return blockColors; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
}
