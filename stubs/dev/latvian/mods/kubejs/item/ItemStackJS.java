// Stand-in for KubeJS's ItemStackJS: a script value as an item stack ("minecraft:diamond", "3x minecraft:arrow").
package dev.latvian.mods.kubejs.item;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ItemStackJS {
	private static final Pattern COUNTED = Pattern.compile("(\\d+)x\\s+(\\S+)");

	private ItemStackJS() {
	}

	public static ItemStack of(final Object value) {
		if (value instanceof final ItemStack stack) {
			return stack;
		}
		// Any value other than an ItemStack or text gives the empty stack here, while KubeJS also
		// reads items, maps and other forms.
		if (!(value instanceof final CharSequence text) || text.toString().isBlank()) {
			return ItemStack.f_41583_;
		}
		final Matcher counted = COUNTED.matcher(text.toString().trim());
		final boolean hasCount = counted.matches();
		final String id = hasCount ? counted.group(2) : text.toString().trim();
		final ResourceLocation item = ResourceLocation.m_135820_(id);
		if (item == null) {
			throw new IllegalArgumentException("Invalid item id '" + id + "'");
		}
		return new ItemStack(item.toString(), hasCount ? Integer.parseInt(counted.group(1)) : 1);
	}
}
