// Stand-in for KubeJS's EventHandler: calls the scripts' listeners of one event.
package dev.latvian.mods.kubejs.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventHandler {
	// The scripts' listeners, as a script adds them by group and event name
	public final List<Consumer<EventJS>> listeners = new CopyOnWriteArrayList<>();
	private boolean hasResult;

	public EventHandler hasResult() {
		hasResult = true;
		return this;
	}

	public boolean hasListeners() {
		return !listeners.isEmpty();
	}

	public EventResult post(final EventJS event) {
		for (final Consumer<EventJS> listener : listeners) {
			listener.accept(event);
			if (hasResult && event.canceled) {
				return EventResult.INTERRUPT_FALSE;
			}
		}
		return EventResult.PASS;
	}
}
