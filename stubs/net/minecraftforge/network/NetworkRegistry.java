// Stand-in for Forge's NetworkRegistry: makes channels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
	private NetworkRegistry() {
	}

	public static SimpleChannel newSimpleChannel(final ResourceLocation name, final Supplier<String> protocolVersion,
			final Predicate<String> clientAccepted, final Predicate<String> serverAccepted) {
		// All arguments are ignored; Forge registers the channel by name and checks protocol
		// versions with the predicates.
		return new SimpleChannel();
	}
}
