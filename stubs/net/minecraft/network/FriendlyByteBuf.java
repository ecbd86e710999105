// Stand-in for Minecraft's FriendlyByteBuf: UUIDs and strings over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(final ByteBuf source) {
		this.source = source;
	}

	public void m_130077_(final UUID uuid) {
		source.writeLong(uuid.getMostSignificantBits());
		source.writeLong(uuid.getLeastSignificantBits());
	}

	public UUID m_130259_() {
		return new UUID(source.readLong(), source.readLong());
	}

	public void m_130070_(final String text) {
		final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// Writes an int length prefix, where the game writes a VarInt and enforces a maximum
		// length.
		source.writeInt(bytes.length);
		source.writeBytes(bytes);
	}

	public String m_130277_() {
		return source.readCharSequence(source.readInt(), StandardCharsets.UTF_8).toString();
	}
}
