// Stand-in for the Bukkit API, written from what the plug-in calls: a command that the server knows.
package org.bukkit.command;

public class Command {
}
