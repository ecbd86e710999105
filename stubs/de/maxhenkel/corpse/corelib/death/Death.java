// Stand-in for the Corpse mod's Death: what a dead entity left, keeping the very lists it was built with.
package de.maxhenkel.corpse.corelib.death;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Death {
	private final UUID playerUUID;
	private final UUID id;
	private String playerName = "";
	private NonNullList<ItemStack> mainInventory = NonNullList.m_122780_(36, ItemStack.f_41583_);
	private NonNullList<ItemStack> armorInventory = NonNullList.m_122780_(4, ItemStack.f_41583_);
	private NonNullList<ItemStack> offHandInventory = NonNullList.m_122780_(1, ItemStack.f_41583_);
	private NonNullList<ItemStack> additionalItems = NonNullList.m_122779_();
	private NonNullList<ItemStack> equipment = NonNullList.m_122780_(6, ItemStack.f_41583_);
	private long timestamp;
	private double posX;
	private double posY;
	private double posZ;
	private String dimension = "minecraft:overworld";
	private byte model;

	private Death(final UUID playerUUID, final UUID id) {
		this.playerUUID = playerUUID;
		this.id = id;
	}

	public NonNullList<ItemStack> getMainInventory() {
		return mainInventory;
	}

	public NonNullList<ItemStack> getArmorInventory() {
		return armorInventory;
	}

	public NonNullList<ItemStack> getOffHandInventory() {
		return offHandInventory;
	}

	public NonNullList<ItemStack> getAdditionalItems() {
		return additionalItems;
	}

	public NonNullList<ItemStack> getEquipment() {
		return equipment;
	}

	public static class Builder {
		private final Death death;

		public Builder(final UUID playerUUID, final UUID id) {
			death = new Death(playerUUID, id);
		}

		public Builder playerName(final String playerName) {
			death.playerName = playerName;
			return this;
		}

		public Builder mainInventory(final NonNullList<ItemStack> items) {
			death.mainInventory = items;
			return this;
		}

		public Builder armorInventory(final NonNullList<ItemStack> items) {
			death.armorInventory = items;
			return this;
		}

		public Builder offHandInventory(final NonNullList<ItemStack> items) {
			death.offHandInventory = items;
			return this;
		}

		public Builder additionalItems(final NonNullList<ItemStack> items) {
			death.additionalItems = items;
			return this;
		}

		public Builder equipment(final NonNullList<ItemStack> items) {
			death.equipment = items;
			return this;
		}

		public Builder timestamp(final long timestamp) {
			death.timestamp = timestamp;
			return this;
		}

		public Builder posX(final double posX) {
			death.posX = posX;
			return this;
		}

		public Builder posY(final double posY) {
			death.posY = posY;
			return this;
		}

		public Builder posZ(final double posZ) {
			death.posZ = posZ;
			return this;
		}

		public Builder dimension(final String dimension) {
			death.dimension = dimension;
			return this;
		}

		public Builder model(final byte model) {
			death.model = model;
			return this;
		}

		public Death build() {
			return death;
		}
	}
}
