// Stand-in for Minecraft's Level: its side, game time and dimension.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Level {
	private final boolean clientSide;
	private long gameTime;

	public Level(final boolean clientSide) {
		this.clientSide = clientSide;
	}

	public boolean m_5776_() {
		return clientSide;
	}

	public long m_46467_() {
		return gameTime;
	}

	// The host's tick: the game time moves on
	public void advanceGameTime() {
		gameTime++;
	}

	public ResourceKey<Level> m_46472_() {
		return new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
	}
}
