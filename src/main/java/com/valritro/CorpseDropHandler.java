/*
 * Builds corpse entities for the corpse mod through reflection and keeps them in step with the
 * server's drop and spawn events. createCorpse picks a model byte from the dead entity's registry
 * id, fills a reflectively built death record with the drops, sets the corpse's fields, and stores
 * the source id in the corpse's persistent data. When such a corpse joins a server level with the
 * generic model, that id is read back and sent to players through CorpseSourceSync. The invoke
 * helper finds methods on the corpse mod's classes by name and argument types.
 */
package com.valritro;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class CorpseDropHandler {
	private static final Set<String> CUSTOM_NPC_HUMANOIDS = Set.of("customnpc", "customnpc64x32", "customnpcalex",
			"customnpcclassic");
	public static final ResourceLocation CORPSE_ID = new ResourceLocation("corpse", "corpse");
	/**
	 * This is the model byte for entities that are neither simple enemies, custom NPC humanoids
	 * nor players; onCorpseJoin syncs source ids only for corpses carrying this value.
	 */
	public static final byte GENERIC_MODEL = -56;

	private CorpseDropHandler() {
	}

	/**
	 * Lowest priority lets other handlers see the drops first. If a corpse was spawned for this
	 * entity in this tick, the drops are cancelled and their item entities discarded.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onLivingDrops(final LivingDropsEvent event) {
		if (event.getEntity().m_9236_().m_5776_()) {
			return;
		}

		if (CorpseApi.hasSpawnedCorpse(event.getEntity())) {
			event.setCanceled(true);
			event.getDrops().forEach(Entity::m_146870_);
		}
	}

	@SubscribeEvent
	public static void onCorpseJoin(final EntityJoinLevelEvent event) {
		if (event.getLevel().m_5776_()) {
			return;
		}

		final Entity entity = event.getEntity();

		if (!isCorpse(entity)) {
			return;
		}

		// Corpses whose model getter is missing, fails or returns something other than a Byte are
		// skipped.
		final byte model;

		try {
			final Object modelValue = invoke(entity, "getCorpseModel");

			if (!(modelValue instanceof final Byte corpseModel)) {
				return;
			}

			model = corpseModel;
		} catch (final ReflectiveOperationException ignored) {
			return;
		}

		if (model != GENERIC_MODEL) {
			return;
		}

		final String sourceId = entity.getPersistentData().m_128461_("simple_enemy_corpse_source_id");

		// Corpses with no stored source id send nothing.
		if (!sourceId.isEmpty() && event.getLevel() instanceof final ServerLevel level) {
			CorpseSourceSync.sendToPlayers(level, entity.m_20148_(), sourceId);
		}
	}

	private static boolean isCorpse(final Entity entity) {
		return CORPSE_ID.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
	}

	public static boolean isSimpleEnemy(final ResourceLocation sourceId) {
		return sourceId != null && sourceId.m_135827_().equals("simpleenemymod");
	}

	public static boolean isCustomNpcHumanoid(final ResourceLocation sourceId) {
		return sourceId != null && sourceId.m_135827_().equals("customnpcs")
				&& CUSTOM_NPC_HUMANOIDS.contains(sourceId.m_135815_());
	}

	/**
	 * Dispatch follows the dead entity's registry id. Any id in the simpleenemymod namespace, for
	 * example simpleenemymod:pmcunit, takes the simple enemy path. A customnpcs id whose path is
	 * in the humanoid set takes the NPC path. Every other id, players included, takes the generic
	 * path.
	 */
	static Entity createCorpse(final ServerLevel level, final Entity deadEntity, final Collection<ItemStack> drops) {
		final ResourceLocation sourceId = ForgeRegistries.ENTITY_TYPES.getKey(deadEntity.m_6095_());

		if (isSimpleEnemy(sourceId)) {
			return createSimpleEnemyCorpse(level, deadEntity, drops);
		}

		if (isCustomNpcHumanoid(sourceId)) {
			return createCustomNpcCorpse(level, deadEntity, drops);
		}

		return createGenericCorpse(level, deadEntity, drops);
	}

	private static Entity createSimpleEnemyCorpse(final ServerLevel level, final Entity deadEntity, final Collection<ItemStack> drops) {
		return createCorpseWithModel(level, deadEntity, drops, simpleEnemyModel(deadEntity));
	}

	private static Entity createCustomNpcCorpse(final ServerLevel level, final Entity deadEntity, final Collection<ItemStack> drops) {
		return createCorpseWithModel(level, deadEntity, drops, customNpcModel(deadEntity));
	}

	private static Entity createGenericCorpse(final ServerLevel level, final Entity deadEntity, final Collection<ItemStack> drops) {
		return createCorpseWithModel(level, deadEntity, drops, genericModel(deadEntity));
	}

	private static Entity createCorpseWithModel(final ServerLevel level, final Entity deadEntity, final Collection<ItemStack> drops,
			final byte model) {
		// Any reflective or runtime failure is logged and turned into null, which
		// CorpseApi.spawnCorpse treats as no corpse.
		try {
			final EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(CORPSE_ID);

			if (type == null) {
				return null;
			}

			final Entity corpse = type.m_20615_(level);

			if (corpse == null) {
				return null;
			}

			final Object death = createDeath(deadEntity, drops, level, model);
			invoke(corpse, "setDeath", death);
			// The corpse's equipment is whatever the death record's getEquipment returns.
			invoke(corpse, "setEquipment", invoke(death, "getEquipment"));
			invoke(corpse, "setCorpseUUID", deadEntity.m_20148_());
			invoke(corpse, "setCorpseName", deadEntity.m_7755_().getString());
			invoke(corpse, "setCorpseModel", model);

			final ResourceLocation sourceId = ForgeRegistries.ENTITY_TYPES.getKey(deadEntity.m_6095_());

			if (sourceId != null) {
				// onCorpseJoin reads this key back when the corpse enters a level.
				corpse.getPersistentData().m_128359_("simple_enemy_corpse_source_id", sourceId.toString());
			}

			copyKubeJsPersistentData(deadEntity, corpse);
			// The corpse is placed at the dead entity's position and yaw, with pitch fixed at
			// zero.
			corpse.m_7678_(deadEntity.m_20185_(), deadEntity.m_20186_(), deadEntity.m_20189_(), deadEntity.m_146908_(), 0.0F);
			return corpse;
		} catch (final ReflectiveOperationException | RuntimeException exception) {
			ValriTro.LOGGER.error("Failed to initialize Corpse compatibility", exception);
			return null;
		}
	}

	private static Object createDeath(final Entity deadEntity, final Collection<ItemStack> drops, final ServerLevel level, final byte model)
			throws ReflectiveOperationException {
		// The builder is looked up by name and takes the dead entity's UUID and a fresh random
		// UUID.
		final Class<?> builderClass = Class.forName("de.maxhenkel.corpse.corelib.death.Death$Builder");
		final Constructor<?> builderConstructor = builderClass.getConstructor(UUID.class, UUID.class);
		final Object builder = builderConstructor.newInstance(deadEntity.m_20148_(), UUID.randomUUID());

		// These lists have fixed sizes of 36, 4, 1 and 6 slots filled with empty stacks; only
		// additionalItems starts empty and grows.
		final NonNullList<ItemStack> mainInventory = emptyList(36);
		final NonNullList<ItemStack> armorInventory = emptyList(4);
		final NonNullList<ItemStack> offHand = emptyList(1);
		final NonNullList<ItemStack> additionalItems = NonNullList.m_122779_();
		final NonNullList<ItemStack> equipment = emptyList(6);

		invoke(builder, "playerName", deadEntity.m_7755_().getString());
		invoke(builder, "mainInventory", mainInventory);
		invoke(builder, "armorInventory", armorInventory);
		invoke(builder, "offHandInventory", offHand);
		invoke(builder, "additionalItems", additionalItems);
		invoke(builder, "equipment", equipment);
		// This is wall-clock milliseconds, not game time.
		invoke(builder, "timestamp", System.currentTimeMillis());
		invoke(builder, "posX", deadEntity.m_20185_());
		invoke(builder, "posY", deadEntity.m_20186_());
		invoke(builder, "posZ", deadEntity.m_20189_());
		invoke(builder, "dimension", level.m_46472_().m_135782_().toString());
		invoke(builder, "model", model);

		// The built death keeps references to these lists, so they are filled afterwards
		final Object death = invoke(builder, "build");
		putDropsInMainInventory(drops, mainInventory, additionalItems);
		return death;
	}

	private static void putDropsInMainInventory(final Collection<ItemStack> drops, final NonNullList<ItemStack> mainInventory,
			final NonNullList<ItemStack> additionalItems) {
		// Each drop is merged into matching stacks or placed in an empty slot, scanning slots in
		// order; whatever fits nowhere goes to additionalItems. For example, with 64 stone in slot
		// 0 and a limit of 64, a further 10 stone moves 0 into slot 0 and lands whole in slot 1.
		// Once all 36 slots hold different items, any further stack overflows into
		// additionalItems.
		for (final ItemStack drop : drops) {
			ItemStack remaining = drop.m_41777_();

			for (int slot = 0; slot < mainInventory.size() && !remaining.m_41619_(); slot++) {
				final ItemStack existing = mainInventory.get(slot);

				if (existing.m_41619_()) {
					// A copy goes into the slot so it never shares an object with remaining.
					// remaining is then set to the empty stack, which ends the loop.
					mainInventory.set(slot, remaining.m_41777_());
					remaining = ItemStack.f_41583_;
				} else if (ItemStack.m_150942_(existing, remaining)) {
					final int moved = Math.min(remaining.m_41613_(), existing.m_41741_() - existing.m_41613_());

					if (moved > 0) {
						existing.m_41769_(moved);
						remaining.m_41774_(moved);
					}
				}
			}

			if (!remaining.m_41619_()) {
				additionalItems.add(remaining);
			}
		}
	}

	/**
	 * Path pmcunit gives 22, ruunit gives 21, and any other simple enemy gives 20; an unregistered
	 * type falls back to GENERIC_MODEL.
	 */
	private static byte simpleEnemyModel(final Entity deadEntity) {
		final ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(deadEntity.m_6095_());

		if (id == null) {
			return GENERIC_MODEL;
		}

		return switch (id.m_135815_()) {
			case "pmcunit" -> 22;
			case "ruunit" -> 21;
			default -> 20;
		};
	}

	/**
	 * Paths customnpcalex, customnpcclassic and customnpc64x32 map to 37, 38 and 36; any other
	 * path maps to 30.
	 */
	private static byte customNpcModel(final Entity deadEntity) {
		final ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(deadEntity.m_6095_());

		if (id == null) {
			return GENERIC_MODEL;
		}

		return switch (id.m_135815_()) {
			case "customnpcalex" -> 37;
			case "customnpcclassic" -> 38;
			case "customnpc64x32" -> 36;
			default -> 30;
		};
	}

	/**
	 * For a player the result is the OR of the mask bits of every model part the player has
	 * enabled, for example 0 when none is shown; every other entity gets GENERIC_MODEL.
	 */
	private static byte genericModel(final Entity entity) {
		if (entity instanceof final Player player) {
			byte mask = 0;

			for (final PlayerModelPart part : PlayerModelPart.values()) {
				if (player.m_36170_(part)) {
					mask |= part.m_36445_();
				}
			}

			return mask;
		}

		return GENERIC_MODEL;
	}

	private static NonNullList<ItemStack> emptyList(final int size) {
		return NonNullList.m_122780_(size, ItemStack.f_41583_);
	}

	/**
	 * The bridge class is named only as a string and loaded only when KubeJS is present. A failure
	 * is logged and the corpse is still returned.
	 */
	static void copyKubeJsPersistentData(final Entity deadEntity, final Entity corpse) {
		if (!ModList.get().isLoaded("kubejs")) {
			return;
		}

		try {
			final Class<?> bridgeClass = Class.forName("com.valritro.kubejs.KubeJsPersistentDataBridge");
			final Method copy = bridgeClass.getMethod("copy", Entity.class, Entity.class);
			copy.invoke(null, deadEntity, corpse);
		} catch (final ReflectiveOperationException exception) {
			ValriTro.LOGGER.error("Failed to copy KubeJS persistent entity data", exception);
		}
	}

	/**
	 * Takes the first public method, inherited ones included, whose name and parameter count match
	 * and whose parameters accept each non-null argument; a null argument fits any parameter.
	 * getMethods has no fixed order, so when two overloads both fit, either one may be chosen.
	 * Throws NoSuchMethodException when nothing fits.
	 */
	public static Object invoke(final Object target, final String methodName, final Object... arguments) throws ReflectiveOperationException {
		Method found = null;

		for (final Method candidate : target.getClass().getMethods()) {
			if (!candidate.getName().equals(methodName) || candidate.getParameterCount() != arguments.length) {
				continue;
			}

			boolean compatible = true;
			final Class<?>[] parameters = candidate.getParameterTypes();

			for (int index = 0; index < parameters.length; index++) {
				// Arguments arrive boxed, so primitive parameters are checked against their
				// wrapper classes: a byte model passed as a Byte matches a byte parameter.
				if (arguments[index] != null && !wrap(parameters[index]).isInstance(arguments[index])) {
					compatible = false;
					break;
				}
			}

			if (compatible) {
				found = candidate;
				break;
			}
		}

		if (found == null) {
			throw new NoSuchMethodException(methodName);
		}

		return found.invoke(target, arguments);
	}

	private static Class<?> wrap(final Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}

		if (type == boolean.class) {
			return Boolean.class;
		}

		if (type == byte.class) {
			return Byte.class;
		}

		if (type == short.class) {
			return Short.class;
		}

		if (type == char.class) {
			return Character.class;
		}

		if (type == int.class) {
			return Integer.class;
		}

		if (type == float.class) {
			return Float.class;
		}

		if (type == long.class) {
			return Long.class;
		}

		if (type == double.class) {
			return Double.class;
		}

		// The only primitive left at this point is void, which is returned unchanged.
		return type;
	}
}
