// Stand-in for the Bukkit API, written from what the plug-in calls: the server console, which has
// every permission and prints each message as it is.
package org.bukkit.command;

import java.io.PrintStream;

public class ConsoleCommandSender implements CommandSender {

    private final PrintStream out;

    public ConsoleCommandSender(PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }
}
