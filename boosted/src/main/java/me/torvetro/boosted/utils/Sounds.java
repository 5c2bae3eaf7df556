package me.torvetro.boosted.utils;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * The names a rank's QuitSound may hold, each standing for a server sound.
 */
public enum Sounds {
    LEVELUP(Sound.ENTITY_PLAYER_LEVELUP),
    ORB_PICKUP(Sound.ENTITY_EXPERIENCE_ORB_PICKUP),
    NOTE_PLING(Sound.BLOCK_NOTE_BLOCK_PLING),
    ENDERDRAGON_GROWL(Sound.ENTITY_ENDER_DRAGON_GROWL),
    WITHER_SPAWN(Sound.ENTITY_WITHER_SPAWN);

    private final Sound sound;

    Sounds(Sound sound) {
        this.sound = sound;
    }

    /** Plays this sound for p's quit to every other player online, each at their own location. */
    public void play(Player p) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online != p) {
                online.playSound(online.getLocation(), sound, 1.0F, 1.0F);
            }
        }
    }
}
