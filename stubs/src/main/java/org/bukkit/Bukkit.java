/* Stand-in for Bukkit's static entry point, not the real API: it hands calls on to the stand-in Server. */
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {

	static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.console;
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatch(sender, commandLine);
	}
}
