// Stand-in for the Bukkit API, written from what the plug-in calls: a class with event handlers.
package org.bukkit.event;

public interface Listener {
}
