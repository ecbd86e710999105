/*
 * Script object bound as ValriTro by ValriTroKubePlugin, forwarding each call to CorpseApi; the
 * private constructor leaves INSTANCE as the only instance.
 */
package com.valritro.kubejs;

import com.valritro.CorpseApi;

import dev.latvian.mods.kubejs.item.ItemStackJS;
import dev.latvian.mods.kubejs.util.ListJS;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class KubeJsCorpseApi {
    public static final KubeJsCorpseApi INSTANCE = new KubeJsCorpseApi();

    private KubeJsCorpseApi() {}

    public Entity spawn(Entity source) {
        return CorpseApi.spawnCorpse(source);
    }

    /**
     * Converts each entry with ItemStackJS.of and passes copies of the stacks whose m_41619_() is
     * false to CorpseApi.
     */
    public Entity spawn(Entity source, Object items) {
        List<ItemStack> parsed = new ArrayList<>();
        for (Object value : ListJS.orSelf(items)) {
            ItemStack stack = ItemStackJS.of(value);
            if (!stack.m_41619_()) {
                parsed.add(stack.m_41777_());
            }
        }
        return CorpseApi.spawnCorpse(source, parsed);
    }

    public boolean removeCorpse(Entity corpse) {
        return CorpseApi.removeCorpse(corpse);
    }

    /**
     * Same as removeCorpse under a shorter name.
     */
    public boolean remove(Entity corpse) {
        return CorpseApi.removeCorpse(corpse);
    }
}
