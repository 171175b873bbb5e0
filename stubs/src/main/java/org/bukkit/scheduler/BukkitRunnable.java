// Stand-in for the Bukkit API, written from what the plug-in calls: a task for the server's main thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    /** Runs this task after the delay in ticks, 20 ticks a second. */
    public void runTaskLater(JavaPlugin plugin, long delay) {
        plugin.getServer().schedule(this, delay);
    }
}
