/* Stand-in for the Bukkit API's Inventory: numbered slots of item stacks, owned by a player. */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
	private final String owner;
	protected final ItemStack[] contents;

	public Inventory(String owner, int size) {
		this.owner = owner;
		this.contents = new ItemStack[size];
	}

	/** Puts each stack in the first empty slot; answers the stacks that found none, by index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int slot = 0;
			// Unlike Bukkit, stacks never merge with like stacks or split by max size.
			while (slot < contents.length && !isEmpty(contents[slot])) {
				slot++;
			}
			if (slot < contents.length) {
				contents[slot] = items[i];
			} else {
				left.put(i, items[i]);
			}
		}
		return left;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	protected static boolean isEmpty(ItemStack item) {
		return item == null || item.getType() == Material.AIR;
	}

	/** Whose it is and the stacks it holds. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(owner + "'s inventory:");
		for (int slot = 0; slot < contents.length; slot++) {
			if (!isEmpty(contents[slot])) {
				text.append(" [").append(slot).append("] ").append(contents[slot]);
			}
		}
		return text.toString();
	}
}
