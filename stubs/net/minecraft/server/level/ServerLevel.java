// Stand-in for Minecraft's ServerLevel: holds the entities that Forge let join.
package net.minecraft.server.level;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
	private final Map<UUID, Entity> entities = new ConcurrentHashMap<>();

	public ServerLevel() {
		super(false);
	}

	public boolean m_7967_(final Entity entity) {
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) {
			return false;
		}
		// A repeated UUID replaces the earlier entity here; the game refuses to add it and returns
		// false.
		entities.put(entity.m_20148_(), entity);
		return true;
	}

	public Entity m_8791_(final UUID uuid) {
		final Entity entity = entities.get(uuid);
		return entity == null || entity.m_213877_() ? null : entity;
	}

	public List<ServerPlayer> m_6907_() {
		return entities.values().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
	}
}
