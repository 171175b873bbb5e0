/*
 * Teleports a player to a saved home, to one of several named homes, or to another player's home,
 * applying a per-player cooldown and a configurable delay. The home cooldown lives in
 * plugin.homeCooldown as the millisecond time of the last use; activateCooldown writes it and
 * hasCooldown compares it with cooldowns.home from config.yml. Holders of hx.homecd.bypass skip
 * both the check and the update, holders of hx.home.nodelay teleport at once, and others are told
 * the delay and teleported by a scheduled task. Locations are stored as strings under Homes and
 * turned back into Locations by Util.stringToLoc.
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
import org.bukkit.scheduler.BukkitRunnable;

public class HomeCmd implements CommandExecutor {
	
    private Main plugin = Main.getPlugin(Main.class);
	ConfigManager cfgm = ConfigManager.getManager();

	@Override
	public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
	    
		if (!(sender instanceof Player)) {
			sender.sendMessage("[HomesX] The console cannot run that command");
			return true;
		}

		// Sets player and player uuid.
		Player player = (Player ) sender;
		UUID uuid = player.getUniqueId();
		// The sender's data file as it is now; it decides whether the requested home exists.
		ConfigManager user = new ConfigManager(player.getUniqueId());
		
		/*
		 * Gets the tpdelay that an admin specifies in the config. (This is the amount before they are teleported home)
		 * If they have the nodelay perm, the value is irrelevant.
		 */
		int tpdelay = cfgm.getConfig().getInt("teleport-delay");

		/*
		 * /home without arguments
		 * Teleports a player without the multiple homes permission to the home named "home".
		 */
		if (args.length == 0) {
		    
			if (player.hasPermission("hx.home")) {
			    
				// The bare command is only for players without hx.home.multiple; those with it get
				// the home-format usage text and must name a home.
				if (!player.hasPermission("hx.home.multiple")) {

					if (!player.hasPermission("hx.homecd.bypass")) {
		                 
						if ((user.userConfig.getConfigurationSection("Homes")).contains("home")) {

							// Checks player cooldown
							if (plugin.homeCooldown.containsKey(uuid)) {
								// Only reached when the map holds an entry, which hasCooldown
								// needs because it unboxes the stored value.
								if (hasCooldown(uuid)) {
								    int hSeconds = cfgm.getConfig().getInt("cooldowns.home");
									// Seconds left = cooldown + start/1000 - now/1000 in whole
									// seconds: with cooldowns.home 30, a start of 100000 ms and
									// now 120000 ms this gives 30 + 100 - 120 = 10.
									Long homeTimeLeft = ((hSeconds + plugin.homeCooldown.get(uuid) / 1000) - ((System.currentTimeMillis() / 1000)));
									String msgOrg1 = cfgm.getMessages().getString("home-cooldown").replace("%timer%", homeTimeLeft.toString());
									player.sendMessage(Util.colorize(msgOrg1));
									return true;
								}
								
								else if (player.hasPermission("hx.home.nodelay")) {
				                     singleHome(player);
				                     // The cooldown starts when the command is accepted, not when
				                     // a delayed teleport lands.
				                     activateCooldown(uuid);
								}
                                else {
                                	String msgOrg1 = cfgm.getMessages().getString("home-tp-delay").replace("%delay%", tpdelay + "");
                                    player.sendMessage(Util.colorize(msgOrg1));                                   
				                     tpDelaySingleHome(player);
				                     activateCooldown(uuid);
                                }
							}
							else {
								if (player.hasPermission("hx.home.nodelay")) {
				                     singleHome(player);
				                     activateCooldown(uuid);
								}
                                else {
                                	String msgOrg1 = cfgm.getMessages().getString("home-tp-delay").replace("%delay%", tpdelay + "");
                                    player.sendMessage(Util.colorize(msgOrg1));
				                     tpDelaySingleHome(player);
				                     activateCooldown(uuid);
                                }
							}
						}
						else {
						    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-none")));
						}
					}
					else if ((user.userConfig.getConfigurationSection("Homes")).contains("home")) {
						if (player.hasPermission("hx.home.nodelay")) {
		                     singleHome(player);
						}
                        else {
                        	String msgOrg1 = cfgm.getMessages().getString("home-tp-delay").replace("%delay%", tpdelay + "");
                            player.sendMessage(Util.colorize(msgOrg1));
		                     tpDelaySingleHome(player);
                        }
					}
					else {
					    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-none")));
					}
				}
				else {
				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-format")));
				}
			}
			else {
			    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-no-perm")));
			}
		}

		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("-o")) {
				if (player.hasPermission("hx.home.other")) {
				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-other-format")));
				}
				else {
				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-other-no-perm")));
				}
			}
			else if (!args[0].equalsIgnoreCase("-o")){

				// A named home needs hx.home.multiple, and the name must match a full key path
				// under Homes, since getKeys(true) includes nested paths.
				if (player.hasPermission("hx.home.multiple")) {
					if ((user.userConfig.getConfigurationSection("Homes")).getKeys(true).contains(args[0])) {
					    
						if (!player.hasPermission("hx.homecd.bypass")) {

							if (plugin.homeCooldown.containsKey(uuid)) {
								if (hasCooldown(uuid)) {
								    int hSeconds = cfgm.getConfig().getInt("cooldowns.home");
									Long homeTimeLeft = ((hSeconds + plugin.homeCooldown.get(uuid) / 1000) - ((System.currentTimeMillis() / 1000)));
									String msgOrg1 = cfgm.getMessages().getString("home-cooldown").replace("%timer%", homeTimeLeft.toString());
									player.sendMessage(Util.colorize(msgOrg1));
									return true;
								}
								else if (player.hasPermission("hx.home.nodelay")) {
									multiHome(player, args[0]);
									activateCooldown(uuid);
								}
								else {
									String msgOrg1 = cfgm.getMessages().getString("home-tp-delay").replace("%delay%", tpdelay + "");
						             player.sendMessage(Util.colorize(msgOrg1));
									tpDelayMultiHome(player, args[0]);
									activateCooldown(uuid);
								}
							}
							else {
								if (player.hasPermission("hx.home.nodelay")) {
									multiHome(player, args[0]);
									activateCooldown(uuid);
								}
								else {
									String msgOrg1 = cfgm.getMessages().getString("home-tp-delay").replace("%delay%", tpdelay + "");
						             player.sendMessage(Util.colorize(msgOrg1));
									tpDelayMultiHome(player, args[0]);
									activateCooldown(uuid);
								}
							}
						}
						else {
							if (player.hasPermission("hx.home.nodelay")) {
		                        multiHome(player, args[0]);
							}
                            else {
                            	String msgOrg1 = cfgm.getMessages().getString("home-tp-delay").replace("%delay%", tpdelay + "");
                                player.sendMessage(Util.colorize(msgOrg1));
		                         tpDelayMultiHome(player, args[0]);
                            }
						}
					}
					else {
					    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-invalid-name")));
					}
				}
				else {
				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-multi-no-perm")));
				}
			}
		}
		if (args.length == 2) {
		    
			// Two arguments match no form.
			player.sendMessage(Util.colorize(cfgm.getMessages().getString("invalid-format")));
			return true;
			
		}
		if (args.length == 3) {
		    
			if (args[0].equalsIgnoreCase("-o")) {
				// Checks the player for permission
				if (player.hasPermission("hx.home.other")) {
					String target = args[1];
					// The name is resolved to an OfflinePlayer, and hasPlayedBefore rejects names
					// unknown to this server before the target's file is read by UUID.
					OfflinePlayer op = Bukkit.getOfflinePlayer(target);
					
					if (op.hasPlayedBefore()) {
						UUID olUuid = op.getUniqueId();
						ConfigManager olUser = new ConfigManager(olUuid);
						if ((olUser.userConfig.getConfigurationSection("Homes")).getKeys(true).contains(args[2])) {
							// Teleports to another player's home have no cooldown and no delay.
							otherHome(olUser, player, args[2]);
						}
						else {
						    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-other-invalid-name")));
						}
					}
					else {
					    player.sendMessage(Util.colorize(cfgm.getMessages().getString("never-played")));
					}
				}
				else {
				    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-other-no-perm")));
				}
			}
			else {
			    // Three arguments without a leading -o get the other-home usage text.
			    player.sendMessage(Util.colorize(cfgm.getMessages().getString("home-other-format")));
			}
		}
        return true;
	}
	
	public void tpDelayMultiHome(Player player, String homeName) {
	    
	    int tpdelay = cfgm.getConfig().getInt("teleport-delay");
	    
        // runTaskLater counts server ticks, 20 per second, so a teleport-delay of 3 runs the task
        // 60 ticks later.
        new BukkitRunnable() {
            @Override
            public void run() {
                multiHome(player, homeName);
            }
        }.runTaskLater(plugin, 20*tpdelay);
    }
	
	public void tpDelaySingleHome(Player player) {
	    
        int tpdelay = cfgm.getConfig().getInt("teleport-delay");
        
        new BukkitRunnable() {
            @Override
            public void run() {
                singleHome(player);
            }
        }.runTaskLater(plugin, 20*tpdelay);
    }
	
	public void otherHome(ConfigManager user, Player player, String homeName) {
		// Reads from the ConfigManager the caller already loaded for the target, rather than
		// loading it again.
		String location = user.userConfig.getString("Homes." + homeName);
		Location loc = Util.stringToLoc(location);
		player.teleport(loc);
	}
	
	public void multiHome(Player player, String homeName) {
		// Reloads the player's file when it runs, so a delayed teleport uses the home as stored at
		// that moment rather than the copy read when the command was issued.
		ConfigManager user = new ConfigManager (player.getUniqueId());
	    String location = user.userConfig.getString("Homes." + homeName);
	    Location loc = Util.stringToLoc(location);
	    player.teleport(loc);
	}
	
	public void singleHome(Player player) {
		// Same fresh read as multiHome, fixed to the home named home.
		ConfigManager user = new ConfigManager (player.getUniqueId());
        String location = user.userConfig.getString("Homes.home");
        Location loc = Util.stringToLoc(location);
        player.teleport(loc);
	}
	
	public boolean hasCooldown(UUID uuid) {
		int hSeconds = cfgm.getConfig().getInt("cooldowns.home");
		// Returns false once the stored start is older than now minus cooldowns.home seconds: with
		// 30 seconds and now at 120000 ms the cutoff is 90000, so a start of 85000 has expired and
		// one of 100000 has not.
		if (plugin.homeCooldown.get(uuid) < System.currentTimeMillis() - (hSeconds * 1000)) {
			return false;
		}
		return true;
	}
	
	public void activateCooldown(UUID uuid) {
		// Overwrites any earlier entry with the current time in milliseconds, which Events saves
		// to the player's file on quit.
		plugin.homeCooldown.put(uuid, System.currentTimeMillis());
	}
}
