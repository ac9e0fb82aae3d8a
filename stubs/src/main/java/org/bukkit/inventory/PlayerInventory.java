/*
 * Stand-in for the Bukkit API's PlayerInventory: 36 slots, the first one in the hand, and four
 * armour slots.
 */
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	/** Helmet, chestplate, leggings, boots. */
	private final ItemStack[] armour = new ItemStack[4];

	public PlayerInventory(String owner) {
		super(owner, 36);
	}

	/** The live stack in the hand; an empty hand holds an AIR stack. */
	public ItemStack getItemInHand() {
		// The hand is always slot 0; Bukkit follows the selected hotbar slot.
		if (contents[0] == null) {
			contents[0] = new ItemStack(Material.AIR, 0);
		}
		return contents[0];
	}

	public void setItemInHand(ItemStack item) {
		contents[0] = item;
	}

	public void setHelmet(ItemStack item) {
		armour[0] = item;
	}

	public void setChestplate(ItemStack item) {
		armour[1] = item;
	}

	public void setLeggings(ItemStack item) {
		armour[2] = item;
	}

	public void setBoots(ItemStack item) {
		armour[3] = item;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(super.toString());
		for (ItemStack item : armour) {
			if (!isEmpty(item)) {
				text.append(" [armour] ").append(item);
			}
		}
		return text.toString();
	}
}
