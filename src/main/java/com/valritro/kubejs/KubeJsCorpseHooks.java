/*
 * Turns the before-corpse-created event into a yes/no answer for the corpse creation code.
 */
package com.valritro.kubejs;

import dev.latvian.mods.kubejs.event.EventResult;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class KubeJsCorpseHooks {
    private KubeJsCorpseHooks() {}

    /** @return false if a listener cancelled the corpse creation. */
    public static boolean beforeCorpseCreated(Entity source, List<ItemStack> items) {
        BeforeCorpseCreatedEventJS event = new BeforeCorpseCreatedEventJS(source, items);
        // With no listeners, returns true without posting the event.
        if (!ValriTroEvents.BEFORE_CORPSE_CREATED.hasListeners()) {
            return true;
        }
        EventResult result = ValriTroEvents.BEFORE_CORPSE_CREATED.post(event);
        // Only a result for which interruptFalse() is true blocks creation.
        return !result.interruptFalse();
    }

    static boolean hasBeforeListeners() {
        return ValriTroEvents.BEFORE_CORPSE_CREATED.hasListeners();
    }
}
