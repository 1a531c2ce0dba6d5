// Stand-in for the server API.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	DARK_PURPLE('5'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// Unlike Bukkit, the code letter keeps its case instead of being lowered.
		return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00A7");
	}

	public static String stripColor(String input) {
		return input == null ? null : input.replaceAll("(?i)\u00A7[0-9a-fk-or]", "");
	}
}
