/* Stand-in for Bukkit's ChatColor, not the real API: the colours the plug-in uses and the '&' translation. */
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), RESET('r');

	private static final char COLOR_CHAR = '\u00a7';
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	/** Turns altColorChar into the colour character wherever a colour or format code follows it. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return Pattern.compile(Pattern.quote("" + altColorChar) + "(?=[0-9a-fk-or])", Pattern.CASE_INSENSITIVE).matcher(textToTranslate).replaceAll("" + COLOR_CHAR);
	}
}
