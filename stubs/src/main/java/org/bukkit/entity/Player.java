// Stand-in for Bukkit's Player: a player online on the stand-in server, with the permission nodes given at join.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final boolean playedBefore;
    private final Set<String> permissions;
    private final PrintStream out;
    private final Location location = new Location(0, 64, 0);

    public Player(String name, boolean playedBefore, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.playedBefore = playedBefore;
        this.permissions = permissions;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    /** The same UUID for the same name, as an offline-mode server gives. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public Location getLocation() {
        return location;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println(name + " hears " + sound + " at " + location);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[to " + name + "] " + message);
    }
}
