/* Stand-in for the Bukkit API's Material: the materials the plug-ins name, with the game's ids. */
package org.bukkit;

public enum Material {
	/**
	 * STONE and other unlisted names give null here, though Bukkit has them.
	 */
	AIR(0), SIGN_POST(63), WALL_SIGN(68), BOW(261), ARROW(262), DIAMOND(264), GOLD_INGOT(266), IRON_SWORD(267),
	DIAMOND_SWORD(276), DIAMOND_SPADE(277), DIAMOND_PICKAXE(278), DIAMOND_AXE(279),
	DIAMOND_HELMET(310), DIAMOND_CHESTPLATE(311), DIAMOND_LEGGINGS(312), DIAMOND_BOOTS(313),
	GOLD_HELMET(314), GOLD_CHESTPLATE(315), GOLD_LEGGINGS(316), GOLD_BOOTS(317),
	GOLDEN_APPLE(322), SIGN(323);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** The material of that exact name, or null. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}

	/** The material with that id, or null. */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
