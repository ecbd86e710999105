// Stand-in for Minecraft's Player: the skin parts it shows.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Player extends Entity {
	// The mask of shown skin parts, as the client's settings send it
	public int modelCustomisation;

	public Player(final EntityType<?> type, final Level level) {
		super(type, level);
	}

	public boolean m_36170_(final PlayerModelPart part) {
		return (modelCustomisation & part.m_36445_()) == part.m_36445_();
	}
}
