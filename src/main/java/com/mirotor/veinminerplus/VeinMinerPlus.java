/*
 * Server and common entry point. On mod initialization it loads the configuration, registers the
 * network receivers, starts the vein-mining service, and registers the mining events and commands,
 * then logs that setup has finished.
 */
package com.mirotor.veinminerplus;

import com.mirotor.veinminerplus.command.VeinMinerPlusCommands;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.network.VmpNetworking;
import com.mirotor.veinminerplus.vein.VeinMiningEvents;
import com.mirotor.veinminerplus.vein.VeinMiningService;
import com.mirotor.veinminerplus.vein.VmpStartupChecks;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VeinMinerPlus implements ModInitializer {
    public static final String MOD_ID = "veinminerplus";
    public static final Logger LOGGER = LoggerFactory.getLogger("Vein Miner+");

    @Override
    public void onInitialize() {
        VmpConfigManager.load();
        VmpNetworking.registerServerReceivers();
        VeinMiningService.init();
        VeinMiningEvents.register();
        VeinMinerPlusCommands.register();
        // The registry and tag check waits for SERVER_STARTED because tags come from data packs,
        // which are only loaded once a server exists.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> VmpStartupChecks.verifyRegistryAndTagMatching());
        LOGGER.info("Vein Miner+ initialized");
    }
}
