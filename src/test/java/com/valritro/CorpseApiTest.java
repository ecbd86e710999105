/*
 * Checks the server-side corpse API: where a corpse appears, how a dying entity's drops are packed
 * into its Death, how the model byte is picked per entity type, and how corpses are removed. Tests
 * spawn through CorpseApi.spawnCorpse in ModTest's new level and read results with held, which
 * lists the non-empty stacks of the main inventory and then the additional items. One test posts
 * LivingDropsEvent on the Forge bus to see that an entity that got a corpse this tick loses its
 * normal drops. Spawning is limited to one corpse per entity per game tick.
 */
package com.valritro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.entities.CorpseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import modpack.Modpack;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class CorpseApiTest extends ModTest {
	@Test
	void spawnsANamedCorpseHoldingTheDropsWhereTheSourceDied() {
		final Mob unit = mob(Modpack.RUUNIT);
		// The first four of these values must reappear on the corpse in the assertion below.
		unit.m_7678_(1.5D, 70.0D, -2.5D, 45.0F, 0.0F);
		unit.kjs$getPersistentData().m_128359_("faction", "red");

		// held already skips stacks whose m_41619_ is true, so this mainly shows that a null in
		// the list is tolerated and the diamonds are kept.
		final CorpseEntity corpse = (CorpseEntity) CorpseApi.spawnCorpse(unit,
				Arrays.asList(new ItemStack("minecraft:diamond", 2), null, ItemStack.f_41583_));

		// The corpse must already be in the level, found by its own UUID.
		assertSame(corpse, level.m_8791_(corpse.m_20148_()));
		assertEquals(List.of(1.5D, 70.0D, -2.5D, 45.0F), List.of(corpse.m_20185_(), corpse.m_20186_(), corpse.m_20189_(), corpse.m_146908_()));
		// The corpse's name is the source's registry id as text.
		assertEquals("simpleenemymod:ruunit", corpse.m_7755_().getString());
		assertEquals(Optional.of(unit.m_20148_()), corpse.getCorpseUUID());
		// 21 is the model byte expected for a ruunit source.
		assertEquals(21, corpse.getCorpseModel());
		assertEquals(List.of("2 minecraft:diamond"), held(corpse));
		// The source id is kept in the Forge persistent data, separate from the script data
		// checked next.
		assertEquals("simpleenemymod:ruunit", corpse.getPersistentData().m_128461_("simple_enemy_corpse_source_id"));
		assertEquals("red", corpse.kjs$getPersistentData().m_128461_("faction"));
	}

	@Test
	void dropsOfAnEntityWithACorpseThisTickAreCanceledAndDiscarded() {
		final Mob unit = mob(Modpack.RUUNIT);
		CorpseApi.spawnCorpse(unit, List.of(new ItemStack("minecraft:diamond", 1)));
		final ItemEntity dropped = new ItemEntity(level, 0.0D, 0.0D, 0.0D, new ItemStack("minecraft:diamond", 1));
		final LivingDropsEvent drops = new LivingDropsEvent(unit, new ArrayList<>(List.of(dropped)));
		// post returns true when the event was canceled; the unit already has a corpse this tick,
		// so its drops must be canceled and the item entity discarded.
		assertTrue(MinecraftForge.EVENT_BUS.post(drops));
		assertTrue(dropped.m_213877_());

		final ItemEntity otherDrop = new ItemEntity(level, 0.0D, 0.0D, 0.0D, new ItemStack("minecraft:bone", 1));
		// A zombie with no corpse keeps its drop and its event is not canceled.
		assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(mob(Modpack.ZOMBIE), new ArrayList<>(List.of(otherDrop)))));
		assertFalse(otherDrop.m_213877_());
	}

	@Test
	void removingACorpseEmptiesItsDeathAndDiscardsIt() {
		final CorpseEntity corpse = (CorpseEntity) CorpseApi.spawnCorpse(mob(Modpack.RUUNIT), List.of(new ItemStack("minecraft:diamond", 1)));
		final Death death = corpse.getDeath();
		death.getAdditionalItems().add(new ItemStack("minecraft:bone", 1));

		// The bone added by hand to additional items must also be gone after removal, so removal
		// empties all of the Death's lists that held checks.
		assertTrue(CorpseApi.removeCorpse(corpse));
		assertTrue(corpse.m_213877_());
		assertEquals(List.of(), held(corpse));

		// A second removal, null, a non-corpse entity and a corpse made in new Level(true) must
		// all report false.
		assertFalse(CorpseApi.removeCorpse(corpse));
		assertFalse(CorpseApi.removeCorpse(null));
		assertFalse(CorpseApi.removeCorpse(mob(Modpack.ZOMBIE)));
		assertFalse(CorpseApi.removeCorpse(CorpseEntity.TYPE.m_20615_(new Level(true))));
	}

	@Test
	void dropsStackUpToTheirMaxAndOverflowIntoAdditionalItems() {
		// Worked case: 60 and 10 diamonds become a full 64 and a leftover 6 in slots 0 and 1, so
		// item_k lands in slot k+2; the 36-slot main inventory ends with item_33 in slot 35 and
		// item_34 overflows into additional items.
		final List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack("minecraft:diamond", 60), new ItemStack("minecraft:diamond", 10)));
		for (int item = 0; item < 35; item++) {
			drops.add(new ItemStack("minecraft:item_" + item, 1));
		}

		final CorpseEntity corpse = (CorpseEntity) CorpseApi.spawnCorpse(mob(Modpack.RUUNIT), drops);

		final List<ItemStack> main = corpse.getDeath().getMainInventory();
		assertEquals(List.of("64 minecraft:diamond", "6 minecraft:diamond", "1 minecraft:item_0"),
				main.subList(0, 3).stream().map(ItemStack::toString).toList());
		assertEquals("1 minecraft:item_33", main.get(35).toString());
		assertEquals("[1 minecraft:item_34]", corpse.getDeath().getAdditionalItems().toString());
	}

	@Test
	void theModelFollowsTheSourceType() {
		// Each id is registered as a new type; four customnpcs ids and two simpleenemymod ids have
		// their own model bytes, while customnpcs:customnpcslim and an id from another mod both
		// get -56.
		final Map<String, Integer> models = Map.of("simpleenemymod:pmcunit", 22, "simpleenemymod:gerunit", 20, "customnpcs:customnpc", 30,
				"customnpcs:customnpc64x32", 36, "customnpcs:customnpcalex", 37, "customnpcs:customnpcclassic", 38,
				"customnpcs:customnpcslim", -56, "othermod:ruunit", -56);
		models.forEach((id, model) -> {
			final EntityType<Mob> type = new EntityType<>(Mob::new);
			ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.m_135820_(id), type);
			// The id is passed as the message, so a failure names the type that got the wrong
			// model.
			assertEquals(model, (int) ((CorpseEntity) CorpseApi.spawnCorpse(type.m_20615_(level))).getCorpseModel(), id);
		});

		final Player player = new Player(null, level);
		// For a player the model is expected to be 0b1000001 when only the cape and hat masks are
		// set.
		player.modelCustomisation = PlayerModelPart.CAPE.m_36445_() | PlayerModelPart.HAT.m_36445_();
		assertEquals(0b1000001, ((CorpseEntity) CorpseApi.spawnCorpse(player)).getCorpseModel());
	}

	@Test
	void oneCorpsePerEntityAndGameTickOnTheServerOnly() {
		final Mob unit = mob(Modpack.RUUNIT);
		assertNotNull(CorpseApi.spawnCorpse(unit));
		// A second spawn for the same entity in the same tick gives null; advancing the game time
		// allows a new one.
		assertNull(CorpseApi.spawnCorpse(unit));
		level.advanceGameTime();
		assertNotNull(CorpseApi.spawnCorpse(unit));

		// An entity in new Level(true) must get no corpse.
		assertNull(CorpseApi.spawnCorpse(Modpack.RUUNIT.m_20615_(new Level(true))));
	}
}
