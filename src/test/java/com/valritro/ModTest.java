package com.valritro;

import de.maxhenkel.corpse.entities.CorpseEntity;
import dev.latvian.mods.kubejs.event.EventGroup;

import java.util.ArrayList;
import java.util.List;

import modpack.Modpack;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

// Loads the mod once, as the example does; each test gets a new server level and no script listeners
// held(corpse): what a corpse holds, main inventory then additional items
abstract class ModTest {
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh level.
	 */
	protected final ServerLevel level = new ServerLevel();

	@BeforeAll
	static void loadMods() throws Exception {
		Modpack.load();
	}

	@AfterEach
	void reloadScripts() {
		// Also called inside tests to drop all listeners and drawn records before the next step.
		EventGroup.REGISTERED.values().forEach(group -> group.handlers.values().forEach(handler -> handler.listeners.clear()));
		Modpack.DRAWN.clear();
	}

	protected static List<String> held(final Entity corpse) {
		final List<String> items = new ArrayList<>();
		for (final List<ItemStack> list : List.of(((CorpseEntity) corpse).getDeath().getMainInventory(),
				((CorpseEntity) corpse).getDeath().getAdditionalItems())) {
			// Empty stacks are skipped, so only real items are listed.
			list.stream().filter(stack -> !stack.m_41619_()).forEach(stack -> items.add(stack.toString()));
		}
		return items;
	}

	protected Mob mob(final EntityType<Mob> type) {
		final Mob mob = type.m_20615_(level);
		// Added to the level so lookups and level checks find it.
		level.m_7967_(mob);
		return mob;
	}
}
