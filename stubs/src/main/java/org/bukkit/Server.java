// Stand-in of the Paper server, the host that loads and enables wAUTH; not the real server.
// It reads console lines from standard input and prints what each player and the console get.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.audience.Audience;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final List<World> worlds = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final File folder;
    public final PrintStream out;
    private final CommandSender console;
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under folder/plugins. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        console = new CommandSender("CONSOLE", out);
        console.setOp(true);
        worlds.add(new World("world"));
        Bukkit.server = this;
    }

    /** Loads the plug-in jar that args[0] names, then runs console lines until stop or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.console(line)) return;
            } catch (RuntimeException e) {
                e.printStackTrace(server.out);
            }
        }
        server.stop();
    }

    /** Loads a plug-in jar or classes folder by its plugin.yml, binds its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        // Only main, name and commands are read from plugin.yml, and nothing is checked, unlike
        // Bukkit's loader, which also reads version, dependencies and api-version and rejects a
        // bad description.
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command(name)));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    public void stop() {
        // Only the one loaded plug-in is disabled and nothing is saved, unlike Paper, which also
        // saves worlds and player data on stop.
        plugin.onDisable();
        out.println("Server stopped");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Runs one console line; answers false once the server has stopped. */
    public boolean console(String line) {
        if (line.isBlank()) return true;
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "stop" -> {
                stop();
                return false;
            }
            case "join" -> join(words[1]);
            case "quit" -> quit(online(words[1]));
            case "op" -> player(words[1]).setOp(true);
            case "move" -> move(online(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "use" -> {
                PlayerEvent event = new PlayerInteractEvent(online(words[1]));
                pluginManager.callEvent(event);
                if (event.isCancelled()) event.getPlayer().show("use cancelled");
            }
            case "wait" -> scheduler.advance(Math.round(Double.parseDouble(words[1]) * 20));
            default -> {
                if (words[0].startsWith("/")) {
                    command(console, words);
                } else if (words.length > 1 && words[1].startsWith("/")) {
                    command(online(words[0]), Arrays.copyOfRange(words, 1, words.length));
                } else {
                    chat(online(words[0]), line.trim().substring(words[0].length()).trim());
                }
            }
        }
        return true;
    }

    private Player player(String name) {
        // The same Player is reused when a name rejoins, unlike Paper, which makes a new Player
        // object for each login.
        return players.computeIfAbsent(name, n -> new Player(this, n, worlds.get(0).getSpawnLocation()));
    }

    private Player online(String name) {
        Player player = players.get(name);
        if (player == null || !player.isOnline()) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void join(String name) {
        Player player = player(name);
        player.setOnline(true);
        out.println(name + " joined at " + player.getLocation());
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Fires the quit event, then takes the player offline; a kick comes here too. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        out.println(player.getName() + " left");
    }

    private void move(Player player, double x, double y, double z) {
        Location from = player.getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            player.show("move cancelled");
        } else {
            player.move(new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch()));
        }
    }

    /** The legacy chat event fires first, then Paper's; the message reaches those left in both. */
    private void chat(Player player, String text) {
        Set<Player> online = new LinkedHashSet<>();
        players.values().stream().filter(Player::isOnline).forEach(online::add);
        Set<Audience> viewers = new LinkedHashSet<>(online);
        viewers.add(console);
        AsyncPlayerChatEvent legacy = new AsyncPlayerChatEvent(player, online);
        pluginManager.callEvent(legacy);
        AsyncChatEvent modern = new AsyncChatEvent(player, viewers);
        modern.setCancelled(legacy.isCancelled());
        pluginManager.callEvent(modern);
        if (modern.isCancelled()) return;
        for (Audience viewer : viewers) {
            if (viewer == console || legacy.getRecipients().contains(viewer)) {
                ((CommandSender) viewer).sendMessage("<" + player.getName() + "> " + text);
            }
        }
    }

    private void command(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        Command command = commands.get(label);
        // Only player commands fire an event here; Bukkit also fires ServerCommandEvent for
        // console commands.
        if (sender instanceof Player player) {
            PlayerEvent event = new PlayerCommandPreprocessEvent(player, String.join(" ", words));
            pluginManager.callEvent(event);
            if (event.isCancelled()) return;
        }
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
