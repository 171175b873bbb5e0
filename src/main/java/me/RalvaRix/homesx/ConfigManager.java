package me.RalvaRix.homesx;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The shared instance from getManager holds config.yml and messages.yml. Each `new
 * ConfigManager(uuid)` reads one player's data file from disk when it is built.
 */
public class ConfigManager {

	private ConfigManager() {}
	
	private static ConfigManager manager = new ConfigManager();
	
	public static ConfigManager getManager(){
		return manager;
	}
	
    /**
     * This runs for every instance, including the shared one created when this class loads, so
     * Main must already be loaded before this class is first used.
     */
    private Main plugin = Main.getPlugin(Main.class);
	public UUID uuid;
	public FileConfiguration config;
	public FileConfiguration messages;
	public FileConfiguration userConfig; 
	public File configFile;
	public File messagesFile;
	public File userFile;
	public File dataDirectory;
	
	public ConfigManager (UUID uuid) {		
		this.uuid = uuid;
		// The file is named by UUID, so a player's homes stay the same across name changes, for
		// example PlayerData/<uuid>.yml.
		userFile = new File(plugin.getDataFolder() + File.separator + "PlayerData" + File.separator + uuid + ".yml");
		// When the file does not exist yet, for example for a player who joined before the plug-in
		// was installed, this yields a configuration with only an empty Homes section.
		userConfig = YamlConfiguration.loadConfiguration(userFile);
		if (!userFile.exists()) {
			userConfig.createSection("Homes");
		}
	}
	
	/**
	 * Creates a user's file if it does not exist yet.
	 * @param player The person creating the file.
	 */
	public void createUserFile(Player player) {
		// An existing file is left as it is, so stored homes and cooldowns survive rejoins.
		if (!userFile.exists()) {
			try {
				// This local shadows the field, which keeps whatever the constructor loaded until
				// reloadUserConfig runs.
				YamlConfiguration userConfig = YamlConfiguration.loadConfiguration(userFile);				
				userConfig.set("Player.LastKnownName", player.getName());
				userConfig.set("Player.UUID", player.getUniqueId().toString());
				userConfig.createSection("Homes");
				userConfig.createSection("cooldowns");
				// Zero means no saved cooldown; the join handler only restores non-zero values.
				userConfig.set("cooldowns.home", 0);
				userConfig.set("cooldowns.sethome", 0);
				userConfig.save(userFile);
				Bukkit.getServer().getConsoleSender().sendMessage("[HomesX] Player data file created for " + player.getName());
			} catch (IOException e) {
				Bukkit.getServer().getConsoleSender().sendMessage("HomesX] Unable to create a data file for " + player.getName());
			}
		}
	}
	
	/**
	 * Creating config.yml, messages.yml and player data directory. Saves the current settings of the files on first load of plugin.
	 */
	public void setupFiles() {
		configFile = new File(plugin.getDataFolder(), "config.yml");
		messagesFile = new File(plugin.getDataFolder(), "messages.yml");
		dataDirectory = new File(plugin.getDataFolder() + File.separator + "PlayerData");
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			// With false, a file already on disk is never overwritten by the bundled default.
			plugin.saveResource("config.yml", false);
		}
		if (!messagesFile.exists()) {
			messagesFile.getParentFile().mkdirs();
			plugin.saveResource("messages.yml", false);
		}		
		if (!dataDirectory.exists()) {
			dataDirectory.mkdir();
		}
		config = new YamlConfiguration();
		messages = new YamlConfiguration();

		// Each load has its own try, so a config.yml that fails to load leaves messages.yml loaded.
		try {
			config.load(configFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		try {
			messages.load(messagesFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * File variable getters
	 */
	public FileConfiguration getUserFile() {
		return userConfig;
	}
	public FileConfiguration getConfig() {
		return config;
	}
	public FileConfiguration getMessages() {
		return messages;
	}
	
	/*
	 * File save methods
	 */
	public void saveConfig() {
		try {
			config.save(configFile);
			Bukkit.getServer().getConsoleSender().sendMessage("[HomesX] config.yml has been saved");
		} catch (IOException e) {
			Bukkit.getServer().getConsoleSender().sendMessage("[HomesX] config.yml could not be saved");
		}
	}
	
	public void saveMessages() {
		try {
			messages.save(messagesFile);
			Bukkit.getServer().getConsoleSender().sendMessage("[HomesX] messages.yml has been saved");
		} catch (IOException e) {
			Bukkit.getServer().getConsoleSender().sendMessage("[HomesX] messages.yml could not be saved");
		}
	}
	
	public void saveUserFile() {
		try {
			getUserFile().save(userFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * File reload methods
	 */
	public void reloadConfig() {
		// A parse error here yields an empty configuration instead of reaching a catch.
		config = YamlConfiguration.loadConfiguration(configFile);
		Bukkit.getServer().getConsoleSender().sendMessage("[HomesX] config.yml has been reloaded");
	}
	
	public void reloadMessages() {
		messages = YamlConfiguration.loadConfiguration(messagesFile);
		Bukkit.getServer().getConsoleSender().sendMessage("[HomesX] messages.yml has been reloaded");
	}
	
	public void reloadUserConfig() {
		userConfig = YamlConfiguration.loadConfiguration(userFile);
	}
}
