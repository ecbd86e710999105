/*
 * Mod entry point: the constructor opens the source sync channel, registers CorpseDropHandler's
 * static handlers on the Forge event bus, and enables the KubeJS integration only when that mod is
 * loaded.
 */
package com.valritro;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(ValriTro.MOD_ID)
public final class ValriTro {
	public static final String MOD_ID = "valritro";
	public static final Logger LOGGER = LogUtils.getLogger();

	public ValriTro() {
		CorpseSourceSync.init();
		MinecraftForge.EVENT_BUS.register(CorpseDropHandler.class);

		if (ModList.get().isLoaded("kubejs")) {
			registerKubeJsIntegration();
		}
	}

	private static void registerKubeJsIntegration() {
		try {
			// The class is loaded by name, so the KubeJS classes are touched only when that mod is
			// present; a failure is logged and mod loading continues.
			Class.forName("com.valritro.kubejs.KubeJsEntityHandler")
					.getMethod("register")
					.invoke(null);
			LOGGER.info("Enabled KubeJS integration");
		} catch (final ReflectiveOperationException exception) {
			LOGGER.error("Failed to enable KubeJS integration", exception);
		}
	}
}
