// Stand-in for the Corpse mod's CorpseEntity: a corpse holding a Death, shown with the dead entity's name and model.
package de.maxhenkel.corpse.entities;

import de.maxhenkel.corpse.corelib.death.Death;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CorpseEntity extends Entity {
	public static final EntityType<CorpseEntity> TYPE = new EntityType<>(CorpseEntity::new);

	private Death death;
	private final NonNullList<ItemStack> equipment = NonNullList.m_122780_(6, ItemStack.f_41583_);
	private UUID corpseUUID;
	private String corpseName = "";
	private byte corpseModel;

	public CorpseEntity(final EntityType<CorpseEntity> type, final Level level) {
		super(type, level);
	}

	public Death getDeath() {
		return death;
	}

	public void setDeath(final Death death) {
		this.death = death;
	}

	public NonNullList<ItemStack> getEquipment() {
		return equipment;
	}

	public void setEquipment(final NonNullList<ItemStack> items) {
		for (int slot = 0; slot < equipment.size(); slot++) {
			equipment.set(slot, slot < items.size() ? items.get(slot).m_41777_() : ItemStack.f_41583_);
		}
	}

	public Optional<UUID> getCorpseUUID() {
		return Optional.ofNullable(corpseUUID);
	}

	public void setCorpseUUID(final UUID uuid) {
		corpseUUID = uuid;
	}

	public void setCorpseName(final String name) {
		corpseName = name;
	}

	@Override
	public Component m_7755_() {
		return () -> corpseName;
	}

	public byte getCorpseModel() {
		return corpseModel;
	}

	public void setCorpseModel(final byte model) {
		corpseModel = model;
	}
}
