// Stand-in for Forge's LivingDropsEvent: the item entities a dying entity drops; canceling keeps them out.
package net.minecraftforge.event.entity.living;

import java.util.Collection;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingDropsEvent extends Event {
	private final Entity entity;
	private final Collection<ItemEntity> drops;

	public LivingDropsEvent(final Entity entity, final Collection<ItemEntity> drops) {
		this.entity = entity;
		this.drops = drops;
	}

	public Entity getEntity() {
		return entity;
	}

	public Collection<ItemEntity> getDrops() {
		return drops;
	}
}
