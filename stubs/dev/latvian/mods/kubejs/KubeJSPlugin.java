// Stand-in for KubeJS's KubeJSPlugin: what a plugin listed in kubejs.plugins.txt registers.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;

public abstract class KubeJSPlugin {
	public void registerEvents() {
	}

	public void registerBindings(final BindingsEvent event) {
	}
}
