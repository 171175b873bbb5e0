// Stand-in for the Bukkit API, written from what the plug-in calls: whoever typed a command.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String node);
}
