// Stand-in for Minecraft's NonNullList: a growable list, or a fixed-size one that clears back to its default value.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class NonNullList<E> extends AbstractList<E> {
	private final List<E> list;
	private final E defaultValue;

	private NonNullList(final List<E> list, final E defaultValue) {
		this.list = list;
		this.defaultValue = defaultValue;
	}

	public static <E> NonNullList<E> m_122779_() {
		return new NonNullList<>(new ArrayList<>(), null);
	}

	@SuppressWarnings("unchecked")
	public static <E> NonNullList<E> m_122780_(final int size, final E defaultValue) {
		final Object[] elements = new Object[size];
		Arrays.fill(elements, Objects.requireNonNull(defaultValue));
		return new NonNullList<>((List<E>) Arrays.asList(elements), defaultValue);
	}

	@Override
	public E get(final int index) {
		return list.get(index);
	}

	@Override
	public E set(final int index, final E element) {
		return list.set(index, Objects.requireNonNull(element));
	}

	@Override
	public void add(final int index, final E element) {
		list.add(index, Objects.requireNonNull(element));
	}

	@Override
	public E remove(final int index) {
		return list.remove(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public void clear() {
		if (defaultValue == null) {
			list.clear();
			return;
		}
		Collections.fill(list, defaultValue);
	}
}
