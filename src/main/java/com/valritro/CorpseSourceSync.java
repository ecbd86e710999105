/*
 * Carries a corpse's source entity id from the server to clients and caches it on the client by
 * corpse UUID. init must create the channel before sendToPlayers is called; until then
 * sendToPlayers does nothing. Each message goes to every player in the given level and is decoded
 * on the client. It is then recorded on the main thread through enqueueWork, after which
 * clientSource answers lookups for that corpse.
 */
package com.valritro;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class CorpseSourceSync {
	private static final String PROTOCOL_VERSION = "1";
	/**
	 * Ten minutes in milliseconds, which is 600000.
	 */
	private static final long ENTRY_LIFETIME_MS = 10 * 60 * 1000;
	private static final int MAX_ENTRIES = 512;
	/**
	 * This is null until init runs; nextId gives each registered message its own index, starting
	 * at 0.
	 */
	private static SimpleChannel channel;
	private static int nextId = 0;
	private static final Map<UUID, Entry> CLIENT_SOURCES = new ConcurrentHashMap<>();

	private CorpseSourceSync() {
	}

	private record Entry(ResourceLocation source, long time) {
	}

	public static void init() {
		// Client and server accept a peer only if it reports the same version string.
		channel = NetworkRegistry.newSimpleChannel(new ResourceLocation(ValriTro.MOD_ID, "source_sync"),
				() -> PROTOCOL_VERSION,
				PROTOCOL_VERSION::equals,
				PROTOCOL_VERSION::equals);
		channel.registerMessage(nextId++, SyncSourceMessage.class, SyncSourceMessage::encode,
				SyncSourceMessage::decode, SyncSourceMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
	}

	public static void sendToPlayers(final ServerLevel level, final UUID corpseUuid, final String sourceId) {
		if (channel == null) {
			return;
		}

		final SyncSourceMessage message = new SyncSourceMessage(corpseUuid, sourceId);

		for (final ServerPlayer player : level.m_6907_()) {
			channel.send(PacketDistributor.PLAYER.with(() -> player), message);
		}
	}

	public static ResourceLocation clientSource(final UUID corpseUuid) {
		final Entry entry = CLIENT_SOURCES.get(corpseUuid);
		return entry == null ? null : entry.source;
	}

	public static void recordSource(final UUID corpseUuid, final String sourceId) {
		// Strings that do not parse as a resource location are ignored rather than cached.
		final ResourceLocation source = ResourceLocation.m_135820_(sourceId);

		if (source == null) {
			return;
		}

		final long now = System.currentTimeMillis();
		CLIENT_SOURCES.put(corpseUuid, new Entry(source, now));

		// Stale entries are only pruned once the cache grows past its size limit
		if (CLIENT_SOURCES.size() > MAX_ENTRIES) {
			// For example, adding the 513th distinct UUID triggers a sweep that drops entries
			// older than 600000 ms. If no entry is that old, nothing is removed and the map stays
			// above 512.
			CLIENT_SOURCES.entrySet().removeIf(entry -> now - entry.getValue().time > ENTRY_LIFETIME_MS);
		}
	}

	public record SyncSourceMessage(UUID corpseUuid, String sourceId) {

		public static void encode(final SyncSourceMessage message, final FriendlyByteBuf buffer) {
			// decode must read the same fields in the same order: the UUID first, then the string.
			buffer.m_130077_(message.corpseUuid);
			buffer.m_130070_(message.sourceId);
		}

		public static SyncSourceMessage decode(final FriendlyByteBuf buffer) {
			return new SyncSourceMessage(buffer.m_130259_(), buffer.m_130277_());
		}

		public static void handle(final SyncSourceMessage message, final Supplier<NetworkEvent.Context> context) {
			final NetworkEvent.Context networkContext = context.get();

			// Packets arriving in any other direction are marked handled and ignored.
			if (networkContext.getDirection() != NetworkDirection.PLAY_TO_CLIENT) {
				networkContext.setPacketHandled(true);
				return;
			}

			networkContext.enqueueWork(
					() -> CorpseSourceSync.recordSource(message.corpseUuid, message.sourceId));
			networkContext.setPacketHandled(true);
		}
	}
}
