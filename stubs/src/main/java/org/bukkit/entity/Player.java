// Stand-in for the Bukkit API, written from what the plug-in calls: a player of an offline-mode
// server, whose UUID is made from the name. The stand-in server sets its state.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {

    private final String name;
    private final PrintStream out;
    public final Set<String> permissions = new HashSet<>();
    public boolean op, online, playedBefore;
    public Location location;

    public Player(String name, boolean playedBefore, PrintStream out) {
        this.name = name;
        this.playedBefore = playedBefore;
        this.out = out;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        // Prints each teleport to the server output so a test can see it; Bukkit's teleport prints
        // nothing.
        out.println(name + " teleported to " + location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ());
        return true;
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[to " + name + "] " + message);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }
}
