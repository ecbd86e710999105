// Stand-in for KubeJS's EventResult: whether a listener stopped the event.
package dev.latvian.mods.kubejs.event;

public enum EventResult {
	PASS, INTERRUPT_FALSE;

	public boolean interruptFalse() {
		return this == INTERRUPT_FALSE;
	}
}
