/*
 * Checks how corpses are drawn on the client and how a corpse's source type reaches players. Each
 * test spawns corpses in the level that ModTest makes and draws a frame with Modpack.renderFrame.
 * It then compares the lines recorded in Modpack.DRAWN and the values left on model parts, which
 * shows what the renderer resets before drawing. The renderer's private renderedEntities map is
 * read by reflection to see which source entities it still keeps after corpses go away or another
 * level is drawn.
 */
package com.valritro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import de.maxhenkel.corpse.entities.CorpseEntity;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import modpack.Modpack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ClientTest extends ModTest {
	/**
	 * Returns the part's three fields in this fixed order, so one assertEquals can compare them
	 * all.
	 */
	private static List<Float> position(final ModelPart part) {
		return List.of(part.f_104200_, part.f_104201_, part.f_104202_);
	}

	/**
	 * Makes a corpse straight from CorpseEntity.TYPE, without CorpseApi, with a chosen model byte
	 * and the name Steve.
	 */
	private CorpseEntity corpse(final int model) {
		final CorpseEntity corpse = CorpseEntity.TYPE.m_20615_(level);
		// The byte cast keeps only the low eight bits, so values up to 127 pass unchanged; the
		// tests use 20 and 0.
		corpse.setCorpseModel((byte) model);
		corpse.setCorpseName("Steve");
		return corpse;
	}

	// The source entities the corpse renderer keeps for the corpses it drew
	private static Collection<?> cachedSources() throws ReflectiveOperationException {
		// The field is looked up on SimpleEnemyCorpseRenderer itself, so getDeclaredField throws
		// NoSuchFieldException, failing the test, if the field is renamed or moved to a
		// superclass.
		final Field field = SimpleEnemyCorpseRenderer.class.getDeclaredField("renderedEntities");
		// Needed because the field is private.
		field.setAccessible(true);
		// Takes the renderer registered for CorpseEntity.TYPE from the dispatcher's map and
		// returns only the map's values, so its keys are never checked.
		return ((Map<?, ?>) field.get(Modpack.DISPATCHER.f_114362_.get(CorpseEntity.TYPE))).values();
	}

	@Test
	void aGenericCorpseSendsItsSourceToThePlayers() {
		// Two players join first, as the sync is expected to reach the players in the level.
		level.m_7967_(new ServerPlayer(null, level));
		level.m_7967_(new ServerPlayer(null, level));
		final Entity zombieCorpse = CorpseApi.spawnCorpse(mob(Modpack.ZOMBIE));
		assertEquals(new ResourceLocation("minecraft", "zombie"), CorpseSourceSync.clientSource(zombieCorpse.m_20148_()));
		// A ruunit corpse is expected to give no client source, unlike the zombie corpse above.
		assertNull(CorpseSourceSync.clientSource(CorpseApi.spawnCorpse(mob(Modpack.RUUNIT)).m_20148_()));

		final UUID malformed = UUID.randomUUID();
		// A source recorded by hand with text that is not a valid resource id must read back as
		// null rather than throw.
		CorpseSourceSync.recordSource(malformed, "Not An Id");
		assertNull(CorpseSourceSync.clientSource(malformed));
	}

	@Test
	void aSimpleEnemyCorpseDrawsItsUnitLyingDown() throws ReflectiveOperationException {
		// Sets rightArm's f_104203_ to 1 so the last assertion can show the renderer put it back
		// to 0.
		final ModelPart unit = Modpack.UNIT_MODEL.m_142109_().m_171324_("unit");
		unit.m_171324_("rightArm").f_104203_ = 1.0F;

		final Entity corpse = CorpseApi.spawnCorpse(mob(Modpack.RUUNIT));
		assertTrue(Modpack.renderFrame(corpse).m_85851_());

		// Exactly one draw is expected, with the ruunit texture in the simpleenemymod namespace.
		assertEquals(List.of("ruunit model drew with simpleenemymod:textures/entity/ruunit.png"), Modpack.DRAWN);
		// The limbs must end at these exact floats: the first value mirrored, ±5 for the arms and
		// ±2 for the legs, the second 3 for arms and 13 for legs, and 0.5 for all as the third.
		assertEquals(List.of(-5.0F, 3.0F, 0.5F), position(unit.m_171324_("rightArm")));
		assertEquals(List.of(5.0F, 3.0F, 0.5F), position(unit.m_171324_("leftArm")));
		assertEquals(List.of(-2.0F, 13.0F, 0.5F), position(unit.m_171324_("rightLeg")));
		assertEquals(List.of(2.0F, 13.0F, 0.5F), position(unit.m_171324_("leftLeg")));
		// Expects the renderer to reset the rotation set to 1 above.
		assertEquals(0.0F, unit.m_171324_("rightArm").f_104203_);

		// A removed corpse, then a whole level left behind, lets go of its source entity
		CorpseApi.removeCorpse(corpse);
		// One cached source after drawing this new corpse means the removed corpse's entry was
		// dropped.
		Modpack.renderFrame(CorpseApi.spawnCorpse(mob(Modpack.RUUNIT)));
		assertEquals(1, cachedSources().size());
		// A second level with its own ruunit; after its corpse is drawn, only sources from that
		// level may stay cached.
		final ServerLevel other = new ServerLevel();
		final Mob elsewhere = Modpack.RUUNIT.m_20615_(other);
		other.m_7967_(elsewhere);
		Modpack.renderFrame(CorpseApi.spawnCorpse(elsewhere));
		assertEquals(List.of(other), cachedSources().stream().map(source -> ((Entity) source).m_9236_()).toList());
	}

	@Test
	void aGenericCorpseDrawsItsSyncedSourceWithItsPoseReset() {
		final Entity corpse = CorpseApi.spawnCorpse(mob(Modpack.ZOMBIE));
		// No player has joined here and no source is recorded yet, so the frame is expected to
		// draw nothing.
		Modpack.renderFrame(corpse);
		assertEquals(List.of(), Modpack.DRAWN);

		// Records the zombie source by hand, then puts f_102811_ and f_102817_ in a non-default
		// state so the assertions below show what the render resets.
		CorpseSourceSync.recordSource(corpse.m_20148_(), "minecraft:zombie");
		Modpack.ZOMBIE_MODEL.f_102811_.m_104227_(-3.0F, 0.0F, 4.0F);
		Modpack.ZOMBIE_MODEL.f_102811_.f_104205_ = 1.0F;
		Modpack.ZOMBIE_MODEL.f_102817_ = true;
		assertTrue(Modpack.renderFrame(corpse).m_85851_());

		assertEquals(List.of("zombie model drew with minecraft:textures/entity/zombie/zombie.png"), Modpack.DRAWN);
		// Whatever was set before, f_102811_ must hold -5, 2 and 0 after drawing, with f_104205_
		// back to 0.
		assertEquals(List.of(-5.0F, 2.0F, 0.0F, 0.0F), List.of(Modpack.ZOMBIE_MODEL.f_102811_.f_104200_,
				Modpack.ZOMBIE_MODEL.f_102811_.f_104201_, Modpack.ZOMBIE_MODEL.f_102811_.f_104202_, Modpack.ZOMBIE_MODEL.f_102811_.f_104205_));
		assertFalse(Modpack.ZOMBIE_MODEL.f_102817_);
	}

	@Test
	void aSourceRendererWithoutAModelDrawsTheSourceAndOtherCorpsesTheirOwnRenderer() {
		// Registers the new type simpleenemymod:usunit with a renderer that records a line and
		// returns null from m_5478_.
		final EntityType<Mob> usunit = new EntityType<>(Mob::new);
		ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("simpleenemymod", "usunit"), usunit);
		// Puts the renderer straight into the dispatcher's map, the same map cachedSources reads.
		Modpack.DISPATCHER.f_114362_.put(usunit, new EntityRenderer<Mob>(Modpack.CONTEXT) {
			@Override
			public void m_7392_(final Mob source, final float yaw, final float partialTick, final PoseStack poseStack,
					final MultiBufferSource buffer, final int packedLight) {
				Modpack.DRAWN.add("usunit renderer drew");
			}

			@Override
			public ResourceLocation m_5478_(final Mob source) {
				return null;
			}
		});

		// The corpse with model 20 must produce the usunit renderer's line and the corpse with
		// model 0 the corpse renderer's line naming Steve, in that order.
		assertTrue(Modpack.renderFrame(corpse(20)).m_85851_());
		Modpack.renderFrame(corpse(0));

		assertEquals(List.of("usunit renderer drew", "corpse renderer drew Steve"), Modpack.DRAWN);
	}
}
