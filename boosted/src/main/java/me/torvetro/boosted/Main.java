package me.torvetro.boosted;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.torvetro.boosted.events.QuitEvent;
import me.torvetro.boosted.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class, named in plugin.yml: it saves the default config, registers the quit
 * listener and handles /silentjoin.
 */
public class Main extends JavaPlugin {
    /** Players whose quit is silent; /silentjoin puts a player in or takes them out. */
    public static Set<UUID> silentJoin = new HashSet<>();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        Bukkit.getPluginManager().registerEvents(new QuitEvent(this), this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Utils.chat("&cOnly players can use this command."));
            return true;
        }
        Player p = (Player) sender;
        if (silentJoin.remove(p.getUniqueId())) {
            p.sendMessage(Utils.chat("&aSilent join is now off."));
        } else {
            silentJoin.add(p.getUniqueId());
            p.sendMessage(Utils.chat("&aSilent join is now on."));
        }
        return true;
    }
}
