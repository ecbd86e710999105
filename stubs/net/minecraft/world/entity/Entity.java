// Stand-in for Minecraft's Entity, with Forge's persistent data and KubeJS's EntityKJS mixin.
package net.minecraft.world.entity;

import dev.latvian.mods.kubejs.core.EntityKJS;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity implements EntityKJS {
	private final EntityType<?> type;
	private final Level level;
	private final UUID uuid = UUID.randomUUID();
	private final CompoundTag persistentData = new CompoundTag();
	private final CompoundTag kubeJsPersistentData = new CompoundTag();
	private double x;
	private double y;
	private double z;
	private float yRot;
	private boolean removed;

	public Entity(final EntityType<?> type, final Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> m_6095_() {
		return type;
	}

	public Level m_9236_() {
		return level;
	}

	public UUID m_20148_() {
		return uuid;
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	@Override
	public CompoundTag kjs$getPersistentData() {
		return kubeJsPersistentData;
	}

	/**
	 * Gives the type's registry key as text, where the game gives the custom name or the type's
	 * translated description.
	 */
	public Component m_7755_() {
		return () -> String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type));
	}

	public double m_20185_() {
		return x;
	}

	public double m_20186_() {
		return y;
	}

	public double m_20189_() {
		return z;
	}

	public float m_146908_() {
		return yRot;
	}

	public void m_7678_(final double x, final double y, final double z, final float yRot, final float xRot) {
		m_6034_(x, y, z);
		m_146922_(yRot);
		m_146926_(xRot);
	}

	public void m_6034_(final double x, final double y, final double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void m_146922_(final float yRot) {
		this.yRot = yRot;
	}

	/**
	 * Drops the pitch, which the game stores; the motion and pose setters below likewise drop what
	 * the game keeps.
	 */
	public void m_146926_(final float xRot) {
	}

	public void m_20334_(final double x, final double y, final double z) {
	}

	public void m_20124_(final Pose pose) {
	}

	public void m_8061_(final EquipmentSlot slot, final ItemStack stack) {
	}

	public void m_146870_() {
		removed = true;
	}

	public boolean m_213877_() {
		return removed;
	}
}
