/*
 * Spawns and removes corpse entities for other entities on the server side. spawnCorpse copies the
 * non-empty drops, lets an optional KubeJS hook veto or edit them, and builds the corpse through
 * CorpseDropHandler. Once the level accepts the corpse, it stamps the source's persistent data
 * with the current game time. A second call in the same tick then returns null, and the drop
 * handler can cancel the normal drops.
 */
package com.valritro;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class CorpseApi {
	private static final String SPAWNED_TICK = "simple_enemy_corpse_spawned_tick";

	private CorpseApi() {
	}

	public static Entity spawnCorpse(final Entity source) {
		return spawnCorpse(source, List.of());
	}

	public static Entity spawnCorpse(final Entity source, final Collection<ItemStack> drops) {
		if (!(source.m_9236_() instanceof ServerLevel level) || hasSpawnedCorpse(source)) {
			return null;
		}

		// Each stack is copied, so neither the hook nor the corpse changes the caller's stacks;
		// null and empty stacks are left out.
		final List<ItemStack> mutableDrops = new ArrayList<>();

		for (final ItemStack drop : drops) {
			if (drop != null && !drop.m_41619_()) {
				mutableDrops.add(drop.m_41777_());
			}
		}

		if (!beforeCorpseCreated(source, mutableDrops)) {
			return null;
		}

		final Entity corpse = CorpseDropHandler.createCorpse(level, source, mutableDrops);

		if (corpse == null || !level.m_7967_(corpse)) {
			return null;
		}

		// The stamp is written only after the corpse has joined the level, so a failed spawn
		// leaves the entity free to try again.
		source.getPersistentData().m_128356_(SPAWNED_TICK, source.m_9236_().m_46467_());
		return corpse;
	}

	// True only if a corpse was spawned for this entity during the current game tick
	public static boolean hasSpawnedCorpse(final Entity source) {
		return source.getPersistentData().m_128441_(SPAWNED_TICK)
				&& source.getPersistentData().m_128454_(SPAWNED_TICK) == source.m_9236_().m_46467_();
	}

	public static boolean removeCorpse(final Entity corpse) {
		if (corpse == null || corpse.m_9236_().m_5776_() || corpse.m_213877_()) {
			return false;
		}

		final ResourceLocation corpseId = ForgeRegistries.ENTITY_TYPES.getKey(corpse.m_6095_());

		if (!CorpseDropHandler.CORPSE_ID.equals(corpseId)) {
			return false;
		}

		// Every item list of the corpse's death record is emptied before the corpse is discarded,
		// so its contents go with it. If any reflective call fails, the corpse stays and false is
		// returned.
		try {
			final Object death = CorpseDropHandler.invoke(corpse, "getDeath");
			clearDeathList(death, "getMainInventory");
			clearDeathList(death, "getArmorInventory");
			clearDeathList(death, "getOffHandInventory");
			clearDeathList(death, "getAdditionalItems");
			clearDeathList(death, "getEquipment");
		} catch (final ReflectiveOperationException exception) {
			ValriTro.LOGGER.error("Failed to clear corpse contents before removal", exception);
			return false;
		}

		corpse.m_146870_();
		return true;
	}

	private static void clearDeathList(final Object death, final String getter) throws ReflectiveOperationException {
		final Object value = CorpseDropHandler.invoke(death, getter);

		if (value instanceof final List<?> items) {
			items.clear();
		}
	}

	private static boolean beforeCorpseCreated(final Entity source, final List<ItemStack> drops) {
		if (!ModList.get().isLoaded("kubejs")) {
			return true;
		}

		try {
			final Class<?> hooksClass = Class.forName("com.valritro.kubejs.KubeJsCorpseHooks");
			final Method hook = hooksClass.getMethod("beforeCorpseCreated", Entity.class, List.class);
			final Object result = hook.invoke(null, source, drops);
			// Only a Boolean false vetoes creation; null, any other return type, or a failed
			// lookup lets the corpse be created.
			return !(result instanceof final Boolean allowed) || allowed;
		} catch (final ReflectiveOperationException exception) {
			ValriTro.LOGGER.error("Failed to post beforeCorpseCreated", exception);
			return true;
		}
	}
}
