// Stand-in for Forge's event bus: calls the static @SubscribeEvent methods of registered classes.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IEventBus {
	private final List<Method> listeners = new CopyOnWriteArrayList<>();

	public void register(final Class<?> listenerClass) {
		for (final Method method : listenerClass.getMethods()) {
			if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
				listeners.add(method);
			}
		}
	}

	// Returns whether the event ended canceled
	public boolean post(final Event event) {
		final List<Method> called = listeners.stream()
				.filter(method -> method.getParameterTypes()[0].isInstance(event))
				.sorted(Comparator.comparing(method -> method.getAnnotation(SubscribeEvent.class).priority()))
				.toList();
		for (final Method method : called) {
			if (event.isCanceled() && !method.getAnnotation(SubscribeEvent.class).receiveCanceled()) {
				continue;
			}
			try {
				method.invoke(null, event);
			} catch (final InvocationTargetException exception) {
				// Wraps a listener's exception in IllegalStateException, where Forge's bus passes
				// it to its exception handler and rethrows the original.
				throw new IllegalStateException("Listener " + method + " failed", exception.getCause());
			} catch (final IllegalAccessException exception) {
				throw new IllegalStateException(exception);
			}
		}
		return event.isCanceled();
	}
}
