// Stand-in for KubeJS's EventGroup: a named set of event handlers that scripts reach once it is registered.
package dev.latvian.mods.kubejs.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class EventGroup {
	// The groups scripts see, by name
	public static final Map<String, EventGroup> REGISTERED = new ConcurrentHashMap<>();

	public final Map<String, EventHandler> handlers = new ConcurrentHashMap<>();
	private final String name;

	private EventGroup(final String name) {
		this.name = name;
	}

	public static EventGroup of(final String name) {
		return new EventGroup(name);
	}

	/**
	 * eventType is ignored here; KubeJS keeps it on the handler.
	 */
	public EventHandler server(final String eventName, final Supplier<Class<? extends EventJS>> eventType) {
		final EventHandler handler = new EventHandler();
		handlers.put(eventName, handler);
		return handler;
	}

	public void register() {
		REGISTERED.put(name, this);
	}
}
