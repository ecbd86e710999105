/*
 * Exposes a new corpse to KubeJS corpseCreated listeners and lets scripts read and rewrite its
 * inventory. The five NonNullList fields are the lists passed in, so edits here change the
 * caller's lists. Reads cover main, armor, offHand and additional. Writes clear all five lists,
 * fill only main and append overflow to additional. The source entity is found from the corpse's
 * getCorpseUUID result, called through CorpseDropHandler.invoke, and looked up in the server
 * level.
 */
package com.valritro.kubejs;

import com.valritro.CorpseDropHandler;

import dev.latvian.mods.kubejs.core.EntityKJS;
import dev.latvian.mods.kubejs.entity.EntityEventJS;
import dev.latvian.mods.kubejs.item.ItemStackJS;
import dev.latvian.mods.kubejs.util.ListJS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class CorpseCreatedEventJS extends EntityEventJS {
    private final Entity corpse;
    private final NonNullList<ItemStack> main;
    private final NonNullList<ItemStack> armor;
    private final NonNullList<ItemStack> offHand;
    private final NonNullList<ItemStack> additional;
    private final NonNullList<ItemStack> equipment;

    public CorpseCreatedEventJS(Entity corpse, NonNullList<ItemStack> main, NonNullList<ItemStack> armor,
        NonNullList<ItemStack> offHand, NonNullList<ItemStack> additional, NonNullList<ItemStack> equipment) {
        this.corpse = corpse;
        this.main = main;
        this.armor = armor;
        this.offHand = offHand;
        this.additional = additional;
        this.equipment = equipment;
    }

    @Override
    public Entity getEntity() {
        return corpse;
    }

    /**
     * Returns null if reflection fails, the result is not an Optional, or the Optional holds no
     * UUID.
     */
    private UUID sourceUuid() {
        try {
            Object value = CorpseDropHandler.invoke(corpse, "getCorpseUUID");
            return value instanceof Optional<?> optional && optional.orElse(null) instanceof UUID uuid ? uuid : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    public Entity getSourceEntity() {
        UUID uuid = sourceUuid();
        // Returns null on a client level or when no UUID is known.
        return uuid != null && corpse.m_9236_() instanceof ServerLevel level ? level.m_8791_(uuid) : null;
    }

    public String getSourceEntityId() {
        Entity source = getSourceEntity();
        if (source != null) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(source.m_6095_());
            return id == null ? "" : id.toString();
        }
        // Without a live source entity, falls back to the id string stored in the corpse's own
        // persistent data.
        return corpse.getPersistentData().m_128461_("simple_enemy_corpse_source_id");
    }

    public CompoundTag getSourcePersistentData() {
        // Reads the corpse's persistent data through the EntityKJS cast, not the source entity's.
        return ((EntityKJS) corpse).kjs$getPersistentData().m_6426_();
    }

    /** Alias of {@link #getSourcePersistentData()}. */
    public CompoundTag getSourceNbt() {
        return getSourcePersistentData();
    }

    /**
     * Builds a new list of copies of the non-empty stacks in main, armor, offHand and additional,
     * in that order. Equipment is left out, and changes to the result do not touch the corpse.
     */
    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<>();
        addNonEmpty(items, main);
        addNonEmpty(items, armor);
        addNonEmpty(items, offHand);
        addNonEmpty(items, additional);
        return items;
    }

    public void replaceItems(Object items) {
        replaceItems(items, false);
    }

    /**
     * Clears all five lists, equipment included, before inserting.
     */
    public void replaceItems(Object items, boolean randomSlot) {
        clearInventory();
        insert(parseItems(items), randomSlot);
    }

    public void addItems(Object items) {
        addItems(items, false);
    }

    public void addItems(Object items, boolean randomSlot) {
        insert(parseItems(items), randomSlot);
    }

    public void setItems(String mode, Object items) {
        setItems(mode, items, false);
    }

    /**
     * The mode is lower-cased with Locale.ROOT, so "Overwrite" selects replace. An unknown mode
     * throws IllegalArgumentException, and a null mode fails on toLowerCase.
     */
    public void setItems(String mode, Object items, boolean randomSlot) {
        switch (mode.toLowerCase(Locale.ROOT)) {
            case "replace", "overwrite" -> replaceItems(items, randomSlot);
            case "add", "append", "incremental" -> addItems(items, randomSlot);
            default -> throw new IllegalArgumentException("Unknown corpse inventory mode '" + mode + "'. Use 'replace' or 'add'.");
        }
    }

    private void clearInventory() {
        clear(main);
        clear(armor);
        clear(offHand);
        // additional is emptied to size zero. The other lists keep their slot count, with each
        // slot set to ItemStack.f_41583_.
        additional.clear();
        clear(equipment);
    }

    /**
     * Walks main slots in index order, or shuffled. An empty slot takes all that remains. A
     * matching stack takes the smaller of remaining.m_41613_() and the gap present.m_41741_() -
     * present.m_41613_(). For example, 10 against 64 - 60 gives 4, passed to present.m_41769_ and
     * remaining.m_41774_, which leaves 6 for later slots.
     */
    private void insert(List<ItemStack> items, boolean randomSlot) {
        for (ItemStack item : items) {
            ItemStack remaining = item.m_41777_();
            for (int slot : mainSlots(randomSlot)) {
                if (remaining.m_41619_()) {
                    break;
                }
                ItemStack present = main.get(slot);
                if (present.m_41619_()) {
                    main.set(slot, remaining.m_41777_());
                    // Setting remaining to ItemStack.f_41583_ makes the next slot check end the
                    // loop.
                    remaining = ItemStack.f_41583_;
                } else if (ItemStack.m_150942_(present, remaining)) {
                    int amount = Math.min(remaining.m_41613_(), present.m_41741_() - present.m_41613_());
                    if (amount > 0) {
                        present.m_41769_(amount);
                        remaining.m_41774_(amount);
                    }
                }
            }
            // Whatever no slot could hold goes to additional as one stack.
            if (!remaining.m_41619_()) {
                additional.add(remaining);
            }
        }
    }

    private List<Integer> mainSlots(boolean randomSlot) {
        List<Integer> slots = new ArrayList<>(main.size());
        for (int slot = 0; slot < main.size(); slot++) {
            slots.add(slot);
        }
        if (randomSlot) {
            // Uses Collections.shuffle's default random source, so the order differs on each call.
            Collections.shuffle(slots);
        }
        return slots;
    }

    /**
     * Converts each entry from ListJS.orSelf(value) with ItemStackJS.of. It keeps copies of stacks
     * whose m_41619_() is false.
     */
    private static List<ItemStack> parseItems(Object value) {
        List<ItemStack> items = new ArrayList<>();
        for (Object entry : ListJS.orSelf(value)) {
            ItemStack stack = ItemStackJS.of(entry);
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }
        return items;
    }

    private static void addNonEmpty(List<ItemStack> target, List<ItemStack> source) {
        for (ItemStack stack : source) {
            if (!stack.m_41619_()) {
                target.add(stack.m_41777_());
            }
        }
    }

    private static void clear(NonNullList<ItemStack> list) {
        for (int slot = 0; slot < list.size(); slot++) {
            list.set(slot, ItemStack.f_41583_);
        }
    }
}
