/*
 * Checks that loading the mod wires it into KubeJS, Forge and the renderer: the ValriTro binding,
 * the ValriTroEvents group with its two events, and the corpse renderer. It then spawns a zombie
 * corpse through CorpseApi and expects exactly one corpseCreated event carrying that corpse.
 */
package com.valritro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valritro.kubejs.CorpseCreatedEventJS;
import com.valritro.kubejs.KubeJsCorpseApi;

import de.maxhenkel.corpse.entities.CorpseEntity;
import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventJS;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import modpack.Modpack;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

class LoadTest extends ModTest {
	@Test
	void scriptsAndForgeReachTheModOnceLoaded() {
		assertSame(KubeJsCorpseApi.INSTANCE, Modpack.BINDINGS.bindings.get("ValriTro"));
		// Set equality fails on an extra event name as well as a missing one.
		assertEquals(Set.of("beforeCorpseCreated", "corpseCreated"), EventGroup.REGISTERED.get("ValriTroEvents").handlers.keySet());
		assertInstanceOf(SimpleEnemyCorpseRenderer.class, Modpack.DISPATCHER.f_114362_.get(CorpseEntity.TYPE));

		final List<EventJS> created = new ArrayList<>();
		Modpack.listen("corpseCreated", created::add);
		final Entity corpse = CorpseApi.spawnCorpse(mob(Modpack.ZOMBIE));
		assertEquals(1, created.size());
		assertSame(corpse, ((CorpseCreatedEventJS) created.get(0)).getEntity());
	}
}
