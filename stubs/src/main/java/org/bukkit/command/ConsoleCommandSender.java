/* Stand-in for Bukkit's ConsoleCommandSender, not the real API: the stand-in server prints what it is sent. */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
