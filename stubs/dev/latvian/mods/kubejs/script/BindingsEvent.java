// Stand-in for KubeJS's BindingsEvent: the global names scripts see.
package dev.latvian.mods.kubejs.script;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BindingsEvent {
	// What scripts see, by name
	public final Map<String, Object> bindings = new ConcurrentHashMap<>();

	public void add(final String name, final Object value) {
		bindings.put(name, value);
	}
}
