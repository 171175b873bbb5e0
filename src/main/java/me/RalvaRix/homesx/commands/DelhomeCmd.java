/*
 * Deletes a stored home, either the sender's own (one argument) or another player's (-o, player
 * name, home name), and reports the outcome with texts from messages.yml through the shared
 * ConfigManager. The argument count picks the branch: none prints the usage text, two prints
 * invalid-format, and counts above three send nothing. Every path returns true, so Bukkit never
 * shows the command's usage line.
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

public class DelhomeCmd implements CommandExecutor {
	
	ConfigManager cfgm = ConfigManager.getManager();
	
	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {

		
        	if (!(sender instanceof Player)) {
        		sender.sendMessage("[HomesX] The console cannot run that command");
        		return true;
        	}

        Player player = (Player ) sender;
        UUID uuid = player.getUniqueId();
        // Reads the sender's data file fresh from disk; for a player without one, Homes is an
        // empty section and every lookup below fails.
        ConfigManager user = new ConfigManager(uuid);
        
        if (player.hasPermission("hx.delhome")) {
        		if (args.length == 0) {
        		    player.sendMessage(Util.colorize(cfgm.getMessages().getString("delhome-format")));
        		}
        		if (args.length == 1) {
        			if (args[0].equalsIgnoreCase("-o")) {
        				if (player.hasPermission("hx.delhome.other")) {
        				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("delhome-other-format")));
        				}
        				else {
        				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("delhome-other-noperm")));
        				}
        			}
					// A lone -o is never taken as a home name, since the branch above already
					// answered it.
					if (!args[0].equalsIgnoreCase("-o")) {
						// getKeys(true) returns nested paths too, so the name must equal a full
						// key path under Homes; setting that path to null removes it, and the save
						// writes the change at once.
						if (user.userConfig.getConfigurationSection("Homes").getKeys(true).contains(args[0])) {
							user.userConfig.set("Homes." + args[0], null);
							user.saveUserFile();
							String msgOrg1 = cfgm.getMessages().getString("delhome-self").replace("%homeset%", args[0]);
							player.sendMessage(Util.colorize(msgOrg1));
						}
						else {
						    player.sendMessage(Util.colorize(cfgm.getMessages().getString("delhome-self-none")));
						}
					}
        		}
        		if (args.length == 2) {
        		    player.sendMessage(Util.colorize(cfgm.getMessages().getString("invalid-format")));
        		}
        		if (args.length == 3) {
					if (args[0].equalsIgnoreCase("-o")) {
						if (player.hasPermission("hx.delhome.other")) {
							String target = args[1];
							// The name is resolved to an OfflinePlayer, and hasPlayedBefore
							// rejects names this server has no record of before any file is
							// opened.
							OfflinePlayer op = Bukkit.getOfflinePlayer(target);
							if (op.hasPlayedBefore()) {
								UUID olUuid = op.getUniqueId();
								// The target's file is loaded by UUID, so the name typed in
								// args[1] only matters for finding the player and for the %target%
								// placeholder.
								ConfigManager olUser = new ConfigManager(olUuid);
								if (olUser.userConfig.getConfigurationSection("Homes").getKeys(true).contains(args[2])) {
									olUser.userConfig.set("Homes." + args[2], null);
									olUser.saveUserFile();
									String msgOrg1 = cfgm.getMessages().getString("delhome-other-setter").replace("%homeset%", args[2]).replace("%target%", args[1]);
									player.sendMessage(Util.colorize(msgOrg1));
									// An online target is also told who removed the home, with the
									// sender's display name filling %setter%.
									if (op.isOnline()) {
										Player olp = (Player) op;
										String msgOrg2 = cfgm.getMessages().getString("delhome-other-player").replace("%homeset%", args[2]).replace("%setter%", player.getDisplayName());
										olp.sendMessage(Util.colorize(msgOrg2));
										return true;
									}
									return true;
								}
								else {
									String msgOrg1 = cfgm.getMessages().getString("delhome-other-none").replace("%target%", args[1]).replace("%homeset%", args[2]);
									player.sendMessage(Util.colorize(msgOrg1));
								}
							}
							else {
							    player.sendMessage(Util.colorize(cfgm.getMessages().getString("never-played")));
							}
						}
						else {
						    player.sendMessage(Util.colorize(cfgm.getMessages().getString("delhome-other-noperm")));
						}
					}
					else {
					    player.sendMessage(Util.colorize(cfgm.getMessages().getString("invalid-format")));
					}
        		}
        	}
        	else {
        	    player.sendMessage(Util.colorize(cfgm.getMessages().getString("delhome-noperm")));
        	}
        	return true;
    }
}
