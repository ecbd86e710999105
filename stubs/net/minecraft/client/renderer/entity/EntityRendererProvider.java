// Stand-in for Minecraft's EntityRendererProvider: its Context hands renderers the dispatcher.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
	final class Context {
		private final EntityRenderDispatcher dispatcher;

		public Context(final EntityRenderDispatcher dispatcher) {
			this.dispatcher = dispatcher;
		}

		public EntityRenderDispatcher m_174022_() {
			return dispatcher;
		}
	}
}
