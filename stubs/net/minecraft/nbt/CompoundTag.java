// Stand-in for Minecraft's CompoundTag: named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public boolean m_128441_(final String key) {
		return values.containsKey(key);
	}

	public boolean m_128456_() {
		return values.isEmpty();
	}

	public void m_128359_(final String key, final String value) {
		values.put(key, value);
	}

	public String m_128461_(final String key) {
		return values.get(key) instanceof final String value ? value : "";
	}

	public void m_128356_(final String key, final long value) {
		values.put(key, value);
	}

	/**
	 * Only a stored Long reads back here, while Minecraft accepts any numeric tag.
	 */
	public long m_128454_(final String key) {
		return values.get(key) instanceof final Long value ? value : 0L;
	}

	public void m_128379_(final String key, final boolean value) {
		values.put(key, value);
	}

	/**
	 * Only a stored Boolean counts here, while Minecraft reads any nonzero numeric tag as true.
	 */
	public boolean m_128471_(final String key) {
		return values.get(key) instanceof final Boolean value && value;
	}

	public CompoundTag m_128391_(final CompoundTag other) {
		values.putAll(other.values);
		return this;
	}

	public CompoundTag m_6426_() {
		return new CompoundTag().m_128391_(this);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
