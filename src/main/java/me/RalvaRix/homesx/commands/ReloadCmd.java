/*
 * Replaces the shared config.yml and messages.yml contents with fresh reads from disk for senders
 * with hx.reload, console included, so later lookups through ConfigManager.getManager() see the
 * edited files.
 */
package me.RalvaRix.homesx.commands;

import me.RalvaRix.homesx.ConfigManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCmd implements CommandExecutor {

	ConfigManager cfgm = ConfigManager.getManager();
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission("hx.reload")) {
			cfgm.reloadConfig();
			cfgm.reloadMessages();
			sender.sendMessage(ChatColor.YELLOW + "[HomesX] Files have been reloaded");
			return true;
		}
		else {
			sender.sendMessage(ChatColor.RED + "[HomesX] You do not have permission to do that.");
			return true;
		}
	}
}
