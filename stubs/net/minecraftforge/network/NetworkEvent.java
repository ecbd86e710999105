// Stand-in for Forge's NetworkEvent: the Context a message handler gets.
package net.minecraftforge.network;

public class NetworkEvent {
	public static class Context {
		private final NetworkDirection direction;

		public Context(final NetworkDirection direction) {
			this.direction = direction;
		}

		public NetworkDirection getDirection() {
			return direction;
		}

		// The receiving side's main thread is this one
		public void enqueueWork(final Runnable work) {
			work.run();
		}

		public void setPacketHandled(final boolean handled) {
		}
	}
}
