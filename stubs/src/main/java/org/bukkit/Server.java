// Stand-in for the server that loads the plug-in, written from what the plug-in calls. It is no game
// server: it reads plugin.yml, enables the plug-in and carries out one console line at a time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private record Task(long due, Runnable task) {}

    final Map<String, World> worlds = new HashMap<>(Map.of("world", new World("world")));
    private final Map<String, Player> players = new HashMap<>();
    private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::due));
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private final ConsoleCommandSender console;
    /** Names that have joined this server, kept across restarts. */
    private final File playedFile;
    private final Set<String> played = new HashSet<>();
    private final JavaPlugin plugin;

    /** Starts a server in the folder and enables the plug-in that plugin.yml names. */
    public Server(File folder, PrintStream out) throws Exception {
        this.out = out;
        console = new ConsoleCommandSender(out);
        // Each new server replaces the static one, which lets the tests restart; Bukkit's own
        // setServer refuses a second server.
        Bukkit.server = this;
        playedFile = new File(folder, "players.txt");
        if (playedFile.exists()) {
            played.addAll(Files.readAllLines(playedFile.toPath()));
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins" + File.separator + description.get("name")), ((Map<?, ?>) description.get("commands")).keySet());
        plugin.onEnable();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Runs the task after the ticks have passed, 20 ticks a second. */
    public void schedule(Runnable task, long ticks) {
        tasks.add(new Task(System.currentTimeMillis() + ticks * 50, task));
    }

    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, played.contains(n), out));
    }

    /** Carries out one console line, after running the tasks that have fallen due. */
    public void command(String line) {
        // Scheduled tasks run only here and in wait, when a console line arrives, not on a steady
        // tick loop as on a real server.
        runDueTasks();
        String[] words = line.trim().split("\\s+");
        Player player = words.length > 1 ? player(words[1]) : null;
        try {
            switch (words[0]) {
                case "join" -> {
                    player.online = true;
                    // Every join puts the player at world 0, 64, 0, whereas a real server restores
                    // where the player logged out.
                    player.location = new Location(worlds.get("world"), 0, 64, 0, 0, 0);
                    // The player counts as having played before while the join event fires, even
                    // on a first join; on a real server hasPlayedBefore is still false then.
                    if (played.add(player.getName())) {
                        player.playedBefore = true;
                        Files.writeString(playedFile.toPath(), player.getName() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    }
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "quit" -> quit(player);
                case "perm" -> player.permissions.addAll(Arrays.asList(words).subList(2, words.length));
                case "op" -> player.op = true;
                case "move" -> player.location = new Location(worlds.computeIfAbsent(words[2], World::new),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0);
                case "as" -> dispatch(player, Arrays.copyOfRange(words, 2, words.length));
                case "wait" -> {
                    long end = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
                    for (long now; (now = System.currentTimeMillis()) < end; runDueTasks()) {
                        Thread.sleep(Math.min(end - now, 50));
                    }
                }
                default -> dispatch(console, words);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Every online player quits, then the plug-in is disabled. */
    public void stop() throws Exception {
        for (Player player : players.values()) {
            if (player.online) {
                quit(player);
            }
        }
        plugin.onDisable();
    }

    private void quit(Player player) throws Exception {
        player.online = false;
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void runDueTasks() {
        while (!tasks.isEmpty() && tasks.peek().due() <= System.currentTimeMillis()) {
            tasks.poll().task().run();
        }
    }

    /** Reads console lines from standard input until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.command(line);
        }
        server.stop();
    }
}
