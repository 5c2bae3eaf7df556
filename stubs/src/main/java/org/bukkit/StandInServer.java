// Stand-in for a Bukkit server: not Minecraft, only the host's part that this project's code needs. It loads each
// plugins/*.jar (plugin.yml, main class, data folder, onEnable), then takes console lines:
//   join NAME [PERMISSION...]   quit NAME   cmd NAME COMMAND [ARGS...]   COMMAND [ARGS...] (as the console)
//   enable PlaceholderAPI   disable PlaceholderAPI   stop
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager;
    private final Map<String, Player> online = new HashMap<>();
    private final Set<String> quitBefore = new HashSet<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final CommandSender console;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.pluginManager = new PluginManager(out);
        this.console = message -> out.println("[to console] " + message);
        Bukkit.pluginManager = pluginManager;
        Bukkit.onlinePlayers = online.values();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), new PrintStream(System.out, true, "UTF-8"));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.execute(line);
        }
    }

    /** Loads one plug-in, a jar or a folder of classes, as the server does at start. */
    @SuppressWarnings("unchecked")
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), loader);
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        if (declared != null) {
            for (String command : declared.keySet()) {
                commands.put(command, plugin);
            }
        }
        pluginManager.setEnabled(name, true);
        plugin.onEnable();
        out.println("Enabled " + name + " " + description.get("version"));
    }

    /** Runs one console line. */
    public void execute(String line) {
        String[] words = line.trim().split("\\s+");
        String name = words.length > 1 ? words[1] : "";
        Player player = online.get(name);
        if (words[0].equals("join") && words.length > 1) {
            Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(2, words.length));
            // hasPlayedBefore is true only for a name that quit earlier in this run, whereas a
            // real server keeps that in saved player data. Permissions are just the nodes written
            // on the line.
            online.put(name, new Player(name, quitBefore.contains(name), permissions, out));
            out.println(name + " joined the game");
        } else if ((words[0].equals("quit") || words[0].equals("cmd")) && player == null) {
            out.println(name + " is not online");
        } else if (words[0].equals("quit")) {
            // The default quit message here has no colour, unlike CraftBukkit, whose default
            // begins with §e.
            PlayerQuitEvent event = new PlayerQuitEvent(player, name + " left the game");
            pluginManager.callEvent(event);
            online.remove(name);
            quitBefore.add(name);
            String message = event.getQuitMessage();
            out.println(message == null || message.isEmpty() ? "(no quit message)" : message);
        } else if (words[0].equals("cmd") && words.length > 2 && commands.containsKey(words[2])) {
            // The boolean from onCommand is dropped, so false never sends the plugin.yml usage
            // text as Bukkit does. Names must also match exactly, with no aliases.
            commands.get(words[2]).onCommand(player, new Command(), words[2], Arrays.copyOfRange(words, 3, words.length));
        } else if ((words[0].equals("enable") || words[0].equals("disable")) && name.equals("PlaceholderAPI")) {
            pluginManager.setEnabled(name, words[0].equals("enable"));
            out.println("PlaceholderAPI " + words[0] + "d");
        } else if (commands.containsKey(words[0])) {
            commands.get(words[0]).onCommand(console, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            out.println("Unknown command: " + line.trim());
        }
    }
}
