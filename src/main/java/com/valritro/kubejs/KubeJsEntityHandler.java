/*
 * Lets KubeJS scripts veto or edit corpses by hooking Forge drop and entity-join events. When a
 * before-listener rejects a player's corpse, the HIGHEST drops handler records that player's drops
 * with the current game time. The HIGHEST join handler then cancels a corpse whose source UUID
 * matches a record from the same tick. The LOWEST drops handler removes the record and, if the
 * drop list is empty, turns the saved stacks back into ItemEntity drops. Corpses that do join get
 * one corpseCreated post, with their lists read and equipment written back by reflection through
 * CorpseDropHandler.
 */
package com.valritro.kubejs;

import com.valritro.CorpseDropHandler;
import com.valritro.ValriTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class KubeJsEntityHandler {
    /**
     * Keyed by player UUID; only afterPlayerDrops removes entries, and beforeEntityJoin only reads
     * them.
     */
    private static final Map<UUID, CanceledPlayerDeath> CANCELED_PLAYER_DEATHS = new HashMap<>();

    private KubeJsEntityHandler() {
    }

    public static void register() {
        // Registers the class object, so only the static @SubscribeEvent methods are hooked.
        MinecraftForge.EVENT_BUS.register(KubeJsEntityHandler.class);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforePlayerDrops(LivingDropsEvent event) {
        // With no before-listeners nothing is recorded, so the later handlers find no entry and do
        // nothing.
        if (!(event.getEntity() instanceof ServerPlayer player) || !KubeJsCorpseHooks.hasBeforeListeners()) {
            return;
        }

        List<ItemStack> drops = event.getDrops().stream()
                .map(ItemEntity::m_32055_)
                .filter(stack -> !stack.m_41619_())
                .map(ItemStack::m_41777_)
                .toList();
        // Wrapped in an ArrayList because toList is unmodifiable, so scripts can add or remove
        // entries in place.
        List<ItemStack> mutableDrops = new ArrayList<>(drops);
        // A script vetoed the corpse: remember the drops so they can be restored as plain items
        if (!KubeJsCorpseHooks.beforeCorpseCreated(player, mutableDrops)) {
            // The game time is stored so a record from an earlier tick can't match a later death
            // or corpse.
            CANCELED_PLAYER_DEATHS.put(player.m_20148_(),
                    new CanceledPlayerDeath(player.m_284548_().m_46467_(), copyItems(mutableDrops)));
        }
    }

    /**
     * LOWEST with receiveCanceled so this still clears the record when another listener canceled
     * the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void afterPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Removed before any check, so a record never outlives this player's next drops event.
        CanceledPlayerDeath canceled = CANCELED_PLAYER_DEATHS.remove(player.m_20148_());
        // A record stored at game time 1200 but checked at 1201 is dropped without restoring; a
        // non-empty drop list also wins over the saved stacks.
        if (canceled == null || canceled.gameTime() != player.m_284548_().m_46467_() || !event.getDrops().isEmpty()) {
            return;
        }

        for (ItemStack stack : canceled.drops()) {
            // Each saved stack is mapped through m_41777_ again and spawned at the player's
            // coordinates.
            event.getDrops().add(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), stack.m_41777_()));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforeEntityJoin(EntityJoinLevelEvent event) {
        // Corpses loaded from disk are never canceled.
        if (event.getLevel().m_5776_() || event.loadedFromDisk() || !isCorpse(event.getEntity())) {
            return;
        }

        // Prevent the corpse from spawning when its death was vetoed in the same tick
        UUID sourceUuid = sourceUuid(event.getEntity());
        // No readable source UUID means no record to match, so the corpse is let through.
        CanceledPlayerDeath canceled = sourceUuid == null ? null : CANCELED_PLAYER_DEATHS.get(sourceUuid);
        if (canceled != null && canceled.gameTime() == event.getLevel().m_46467_()) {
            event.setCanceled(true);
        }
    }

    /**
     * Without receiveCanceled, corpses canceled by beforeEntityJoin never reach this handler.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) {
            return;
        }

        Entity entity = event.getEntity();
        if (isCorpse(entity)) {
            postCorpseCreated(entity);
        }
    }

    private static void postCorpseCreated(Entity corpse) {
        if (!ValriTroEvents.CORPSE_CREATED.hasListeners()) {
            return;
        }
        // The flag lives in the corpse's persistent data, so a corpse that joins again is not
        // posted twice.
        if (corpse.getPersistentData().m_128471_("simple_enemy_corpse_kubejs_processed")) {
            return;
        }

        // Set before the reflective calls, so a failed post is not retried.
        corpse.getPersistentData().m_128379_("simple_enemy_corpse_kubejs_processed", true);
        try {
            Object death = CorpseDropHandler.invoke(corpse, "getDeath");
            if (death == null) {
                return;
            }

            @SuppressWarnings("unchecked")
            NonNullList<ItemStack> main = (NonNullList<ItemStack>) CorpseDropHandler.invoke(death, "getMainInventory");
            @SuppressWarnings("unchecked")
            NonNullList<ItemStack> armor = (NonNullList<ItemStack>) CorpseDropHandler.invoke(death, "getArmorInventory");
            @SuppressWarnings("unchecked")
            NonNullList<ItemStack> offHand = (NonNullList<ItemStack>) CorpseDropHandler.invoke(death, "getOffHandInventory");
            @SuppressWarnings("unchecked")
            NonNullList<ItemStack> additional = (NonNullList<ItemStack>) CorpseDropHandler.invoke(death, "getAdditionalItems");
            @SuppressWarnings("unchecked")
            NonNullList<ItemStack> equipment = (NonNullList<ItemStack>) CorpseDropHandler.invoke(death, "getEquipment");

            CorpseCreatedEventJS event = new CorpseCreatedEventJS(corpse, main, armor, offHand, additional, equipment);
            // The lists returned by the reflective getters go to the event unchanged.
            ValriTroEvents.CORPSE_CREATED.post(event);
            // Equipment is written back after listeners ran, so their edits to that list are
            // applied to the corpse.
            CorpseDropHandler.invoke(corpse, "setEquipment", equipment);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Errors are logged and not rethrown, so the entity join itself still proceeds.
            ValriTro.LOGGER.error("Failed to post KubeJS corpseCreated event", exception);
        }
    }

    private static boolean isCorpse(Entity entity) {
        return CorpseDropHandler.CORPSE_ID.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
    }

    private static UUID sourceUuid(Entity corpse) {
        try {
            Object value = CorpseDropHandler.invoke(corpse, "getCorpseUUID");
            // Anything other than an Optional holding a UUID yields null.
            if (!(value instanceof Optional<?> optional) || !(optional.orElse(null) instanceof UUID uuid)) {
                return null;
            }
            return uuid;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static List<ItemStack> copyItems(List<ItemStack> items) {
        // Gives the stored record its own stacks via m_41777_, skipping those where m_41619_ is
        // true.
        return items.stream().filter(stack -> !stack.m_41619_()).map(ItemStack::m_41777_).toList();
    }

    private record CanceledPlayerDeath(long gameTime, List<ItemStack> drops) {
    }
}
