// Stand-in for Minecraft's Mob: an entity with AI.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends Entity {
	public Mob(final EntityType<?> type, final Level level) {
		super(type, level);
	}

	public void m_21557_(final boolean noAi) {
	}

	public void m_21561_(final boolean leftHanded) {
	}
}
