/*
 * Stand-in for the Bukkit API's ItemStack: a material, an amount, a durability, a meta and
 * enchantments. A numeric id no Material has throws IllegalArgumentException.
 */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Identity equality here; Bukkit's equals compares type, amount and meta.
 */
public class ItemStack {
	private final Material type;
	private final int amount;
	private short durability;
	private ItemMeta meta = new ItemMeta();
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(int id) {
		this(id, 1);
	}

	public ItemStack(int id, int amount) {
		this(materialOf(id), amount);
	}

	private static Material materialOf(int id) {
		Material material = Material.getMaterial(id);
		if (material == null) {
			throw new IllegalArgumentException("No item has the id " + id);
		}
		return material;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/** A copy: changing it changes the stack only through setItemMeta. */
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new LinkedHashMap<Enchantment, Integer>(enchantments);
	}

	public void addEnchantment(Enchantment enchantment, int level) {
		// No applicability or level check, unlike Bukkit.
		enchantments.put(enchantment, level);
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		enchantments.put(enchantment, level);
	}

	public void addUnsafeEnchantments(Map<Enchantment, Integer> added) {
		enchantments.putAll(added);
	}

	/** Type, amount, durability, name, lore and enchantments, as the console prints them. */
	@Override
	public String toString() {
		return type + " x" + amount + " durability " + durability
				+ (meta.getDisplayName() == null ? "" : " name \"" + meta.getDisplayName() + "\"")
				+ (meta.getLore() == null ? "" : " lore " + meta.getLore())
				+ (enchantments.isEmpty() ? "" : " enchantments " + enchantments);
	}
}
