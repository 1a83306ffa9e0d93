/*
 * Stand-in for Bukkit's Player, not the real API: a name, an operator flag and permission nodes.
 * What the player receives is printed as "[NAME] text", a sound as "[NAME] sound SOUND_NAME".
 */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final PrintStream out;
	public boolean op;
	public final Set<String> permissions = new HashSet<>();

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	/** An operator has every node, as a server grants the nodes that plugin.yml does not declare. */
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		out.println("[" + name + "] sound " + sound);
	}

	public Location getLocation() {
		return new Location();
	}
}
