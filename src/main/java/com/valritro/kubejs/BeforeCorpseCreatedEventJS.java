/*
 * Carries a source entity and its item list to KubeJS beforeCorpseCreated listeners.
 * KubeJsCorpseHooks.beforeCorpseCreated builds it. The list is stored and returned by reference,
 * so listener edits reach the caller's list.
 */
package com.valritro.kubejs;

import dev.latvian.mods.kubejs.entity.EntityEventJS;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class BeforeCorpseCreatedEventJS extends EntityEventJS {
    private final Entity source;
    private final List<ItemStack> items;

    public BeforeCorpseCreatedEventJS(Entity source, List<ItemStack> items) {
        this.source = source;
        this.items = items;
    }

    @Override
    public Entity getEntity() {
        return source;
    }

    public String getEntityId() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(source.m_6095_());
        // Returns an empty string when the entity type has no registry key.
        return id == null ? "" : id.toString();
    }

    public List<ItemStack> getItems() {
        return items;
    }
}
