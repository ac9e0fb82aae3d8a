/* Stand-in for the Bukkit API's BlockState: what a block holds; Sign is the one the plug-ins read. */
package org.bukkit.block;

public class BlockState {
}
