// Stand-in for Minecraft's ItemStack: an item id and a count, up to a max stack size.
package net.minecraft.world.item;

public final class ItemStack {
	public static final ItemStack f_41583_ = new ItemStack("minecraft:air", 0);

	private final String item;
	private int count;

	public ItemStack(final String item, final int count) {
		this.item = item;
		this.count = count;
	}

	public boolean m_41619_() {
		return this == f_41583_ || count <= 0;
	}

	public ItemStack m_41777_() {
		return m_41619_() ? f_41583_ : new ItemStack(item, count);
	}

	public int m_41613_() {
		return count;
	}

	public int m_41741_() {
		// Always 64 here; the game uses the item's own maximum, such as 16 or 1.
		return 64;
	}

	public void m_41769_(final int amount) {
		count += amount;
	}

	public void m_41774_(final int amount) {
		count -= amount;
	}

	public static boolean m_150942_(final ItemStack first, final ItemStack second) {
		return first.item.equals(second.item);
	}

	@Override
	public String toString() {
		return count + " " + item;
	}
}
