// Stand-in for the Bukkit API, written from what the plug-in calls: the static way to the running server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    /** The online player itself while that player is online. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.player(name);
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }
}
