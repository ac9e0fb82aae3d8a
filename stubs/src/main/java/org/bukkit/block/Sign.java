/* Stand-in for the Bukkit API's Sign: the four lines of a sign block. */
package org.bukkit.block;

public class Sign extends BlockState {
	private final String[] lines = { "", "", "", "" };

	public Sign(String... lines) {
		System.arraycopy(lines, 0, this.lines, 0, lines.length);
	}

	public String getLine(int index) {
		return lines[index];
	}
}
