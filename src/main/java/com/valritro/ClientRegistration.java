/*
 * On the client, once the AddLayers event fires on the mod event bus and the dispatcher's renderer
 * map exists, replaces the renderer for the corpse entity type with a SimpleEnemyCorpseRenderer
 * that wraps whatever renderer was registered for that type before.
 */
package com.valritro;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = ValriTro.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRegistration {
	private ClientRegistration() {
	}

	@SubscribeEvent
	public static void replaceCorpseRenderer(final EntityRenderersEvent.AddLayers event) {
		final EntityType<?> corpseType = ForgeRegistries.ENTITY_TYPES.getValue(CorpseDropHandler.CORPSE_ID);

		// Without a registered corpse type there is nothing to wrap, so the existing renderer map
		// is left untouched.
		if (corpseType == null) {
			ValriTro.LOGGER.error("Corpse entity type was unavailable while replacing its renderer");
			return;
		}

		// The renderer map is copied and swapped in whole, wrapping the original corpse renderer
		final EntityRenderDispatcher dispatcher = event.getContext().m_174022_();
		final Map<EntityType<?>, EntityRenderer<?>> replacements = new HashMap<>(dispatcher.f_114362_);
		// This may be null if the map held no renderer for the corpse type; it is passed to the
		// wrapper as is.
		final EntityRenderer<?> originalRenderer = replacements.get(corpseType);
		replacements.put(corpseType, new SimpleEnemyCorpseRenderer(event.getContext(), originalRenderer));
		dispatcher.f_114362_ = replacements;
		ValriTro.LOGGER.info("Installed compatibility renderer for Corpse entities");
	}
}
