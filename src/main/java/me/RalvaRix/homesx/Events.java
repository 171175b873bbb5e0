/*
 * Carries each player's cooldown start times between their data file and the plugin's in-memory
 * cooldown maps. On join it creates the file if it is absent and copies any nonzero stored home or
 * sethome time into the matching map. On quit it writes any mapped time back, saves, and drops the
 * map entry, so a cooldown survives logging out. Each handler builds its own ConfigManager, which
 * reads the file from disk.
 */
package me.RalvaRix.homesx;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {

    private Main plugin = Main.getPlugin(Main.class);
    
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
	    
		ConfigManager user = new ConfigManager(event.getPlayer().getUniqueId());
		// user was loaded before this call writes the file, so for a first-time player its copy
		// still lacks the cooldown keys and both checks below read 0.
		user.createUserFile(event.getPlayer());
		
		if (user.userConfig.getInt("cooldowns.home") != 0) {
		    plugin.homeCooldown.put(event.getPlayer().getUniqueId(), user.userConfig.getLong("cooldowns.home"));
		    user.userConfig.set("cooldowns.home", 0);
		}
		if (user.userConfig.getInt("cooldowns.sethome") != 0) {
            plugin.sethomeCooldown.put(event.getPlayer().getUniqueId(), user.userConfig.getLong("cooldowns.sethome"));
            user.userConfig.set("cooldowns.sethome", 0);
        }
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
	    
	    ConfigManager user = new ConfigManager(event.getPlayer().getUniqueId());
	    
	    if (plugin.homeCooldown.containsKey(event.getPlayer().getUniqueId())) {
	        user.userConfig.set("cooldowns.home", plugin.homeCooldown.get(event.getPlayer().getUniqueId()));
	        user.saveUserFile();
	        plugin.homeCooldown.remove(event.getPlayer().getUniqueId());
	    }
	    if (plugin.sethomeCooldown.containsKey(event.getPlayer().getUniqueId())) {
            user.userConfig.set("cooldowns.sethome", plugin.sethomeCooldown.get(event.getPlayer().getUniqueId()));
            user.saveUserFile();
            plugin.sethomeCooldown.remove(event.getPlayer().getUniqueId());
        }
	}
}
