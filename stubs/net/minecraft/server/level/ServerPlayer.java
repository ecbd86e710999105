// Stand-in for Minecraft's ServerPlayer: a player in a server level.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public ServerPlayer(final EntityType<?> type, final ServerLevel level) {
		super(type, level);
	}

	public ServerLevel m_284548_() {
		return (ServerLevel) m_9236_();
	}
}
