/*
 * Saves a player's current position as a named home in a per-player file, keyed by UUID, under the
 * "Homes" section, using Util.locToString to turn the location into text. onCommand picks the
 * action from the argument count. No arguments sets the single fixed "home", one name sets a
 * numbered-limit home for players with the multiple permission, and "-o target name" sets a home
 * for another player. A cooldown map on the plugin stores each UUID's last save time in
 * milliseconds; hasCooldown reads it and activateCooldown writes it.
 */
package me.RalvaRix.homesx.commands;

import java.util.UUID;

import me.RalvaRix.homesx.ConfigManager;
import me.RalvaRix.homesx.Main;
import me.RalvaRix.homesx.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit passes onCommand the words after the command label in args, so args.length alone selects
 * the branch.
 */
public class SethomeCmd implements CommandExecutor {

    /**
     * The running plugin instance, used only for its sethomeCooldown map, which is shared with any
     * other code that reads that map.
     */
    private Main plugin = Main.getPlugin(Main.class);
    /**
     * Shared manager for the main config (cooldown length) and the messages file; per-player data
     * goes through separate ConfigManager instances.
     */
    ConfigManager cfgm = ConfigManager.getManager();
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Homes need a location and a UUID, which only a Player has, so other senders are turned
        // away before the cast below.
        if (!(sender instanceof Player)) {
            sender.sendMessage("[HomesX] The console cannot run that command");
            return true;
        }

        //DECLARE VARIABLES AND THINGS

        //Used to access the player
        Player player = (Player) sender;
        //Get to get the UUID
        UUID uuid = player.getUniqueId();
        //Get the config for that UUID
        ConfigManager user = new ConfigManager(player.getUniqueId());


        //SETHOME
        if (args.length == 0) {
            // The no-argument form is only for players without hx.sethome.multiple; those players
            // get the format message and must give a name.
            if (player.hasPermission("hx.sethome")) {
                if (!player.hasPermission("hx.sethome.multiple")) {
                    if (!player.hasPermission("hx.sethomecd.bypass")) {
                        // Cooldown is checked only when the UUID already has a stored time,
                        // because hasCooldown unboxes the map value and a missing key would give
                        // null.
                        if (plugin.sethomeCooldown.containsKey(uuid)) {
                            if (hasCooldown(uuid)) {
                                int shSeconds = cfgm.getConfig().getInt("cooldowns.sethome");
                                // Remaining seconds = last save in seconds + cooldown − now in
                                // seconds. For example, saved at 1,000,500 ms with a 60 s cooldown
                                // and now 1,030,900 ms gives 1000 + 60 − 1030 = 30.
                                Long sethomeTimeLeft = (plugin.sethomeCooldown.get(uuid) / 1000) + shSeconds - (System.currentTimeMillis() / 1000);
                                String msgOrg1 = cfgm.getMessages().getString("sethome-cooldown").replace("%timer%", sethomeTimeLeft.toString());
                                player.sendMessage(Util.colorize(msgOrg1));
                                return true;
                            } else {
                                // Past the cooldown, the fixed "home" key is overwritten and the
                                // clock restarts from now.
                                singleHomeSet(player);
                                player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-single")));
                                activateCooldown(uuid);
                            }

                        } else {
                            // No stored time means this player has not saved a home since the map
                            // was filled, so no cooldown applies.
                            singleHomeSet(player);
                            player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-single")));
                            activateCooldown(uuid);
                        }
                    } else {
                        // Bypass holders save without any cooldown check, and no time is recorded
                        // for them on this path.
                        singleHomeSet(player);
                        player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-single")));
                    }
                } else {
                    player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-format")));
                }
            } else {
                player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-no-perm")));
            }
        }

        // Counts only the direct children of Homes, one per home. It is computed for every
        // argument count but used only by the one-argument branch.
        int homes = user.userConfig
                .getConfigurationSection("Homes")
                .getValues(false)
                .size();
        // Stays 0 unless a numbered permission is found, and then the homes >= allowedHomes check
        // rejects every new home.
        int allowedHomes = 0;

        //BOTH WITHOUT TARGET
        if (args.length == 1) {
            // A lone "-o" lacks both the target and the home name, so only usage or a permission
            // message is sent.
            if (args[0].equalsIgnoreCase("-o")) {
                if (player.hasPermission("hx.sethome.other")) {
                    player.sendMessage((Util.colorize(cfgm.getMessages().getString("sethome-other-format"))));
                } else {
                    player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-other-no-perm")));
                }
            } else if (!args[0].equalsIgnoreCase("-o")) {
                String homeName = args[0];
                if (player.hasPermission("hx.sethome.multiple")) {
                    // Replacing a home that already exists leaves the count unchanged, so this
                    // branch applies the cooldown but not the home limit.
                    if (user.userConfig.getConfigurationSection("Homes").getKeys(true)
                    .contains(args[0])) {
                        if (!player.hasPermission("hx.sethomecd.bypass")) {
                            if (plugin.sethomeCooldown.containsKey(uuid)) {
                                if (hasCooldown(uuid)) {
                                    int shSeconds = cfgm.getConfig().getInt("cooldowns.sethome");
                                    // Same seconds-remaining formula as the single-home case.
                                    Long sethomeTimeLeft = (plugin.sethomeCooldown.get(uuid) / 1000) + shSeconds - (System.currentTimeMillis() / 1000);
                                    String msgOrg1 = cfgm.getMessages().getString("sethome-cooldown").replace("%timer%", sethomeTimeLeft.toString());
                                    player.sendMessage(Util.colorize(msgOrg1));
                                    return true;
                                } else {
                                    // Writes through a fresh ConfigManager, while the local user
                                    // object still holds the file as it was loaded.
                                    multiHomeSet(player, homeName);
                                    String msgOrg1 = cfgm.getMessages().getString("sethome-change-multi").replace("%homeset%", args[0]);
                                    player.sendMessage(Util.colorize(msgOrg1));
                                    activateCooldown(uuid);
                                }
                            } else {
                                multiHomeSet(player, homeName);
                                String msgOrg1 = cfgm.getMessages().getString("sethome-change-multi").replace("%homeset%", args[0]);
                                player.sendMessage(Util.colorize(msgOrg1));
                                activateCooldown(uuid);
                            }
                        } else {
                            multiHomeSet(player, homeName);
                            String msgOrg1 = cfgm.getMessages().getString("sethome-change-multi").replace("%homeset%", args[0]);
                            player.sendMessage(Util.colorize(msgOrg1));
                        }
                    }
                    // This is a separate if rather than an else. When the name existed, it was
                    // already in user's loaded data, so this block is skipped after a replacement.
                    if (!user.userConfig.getConfigurationSection("Homes").getKeys(true)
                        .contains(args[0])) {
                        if (!player.hasPermission("hx.sethomecd.bypass")) {
                            if (plugin.sethomeCooldown.containsKey(uuid)) {
                                if (hasCooldown(uuid)) {
                                    int shSeconds = cfgm.getConfig().getInt("cooldowns.sethome");
                                    Long sethomeTimeLeft = (plugin.sethomeCooldown.get(uuid) / 1000) + shSeconds - (System.currentTimeMillis() / 1000);
                                    String msgOrg1 = cfgm.getMessages().getString("sethome-cooldown").replace("%timer%", sethomeTimeLeft.toString());
                                    player.sendMessage(Util.colorize(msgOrg1));
                                    return true;
                                } else {
                                    // Scans from 100 down so the first match is the highest
                                    // numbered permission. For example, holding
                                    // hx.sethome.multiple.3 and .5 gives 5, and numbers above 100
                                    // are never seen.
                                    for (int i = 100; i > 0; i--) {
                                        if (player.hasPermission("hx.sethome.multiple." + i)) {
                                            allowedHomes = i;
                                            break;
                                        }
                                    }
                                    // With allowedHomes 5 and 5 homes already saved, 5 >= 5
                                    // rejects the sixth, so the limit is the total count of homes.
                                    if (homes >= allowedHomes) {
                                        player.sendMessage(Util.colorize(cfgm.getMessages()
                                                .getString("sethome-multi-no-perm")));
                                        return true;
                                    }

                                    Location loc = player.getLocation();
                                    // The home name is used directly as a path part, so a name
                                    // containing a dot would be stored as nested keys under Homes.
                                    user.userConfig.set("Homes." + args[0], Util.locToString(loc));
                                    // Saving writes the set value to the player's file so it
                                    // persists past this command.
                                    user.saveUserFile();
                                    player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-new")));
                                    activateCooldown(uuid);
                                }
                            } else {
                                // No stored time for this UUID, so the same limit check and save
                                // run without a cooldown check.
                                for (int i = 100; i > 0; i--) {
                                    if (player.hasPermission("hx.sethome.multiple." + i)) {
                                        allowedHomes = i;
                                        break;
                                    }
                                }
                                if (homes >= allowedHomes) {
                                    player.sendMessage(Util.colorize(cfgm.getMessages()
                                            .getString("sethome-multi-no-perm")));
                                    return true;
                                }

                                Location loc = player.getLocation();
                                user.userConfig.set("Homes." + args[0], Util.locToString(loc));
                                user.saveUserFile();
                                player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-new")));
                                activateCooldown(uuid);
                            }
                        } else {
                            // Cooldown bypass path: the limit still applies here.
                            for (int i = 100; i > 0; i--) {
                                if (player.hasPermission("hx.sethome.multiple." + i)) {
                                    allowedHomes = i;
                                    break;
                                }
                            }
                            if (homes >= allowedHomes) {
                                player.sendMessage(Util.colorize(cfgm.getMessages()
                                        .getString("sethome-multi-no-perm")));
                                return true;
                            }

                            Location loc = player.getLocation();
                            user.userConfig.set("Homes." + args[0], Util.locToString(loc));
                            user.saveUserFile();
                            player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-new")));
                            // The time is recorded here even though this player bypasses
                            // cooldowns.
                            activateCooldown(uuid);
                        }
                    }
                } else {
                    // Players without hx.sethome.multiple cannot name homes, whatever name they
                    // give.
                    player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-multi-no-perm")));
                }
            }
        }

        //TWO ARGUMENTS ARE INVALID
        if (args.length == 2) {
            // Two words cannot form "-o target name", so they are rejected straight away.
            player.sendMessage(Util.colorize(cfgm.getMessages().getString("invalid-format")));
            return true;
        }

        //OTHER
        if (args.length == 3) {
            // The other-player form skips both the cooldown and the home limit and needs only
            // hx.sethome.other.
            if (args[0].equalsIgnoreCase("-o")) {
                if (player.hasPermission("hx.sethome.other")) {
                    String target = args[1];
                    // Looks the target up by name. hasPlayedBefore then filters out names that
                    // have never joined, so no file is made for them.
                    OfflinePlayer op = Bukkit.getOfflinePlayer(target);
                    if (op.hasPlayedBefore()) {
                        UUID olUuid = op.getUniqueId();
                        ConfigManager olUser = new ConfigManager(olUuid);
                        // Whether the name already exists only picks which message pair is sent;
                        // both branches write the setter's current location.
                        if (olUser.userConfig.getConfigurationSection("Homes").getKeys(true)
                                .contains(args[2])) {
                            Location loc = player.getLocation();
                            olUser.userConfig.set("Homes." + args[2], Util.locToString(loc));
                            olUser.saveUserFile();
                            String msgOrg1 = cfgm.getMessages().getString("sethome-other-change-setter")
                                    .replace("%homeset%", args[2]).replace("%target%", args[1]);
                            player.sendMessage(Util.colorize(msgOrg1));
                            // The target is told only if online; either way the change is already
                            // saved.
                            if (op.isOnline()) {
                                Player olp = (Player) op;
                                String msgOrg2 = cfgm.getMessages().getString("sethome-other-change-player")
                                        .replace("%homeset%", args[2]).replace("%setter%", player.getDisplayName());
                                olp.sendMessage(Util.colorize(msgOrg2));
                                return true;
                            }
                            return true;

                        } else if (!olUser.userConfig.getConfigurationSection("Homes").getKeys(true)
                                .contains(args[2])) {
                            Location loc = player.getLocation();
                            olUser.userConfig.set("Homes." + args[2], Util.locToString(loc));
                            olUser.saveUserFile();
                            // Uses the "new" messages instead of "change", with the same
                            // placeholders.
                            String msgOrg1 = cfgm.getMessages().getString("sethome-other-new-setter")
                                    .replace("%homeset%", args[2]).replace("%target%", args[1]);
                            player.sendMessage(Util.colorize(msgOrg1));
                            if (op.isOnline()) {
                                Player olp = (Player) op;
                                String msgOrg2 = cfgm.getMessages().getString("sethome-other-new-player")
                                        .replace("%homeset%", args[2]).replace("%setter%", player.getDisplayName());
                                olp.sendMessage(Util.colorize(msgOrg2));
                                return true;
                            }
                            return true;
                        }
                    } else {
                        // The target name has not joined this server before, so nothing is
                        // written.
                        player.sendMessage(Util.colorize(cfgm.getMessages().getString("never-played")));
                    }
                } else {
                    player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-other-no-perm")));
                }
            } else {
                // Three words whose first is not "-o" match no form.
                player.sendMessage(Util.colorize(cfgm.getMessages().getString("sethome-other-format")));
            }
        }


        // Every path returns true, so Bukkit never prints the command's usage text. More than
        // three arguments falls through to here without any message.
        return true;
    }

    //METHODS
    public void multiHomeSet(Player player, String homeName){
        // Loads the file again by UUID, sets the named key, and saves at once, so each call is one
        // full read-write of the file.
        ConfigManager user = new ConfigManager(player.getUniqueId());
        Location loc = player.getLocation();
        user.userConfig.set("Homes." + homeName, Util.locToString(loc));
        user.saveUserFile();
    }

    public void singleHomeSet(Player player){
        ConfigManager user = new ConfigManager(player.getUniqueId());
        Location loc = player.getLocation();
        // The single-home form always uses the key "home", so repeated calls replace one entry.
        user.userConfig.set("Homes." + "home", Util.locToString(loc));
        user.saveUserFile();
    }

    /**
     * Callers must check that the map holds the UUID first, or the unboxing fails.
     */
    public boolean hasCooldown(UUID uuid) {
        int shSeconds = cfgm.getConfig().getInt("cooldowns.sethome");
        // Returns false once more than the configured seconds have passed. With 60 s and a stored
        // time of 10,000 ms, it is still cooling at 70,000 ms and free from 70,001 ms.
        if (plugin.sethomeCooldown.get(uuid) < System.currentTimeMillis() - shSeconds * 1000) {
            return false;
        } else {
            return true;
        }
    }

    public void activateCooldown(UUID uuid) {
        // Overwrites any earlier time, so the cooldown always counts from the latest save.
        plugin.sethomeCooldown.put(uuid, System.currentTimeMillis());
    }

}
