// Stand-in for Bukkit's static server access: only what this project calls. Not the real Bukkit API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static PluginManager pluginManager;
    static Collection<Player> onlinePlayers;

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return onlinePlayers;
    }
}
