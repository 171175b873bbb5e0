// Stand-in for the Bukkit API, written from what the plug-in calls: a player who may be offline.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** True once this name has joined the server, in this run or an earlier one. */
    boolean hasPlayedBefore();

    boolean isOnline();
}
