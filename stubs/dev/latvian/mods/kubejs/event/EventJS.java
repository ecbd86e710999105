// Stand-in for KubeJS's EventJS: an event a script may cancel.
package dev.latvian.mods.kubejs.event;

public class EventJS {
	boolean canceled;

	public void cancel() {
		canceled = true;
	}
}
