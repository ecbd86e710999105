// Stand-in for the Corpse mod's player death handling: a dying player's drops go into a corpse that enters the level.
package de.maxhenkel.corpse.events;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.entities.CorpseEntity;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DeathEvents {
	private DeathEvents() {
	}

	@SubscribeEvent
	public static void playerDeath(final LivingDropsEvent event) {
		if (!(event.getEntity() instanceof final ServerPlayer player)) {
			return;
		}
		final NonNullList<ItemStack> items = NonNullList.m_122779_();
		event.getDrops().stream().map(ItemEntity::m_32055_).filter(stack -> !stack.m_41619_()).forEach(items::add);
		final Death death = new Death.Builder(player.m_20148_(), UUID.randomUUID())
				.playerName(player.m_7755_().getString())
				.additionalItems(items)
				.posX(player.m_20185_())
				.posY(player.m_20186_())
				.posZ(player.m_20189_())
				.build();
		final CorpseEntity corpse = CorpseEntity.TYPE.m_20615_(player.m_284548_());
		corpse.setDeath(death);
		corpse.setCorpseUUID(player.m_20148_());
		corpse.setCorpseName(player.m_7755_().getString());
		corpse.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
		player.m_284548_().m_7967_(corpse);
		event.getDrops().clear();
	}
}
