/* Stand-in for Vault's Economy, not the real API: the calls the plug-in makes. */
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {

	double getBalance(Player player);

	void withdrawPlayer(Player player, double amount);
}
