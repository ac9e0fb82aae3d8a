/* Stand-in for the Bukkit API's EntityType: the entities the plug-ins spawn. */
package org.bukkit.entity;

public enum EntityType {
	THROWN_EXP_BOTTLE
}
