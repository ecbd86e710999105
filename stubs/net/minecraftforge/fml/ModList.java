// Stand-in for Forge's ModList: which mods are loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Set<String> loaded = ConcurrentHashMap.newKeySet();

	public static ModList get() {
		return INSTANCE;
	}

	// The host's loader marks each mod it found
	public void markLoaded(final String modId) {
		loaded.add(modId);
	}

	public boolean isLoaded(final String modId) {
		return loaded.contains(modId);
	}
}
