package me.RalvaRix.homesx;

import java.util.HashMap;
import java.util.UUID;

import me.RalvaRix.homesx.commands.DelhomeCmd;
import me.RalvaRix.homesx.commands.HomeCmd;
import me.RalvaRix.homesx.commands.HomelistCmd;
import me.RalvaRix.homesx.commands.ReloadCmd;
import me.RalvaRix.homesx.commands.SethomeCmd;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server creates. The cooldown maps hold each online player's time of last use in
 * milliseconds.
 */
public class Main extends JavaPlugin {

	public HashMap<UUID, Long> homeCooldown = new HashMap<UUID, Long>();
	public HashMap<UUID, Long> sethomeCooldown = new HashMap<UUID, Long>();

	@Override
	public void onEnable() {
		// ConfigManager, Events and the commands look this plug-in up when they are created, so
		// they are created here and not before.
		ConfigManager.getManager().setupFiles();
		getCommand("home").setExecutor(new HomeCmd());
		getCommand("sethome").setExecutor(new SethomeCmd());
		getCommand("delhome").setExecutor(new DelhomeCmd());
		getCommand("homelist").setExecutor(new HomelistCmd());
		getCommand("hxreload").setExecutor(new ReloadCmd());
		getServer().getPluginManager().registerEvents(new Events(), this);
	}
}
