// Stand-in for Forge's ForgeRegistries: the entity type registry.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class ForgeRegistries {
	public static final Registry<EntityType<?>> ENTITY_TYPES = new Registry<>();

	private ForgeRegistries() {
	}

	public static final class Registry<V> {
		private final Map<ResourceLocation, V> values = new ConcurrentHashMap<>();
		private final Map<V, ResourceLocation> keys = new ConcurrentHashMap<>();

		// The host's registration, as mods register their entries
		public void register(final ResourceLocation key, final V value) {
			values.put(key, value);
			keys.put(value, key);
		}

		/**
		 * Unknown keys give null; Forge returns the registry's default.
		 */
		public V getValue(final ResourceLocation key) {
			return values.get(key);
		}

		public ResourceLocation getKey(final V value) {
			return value == null ? null : keys.get(value);
		}
	}
}
