// Stand-in for Forge's EntityRenderersEvent: AddLayers comes once the renderers exist.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
	/**
	 * This holds only the context, while Forge's AddLayers also hands out the built renderers and
	 * player skins.
	 */
	public static class AddLayers extends EntityRenderersEvent {
		private final EntityRendererProvider.Context context;

		public AddLayers(final EntityRendererProvider.Context context) {
			this.context = context;
		}

		public EntityRendererProvider.Context getContext() {
			return context;
		}
	}
}
