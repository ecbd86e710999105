// Stand-in for KubeJS's ListJS: a script value as a list.
package dev.latvian.mods.kubejs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListJS {
	private ListJS() {
	}

	public static List<?> orSelf(final Object value) {
		if (value == null) {
			return List.of();
		}
		if (value instanceof final Iterable<?> iterable) {
			final List<Object> list = new ArrayList<>();
			iterable.forEach(list::add);
			return list;
		}
		return value instanceof final Object[] array ? Arrays.asList(array) : List.of(value);
	}
}
