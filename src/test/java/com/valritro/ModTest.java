package com.valritro;

import dev.latvian.mods.kubejs.event.EventGroup;

import modpack.Modpack;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

// Loads the mod once, as the example does; each test gets a new server level and no script listeners
abstract class ModTest {
	protected final ServerLevel level = new ServerLevel();

	@BeforeAll
	static void loadMods() throws Exception {
		Modpack.load();
	}

	@AfterEach
	void reloadScripts() {
		EventGroup.REGISTERED.values().forEach(group -> group.handlers.values().forEach(handler -> handler.listeners.clear()));
		Modpack.DRAWN.clear();
	}

	protected Mob mob(final EntityType<Mob> type) {
		final Mob mob = type.m_20615_(level);
		level.m_7967_(mob);
		return mob;
	}
}
