// Stand-in for the game's window: a real GLFW window with an OpenGL 3.2 core context, opened only on open().
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public class Window {
    /** Set once a context exists, so nothing touches GLFW (or its native library) before open(). */
    private static volatile boolean contextCreated;

    private final int width = Integer.getInteger("tensura.width", 854);
    private final int height = Integer.getInteger("tensura.height", 480);
    private final double guiScale = Integer.getInteger("tensura.guiScale", 2);
    private long window;

    /** True while a GL context is current on this thread: the gate for every GL call of the stand-in. */
    public static boolean hasContext() { return contextCreated && GLFW.glfwGetCurrentContext() != 0L; }

    /** Opens the window and makes its context current on the calling thread (the launcher's client thread). */
    public void open() {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not be initialised (no display?)");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        window = GLFW.glfwCreateWindow(width, height, "Tensura MainMenu (stand-in host)", 0L, 0L);
        if (window == 0L) {
            throw new IllegalStateException("GLFW could not create an OpenGL 3.2 core window");
        }
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(1);
        contextCreated = true;
    }

    /** Presents the frame; the mod hooks the return of this method to learn that a frame was shown. */
    public void updateDisplay() {
        if (window != 0L) {
            GLFW.glfwSwapBuffers(window);
            GLFW.glfwPollEvents();
        }
    }

    public void close() {
        if (window != 0L) {
            GLFW.glfwDestroyWindow(window);
            window = 0L;
            contextCreated = false;
            GLFW.glfwTerminate();
        }
    }

    /** The raw GLFW handle, 0 until open(). */
    public long getWindow() { return window; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
}
