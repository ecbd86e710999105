/*
 * Checks the script side: the ValriTro binding that spawns and removes corpses from stacks or item
 * strings, and the beforeCorpseCreated and corpseCreated events that scripts listen to. Listeners
 * are added with Modpack.listen and cleared by reloadScripts, which runs after each test and is
 * called within tests to start over. beforeCorpseCreated can edit the items or cancel the corpse.
 * corpseCreated sees the new corpse and its source and can replace or add items with setItems. A
 * player's drops go through the same events, and a canceled player corpse gives its drops back to
 * the LivingDropsEvent.
 */
package com.valritro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valritro.kubejs.BeforeCorpseCreatedEventJS;
import com.valritro.kubejs.CorpseCreatedEventJS;
import com.valritro.kubejs.KubeJsCorpseApi;

import de.maxhenkel.corpse.entities.CorpseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import modpack.Modpack;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.Test;

class KubeJsTest extends ModTest {
	/**
	 * LoadTest checks that this binding is KubeJsCorpseApi.INSTANCE.
	 */
	private static final KubeJsCorpseApi VALRITRO = (KubeJsCorpseApi) Modpack.BINDINGS.bindings.get("ValriTro");

	/**
	 * Clears all listeners, adds only the given corpseCreated script, then spawns a ruunit corpse
	 * from 2 diamonds and a bone, so every call in setItemsModes starts from the same items.
	 */
	private CorpseEntity createdWith(final Consumer<CorpseCreatedEventJS> script) {
		reloadScripts();
		Modpack.listen("corpseCreated", event -> script.accept((CorpseCreatedEventJS) event));
		return (CorpseEntity) VALRITRO.spawn(mob(Modpack.RUUNIT), List.of("2x minecraft:diamond", "minecraft:bone"));
	}

	@Test
	void bindingSpawnsWithScriptItemsAndRemoves() {
		// Items may be ItemStacks, item ids or ids with an Nx count; the empty string adds
		// nothing.
		final Entity corpse = VALRITRO.spawn(mob(Modpack.RUUNIT),
				List.of(new ItemStack("minecraft:diamond", 1), "minecraft:bone", "3x minecraft:arrow", ""));
		assertEquals(List.of("1 minecraft:diamond", "1 minecraft:bone", "3 minecraft:arrow"), held(corpse));
		// One string alone, or no items at all, also works; no items gives an empty corpse.
		assertEquals(List.of("1 minecraft:bone"), held(VALRITRO.spawn(mob(Modpack.RUUNIT), "minecraft:bone")));
		assertEquals(List.of(), held(VALRITRO.spawn(mob(Modpack.RUUNIT))));

		assertTrue(VALRITRO.remove(corpse));
		// The second call, through removeCorpse on the corpse already removed, must report false.
		assertFalse(VALRITRO.removeCorpse(corpse));
	}

	@Test
	void beforeCorpseCreatedChangesOrCancelsTheCorpse() {
		final Mob unit = mob(Modpack.RUUNIT);
		final List<BeforeCorpseCreatedEventJS> seen = new ArrayList<>();
		// The listener drops the first item and appends a bone, so from diamond and arrow only the
		// arrow and the bone are left.
		Modpack.listen("beforeCorpseCreated", event -> {
			seen.add((BeforeCorpseCreatedEventJS) event);
			seen.get(0).getItems().remove(0);
			seen.get(0).getItems().add(new ItemStack("minecraft:bone", 1));
		});
		assertEquals(List.of("1 minecraft:arrow", "1 minecraft:bone"), held(VALRITRO.spawn(unit, List.of("minecraft:diamond", "minecraft:arrow"))));
		assertSame(unit, seen.get(0).getEntity());
		assertEquals("simpleenemymod:ruunit", seen.get(0).getEntityId());
		// Clears this listener so the canceling case below starts clean.
		reloadScripts();

		final List<Object> created = new ArrayList<>();
		Modpack.listen("corpseCreated", created::add);
		// Canceling beforeCorpseCreated makes spawn return null and corpseCreated never fire.
		Modpack.listen("beforeCorpseCreated", event -> event.cancel());
		final Mob vetoed = mob(Modpack.RUUNIT);
		assertNull(VALRITRO.spawn(vetoed, "minecraft:diamond"));
		assertEquals(List.of(), created);
		// The canceled unit got no corpse, so its later drops event must not be canceled.
		assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(vetoed, new ArrayList<>())));
	}

	@Test
	void corpseCreatedSeesTheSourceAndSetsTheItems() {
		final List<CorpseCreatedEventJS> created = new ArrayList<>();
		Modpack.listen("corpseCreated", event -> {
			final CorpseCreatedEventJS corpseCreated = (CorpseCreatedEventJS) event;
			created.add(corpseCreated);
			// The corpse and its source are expected in the same level, and the source's script
			// data and NBT must print the same.
			assertSame(corpseCreated.getEntity().m_9236_(), corpseCreated.getSourceEntity().m_9236_());
			assertEquals("simpleenemymod:ruunit", corpseCreated.getSourceEntityId());
			assertEquals("{rank=captain}", corpseCreated.getSourcePersistentData().toString());
			assertEquals(corpseCreated.getSourcePersistentData().toString(), corpseCreated.getSourceNbt().toString());
			assertEquals(List.of("2 minecraft:diamond"), corpseCreated.getItems().stream().map(ItemStack::toString).toList());
			((CorpseEntity) corpseCreated.getEntity()).getDeath().getEquipment().set(0, new ItemStack("minecraft:iron_helmet", 1));
			// replace swaps in 3 arrows, then add appends a bone, giving 3 arrows and 1 bone.
			corpseCreated.setItems("replace", "3x minecraft:arrow");
			corpseCreated.setItems("add", List.of("minecraft:bone"));
		});
		final Mob unit = mob(Modpack.RUUNIT);
		unit.kjs$getPersistentData().m_128359_("rank", "captain");

		final CorpseEntity corpse = (CorpseEntity) VALRITRO.spawn(unit, "2x minecraft:diamond");

		assertEquals(List.of("3 minecraft:arrow", "1 minecraft:bone"), held(corpse));
		assertEquals("0 minecraft:air", corpse.getEquipment().get(0).toString());
		// A join event for the corpse afterwards must not post corpseCreated again, so the count
		// stays 1.
		MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(corpse, level, false));
		assertEquals(1, created.size());
		unit.m_146870_();
		// Once the unit is discarded the stored event must give null for the source entity but
		// still return its id.
		assertNull(created.get(0).getSourceEntity());
		assertEquals("simpleenemymod:ruunit", created.get(0).getSourceEntityId());
	}

	@Test
	void corpseCreatedIsNotPostedForACorpseLoadedFromDisk() {
		final List<Object> created = new ArrayList<>();
		Modpack.listen("corpseCreated", created::add);
		// The last argument marks the corpse as loaded from disk, and such a corpse must not post
		// corpseCreated.
		MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(CorpseEntity.TYPE.m_20615_(level), level, true));
		assertEquals(List.of(), created);
	}

	@Test
	void setItemsModes() {
		// OVERWRITE in upper case is accepted; append keeps the existing items, so the added bone
		// joins the bone already there and makes 2.
		assertEquals(List.of("1 minecraft:bone"), held(createdWith(event -> event.setItems("OVERWRITE", "minecraft:bone"))));
		assertEquals(List.of("2 minecraft:diamond", "2 minecraft:bone"), held(createdWith(event -> event.setItems("append", "minecraft:bone"))));
		// replaceItems with true swaps every item for the 64 arrows.
		assertEquals(List.of("64 minecraft:arrow"), held(createdWith(event -> event.replaceItems("64x minecraft:arrow", true))));
		final List<IllegalArgumentException> unknown = new ArrayList<>();
		// An unknown mode must throw IllegalArgumentException quoting the mode; the throw is
		// caught inside the listener, so the spawn still finishes.
		createdWith(event -> unknown.add(assertThrows(IllegalArgumentException.class, () -> event.setItems("merge", "minecraft:bone"))));
		assertTrue(unknown.get(0).getMessage().contains("'merge'"));
	}

	@Test
	void aPlayersVetoedCorpseGivesItsDropsBack() {
		final List<CorpseCreatedEventJS> created = new ArrayList<>();
		Modpack.listen("corpseCreated", event -> created.add((CorpseCreatedEventJS) event));
		final ServerPlayer player = new ServerPlayer(null, level);
		player.m_6034_(4.0D, 65.0D, 8.0D);
		final LivingDropsEvent kept = new LivingDropsEvent(player,
				new ArrayList<>(List.of(new ItemEntity(level, 4.0D, 65.0D, 8.0D, new ItemStack("minecraft:diamond", 3)))));
		// The player's drops must be taken out of the event and put into the corpse that
		// corpseCreated saw.
		MinecraftForge.EVENT_BUS.post(kept);
		assertEquals(List.of(), new ArrayList<>(kept.getDrops()));
		assertEquals(List.of("3 minecraft:diamond"), held(created.get(0).getEntity()));

		Modpack.listen("beforeCorpseCreated", event -> {
			if (((BeforeCorpseCreatedEventJS) event).getEntity() instanceof ServerPlayer) {
				event.cancel();
			}
		});
		final LivingDropsEvent vetoed = new LivingDropsEvent(player,
				new ArrayList<>(List.of(new ItemEntity(level, 4.0D, 65.0D, 8.0D, new ItemStack("minecraft:diamond", 3)))));
		// With players vetoed, no second corpse is made and the event must again hold an item
		// entity with the 3 diamonds at the player's position.
		MinecraftForge.EVENT_BUS.post(vetoed);
		assertEquals(1, created.size());
		final ItemEntity restored = vetoed.getDrops().iterator().next();
		assertEquals("3 minecraft:diamond", restored.m_32055_().toString());
		assertEquals(List.of(4.0D, 65.0D, 8.0D), List.of(restored.m_20185_(), restored.m_20186_(), restored.m_20189_()));
	}
}
