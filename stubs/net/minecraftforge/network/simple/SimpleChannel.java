// Stand-in for Forge's SimpleChannel: a sent message is encoded, decoded and handled as its receiving client would.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
	private final Map<Class<?>, Codec<?>> codecs = new ConcurrentHashMap<>();

	private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
	}

	public <M> void registerMessage(final int index, final Class<M> type, final BiConsumer<M, FriendlyByteBuf> encoder,
			final Function<FriendlyByteBuf, M> decoder, final BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
			final Optional<NetworkDirection> direction) {
		// The index and direction are ignored here, unlike Forge, which tells messages apart on
		// the wire by index.
		codecs.put(type, new Codec<>(encoder, decoder, handler));
	}

	@SuppressWarnings("unchecked")
	public <M> void send(final PacketDistributor.PacketTarget target, final M message) {
		final Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
		final FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		codec.encoder().accept(message, buffer);
		final NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
		// Every target gets the same local handling here, while Forge sends only to the target's
		// connections.
		codec.handler().accept(codec.decoder().apply(buffer), () -> context);
	}
}
