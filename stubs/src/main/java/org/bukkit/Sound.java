/* Stand-in for Bukkit's Sound, not the real API: the names the default config uses; valueOf of any other name throws. */
package org.bukkit;

public enum Sound {
	BLOCK_ANVIL_DESTROY, BLOCK_NOTE_BLOCK_PLING, ENTITY_VILLAGER_NO
}
