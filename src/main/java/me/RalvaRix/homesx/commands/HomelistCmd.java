/*
 * Shows a player's home names: with no arguments the sender's own (needs hx.homelist), and with
 * one argument the named player's (needs hx.homelist.other). Other argument counts send nothing,
 * and every path returns true.
 */
package me.RalvaRix.homesx.commands;

import java.util.UUID;

import me.RalvaRix.homesx.ConfigManager;
import me.RalvaRix.homesx.Util;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomelistCmd implements CommandExecutor {
    
    ConfigManager cfgm = ConfigManager.getManager();
	
	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
        	if (!(sender instanceof Player)) {
        		sender.sendMessage("[HomesX] The console cannot run that command");
        		return true;
        	}

        Player player = (Player ) sender;
        UUID uuid = player.getUniqueId();
        // Read from disk even when the arguments name another player; it is used only by the
        // no-argument branch.
        ConfigManager user = new ConfigManager (uuid);
        
        if (args.length == 0) {
        	if (player.hasPermission("hx.homelist")) {
        		// Emptiness is judged on top-level keys, while the list shown uses getKeys(true),
        		// which also includes nested paths.
        		if (!(user.userConfig.getConfigurationSection("Homes")).getKeys(false).isEmpty()) {
        				// The key set's toString gives a bracketed, comma-separated text such as
        				// [home, base], which replaces %homelist% as is.
        				String homeList = (user.userConfig.getConfigurationSection("Homes")).getKeys(true).toString();
                        String msgOrg1 = cfgm.getMessages().getString("homelist").replace("%homelist%", homeList);
                        player.sendMessage(Util.colorize(msgOrg1));
        		}
        				else {
        				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("homelist-none")));
        				}
        	}
        	else {
        	    player.sendMessage(Util.colorize(cfgm.getMessages().getString("homelist-no-perm")));
        	}
        }
        if (args.length == 1) {
        	if (player.hasPermission("hx.homelist.other")) {
				String target = args[0];
				// The name is resolved to an OfflinePlayer and hasPlayedBefore rejects names
				// unknown to this server; the file itself is then loaded by UUID.
				OfflinePlayer op = Bukkit.getOfflinePlayer(target);
				if (op.hasPlayedBefore()) {
					UUID olUuid = op.getUniqueId();
					ConfigManager olUser = new ConfigManager (olUuid);
					if (!(olUser.userConfig.getConfigurationSection("Homes")).getKeys(false).isEmpty()) {
							String homeList = (olUser.userConfig.getConfigurationSection("Homes")).getKeys(true).toString();
							// %target% shows the name as typed in the command, not a name read
							// from the player's file.
							String msgOrg1 = cfgm.getMessages().getString("homelist-other").replace("%target%", args[0]).replace("%homelist%", homeList);
							player.sendMessage(Util.colorize(msgOrg1));
							return true;
					}
					else {
					    String msgOrg1 = cfgm.getMessages().getString("homelist-other-none").replace("%target%", args[0]);
					    player.sendMessage(Util.colorize(msgOrg1));
					}
				}
				else {
				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("never-played")));
				}
				}
			else {
			    player.sendMessage(Util.colorize(cfgm.getMessages().getString("homelist-other-no-perm")));
				}
        }
        return true;
	}
}
