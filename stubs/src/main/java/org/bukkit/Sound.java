// Stand-in for Bukkit's Sound: only the sounds that this project's Sounds names.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDER_DRAGON_GROWL,
    ENTITY_WITHER_SPAWN
}
