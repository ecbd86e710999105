// Stand-in for KubeJS's EntityKJS: the script-side persistent data KubeJS mixes into every entity.
package dev.latvian.mods.kubejs.core;

import net.minecraft.nbt.CompoundTag;

public interface EntityKJS {
	CompoundTag kjs$getPersistentData();
}
