/*
 * Two lists of registered conditions that other code polls. styled reports whether any
 * button-styling condition holds, and arrived whether any handler accepts a loading-screen close.
 * Both stop at the first true result and return false when nothing is registered.
 */
package com.chad.tensuramainmenu.client.frontend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;

public final class FrontendHooks {
    /**
     * Copy-on-write lists allow registration while another thread iterates without a
     * ConcurrentModificationException.
     */
    private static final List<BooleanSupplier> STYLED = new CopyOnWriteArrayList<>();
    private static final List<Predicate<Minecraft>> ARRIVALS = new CopyOnWriteArrayList<>();

    private FrontendHooks() {
    }

    public static void styleButtonsWhile(BooleanSupplier predicate) {
        STYLED.add(predicate);
    }

    public static void onLoadingClosed(Predicate<Minecraft> predicate) {
        ARRIVALS.add(predicate);
    }

    public static boolean styled() {
        for (BooleanSupplier predicate : STYLED) if (predicate.getAsBoolean()) return true;
        return false;
    }

    /**
     * Handlers after the first one that returns true are not called for that close.
     */
    public static boolean arrived(Minecraft minecraft) {
        for (Predicate<Minecraft> predicate : ARRIVALS) if (predicate.test(minecraft)) return true;
        return false;
    }
}
