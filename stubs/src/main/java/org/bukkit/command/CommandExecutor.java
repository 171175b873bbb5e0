// Stand-in for the Bukkit API, written from what the plug-in calls: what runs a typed command.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
