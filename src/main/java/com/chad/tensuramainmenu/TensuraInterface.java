package com.chad.tensuramainmenu;

import com.chad.tensuramainmenu.client.TensuraInterfaceClient;
import com.chad.tensuramainmenu.compat.Mods;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entry point of the interface mod. Registers common setup and, on the
 * client, hands off to {@link TensuraInterfaceClient}.
 */
@Mod(TensuraInterface.MODID)
public final class TensuraInterface {

    public static final String MODID = "tensura_mainmenu";

    public static final String DISPLAY_NAME = "Tensura MainMenu";

    public static final Logger LOG = LoggerFactory.getLogger("TensuraMainMenu");

    /**
     * Builds an id in this mod's namespace; for example id("logo") gives tensura_mainmenu:logo.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /**
     * Common setup is registered on every side; only the client branch below touches client-only
     * classes.
     */
    public TensuraInterface(IEventBus modBus, ModContainer container, Dist dist) {
        modBus.addListener(TensuraInterface::onCommonSetup);

        if (dist.isClient()) {
            // Client-only registrations live in a dedicated class so this
            // constructor never references client-only types on a dedicated server.
            TensuraInterfaceClient.init(modBus, container);
        }
        LOG.info("{} {} constructed on {}", DISPLAY_NAME, container.getModInfo().getVersion(), dist);
    }

    /**
     * Runs on both sides after construction and only logs which optional integrations were
     * detected.
     */
    private static void onCommonSetup(FMLCommonSetupEvent event) {
        LOG.info("Optional integrations present: {}", Mods.summary());
    }
}
