/*
 * Merges a source entity's KubeJS persistent data into a target's, passing the m_6426_ result of
 * the source tag to m_128391_, skipped when m_128456_ is true.
 */
package com.valritro.kubejs;

import dev.latvian.mods.kubejs.core.EntityKJS;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

public final class KubeJsPersistentDataBridge {
    private KubeJsPersistentDataBridge() {
    }

    public static void copy(Entity source, Entity target) {
        CompoundTag data = ((EntityKJS) source).kjs$getPersistentData();
        if (!data.m_128456_()) {
            ((EntityKJS) target).kjs$getPersistentData().m_128391_(data.m_6426_());
        }
    }
}
