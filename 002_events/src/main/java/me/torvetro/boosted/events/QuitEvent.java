/*
 * Sets the quit message, and may play a sound, when a player leaves, using text from the plugin
 * configuration. The one handler picks a config section by whether the player has played before
 * and applies that section's quit message. If rank messages are on, it then overwrites that
 * message with the one for the highest rank permission the player holds. Players whose UUID is in
 * the shared Main.silentJoin collection get an empty message and nothing else. PlaceholderAPI
 * expands placeholders only when that plugin is enabled at the moment of the quit; otherwise only
 * %player% is replaced.
 */
package me.torvetro.boosted.events;

import me.clip.placeholderapi.PlaceholderAPI;
import me.torvetro.boosted.Main;
import me.torvetro.boosted.utils.Sounds;
import me.torvetro.boosted.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The only state is the plugin reference. getConfig() is called again on every quit, so whatever
 * configuration the plugin holds at that moment is what the next quit uses.
 */
public class QuitEvent implements Listener {

    /**
     * Set once in the constructor and used for every configuration lookup in the handler.
     */
    private Main plugin;

    /**
     * Only stores the plugin; no configuration is read here, so a missing or malformed key shows
     * up only when a player actually quits.
     */
    public QuitEvent(Main pl){
        this.plugin = pl;
    }

    @EventHandler
    public void quitMessage(PlayerQuitEvent event){
        // The quitting player is the subject of every lookup: the UUID for the silent check, the
        // name for %player%, the permissions for rank selection, and the target passed to the
        // sound call.
        Player p = event.getPlayer();
        // Holds the top-level section name that is joined into keys such as
        // "Join.Message.QuitMessage".
        String JoinCondition;
        // When hasPlayedBefore reports false, the FirstJoin section is used. For example, the
        // enable flag is then read from "FirstJoin.Message.QuitMessageEnabled", and for a
        // returning player from "Join.Message.QuitMessageEnabled".
        if(!p.hasPlayedBefore()) {
            JoinCondition = "FirstJoin";
        }  else {
            JoinCondition = "Join";
        }
        // This check comes before any config lookup, so silent players need no keys at all. The
        // return also skips the whole rank block, so no rank message or sound applies to them.
        if(Main.silentJoin.contains(p.getUniqueId())){
            // An empty string, not null, is what this handler uses everywhere to show no quit
            // line.
            event.setQuitMessage("");
            return;
        }
        // getBoolean yields false for a missing key, so an absent flag behaves like a disabled one
        // and leads to the empty message in the else branch.
        if(plugin.getConfig().getBoolean(JoinCondition + ".Message" + ".QuitMessageEnabled")) {
            // The check runs on each quit, so the PlaceholderAPI class is only called when that
            // plugin is enabled right now.
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")){
                // %player% is replaced before PlaceholderAPI runs, so the name is already literal
                // text when the other placeholders are expanded. The key must hold a string,
                // because replace is called directly on the result of getString.
                String placeHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString(JoinCondition + ".Message" + ".QuitMessage").replace("%player%", p.getName()));
                // The expanded text goes through Utils.chat before it becomes the quit message;
                // the rank branches below format their text the same way.
                event.setQuitMessage(Utils.chat(placeHolders));
            }else{
                // Same text without placeholder expansion: any %...% token other than %player%
                // stays exactly as written.
                String noplaceHolders = plugin.getConfig().getString(JoinCondition + ".Message" + ".QuitMessage").replace("%player%", p.getName());
                // Unless the rank block below matches a rank, this is the final quit message.
                event.setQuitMessage(Utils.chat(noplaceHolders));
            }
        } else {
            // A disabled section still allows a rank message to be set below, because the rank
            // flag is read separately.
            event.setQuitMessage("");
        }

        // This flag does not depend on FirstJoin or Join, so the same rank texts apply to new and
        // returning players. When a rank matches, its message replaces the one set above; when
        // none matches, the earlier message stays.
        if(plugin.getConfig().getBoolean("Ranks" + ".QuitMessageEnabled")) {
            if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")){
                // All sixteen messages are read and expanded before any permission check. So every
                // Ranks.RankN.QuitMessage key from 1 to 16 must resolve to a string, even for
                // ranks nobody holds, and PlaceholderAPI runs sixteen times on each quit.
                String rank16PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank16.QuitMessage").replace("%player%", p.getName()));
                String rank15PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank15.QuitMessage").replace("%player%", p.getName()));
                String rank14PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank14.QuitMessage").replace("%player%", p.getName()));
                String rank13PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank13.QuitMessage").replace("%player%", p.getName()));
                String rank12PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank12.QuitMessage").replace("%player%", p.getName()));
                String rank11PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank11.QuitMessage").replace("%player%", p.getName()));
                String rank10PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank10.QuitMessage").replace("%player%", p.getName()));
                String rank9PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank9.QuitMessage").replace("%player%", p.getName()));
                String rank8PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank8.QuitMessage").replace("%player%", p.getName()));
                String rank7PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank7.QuitMessage").replace("%player%", p.getName()));
                String rank6PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank6.QuitMessage").replace("%player%", p.getName()));
                String rank5PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank5.QuitMessage").replace("%player%", p.getName()));
                String rank4PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank4.QuitMessage").replace("%player%", p.getName()));
                String rank3PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank3.QuitMessage").replace("%player%", p.getName()));
                String rank2PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank2.QuitMessage").replace("%player%", p.getName()));
                // Rank1 is the lowest rung; it is read here like the others even though it can
                // only be chosen when no higher rank matches.
                String rank1PlaceHolders = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank1.QuitMessage").replace("%player%", p.getName()));

                // Sound names are also passed through PlaceholderAPI, so a placeholder in a
                // QuitSound value can choose the sound per player. Each value must be present,
                // since equals is called on it below.
                String rank16Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank16.QuitSound"));
                String rank15Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank15.QuitSound"));
                String rank14Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank14.QuitSound"));
                String rank13Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank13.QuitSound"));
                String rank12Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank12.QuitSound"));
                String rank11Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank11.QuitSound"));
                String rank10Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank10.QuitSound"));
                String rank9Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank9.QuitSound"));
                String rank8Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank8.QuitSound"));
                String rank7Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank7.QuitSound"));
                String rank6Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank6.QuitSound"));
                String rank5Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank5.QuitSound"));
                String rank4Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank4.QuitSound"));
                String rank3Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank3.QuitSound"));
                String rank2Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank2.QuitSound"));
                // After this, thirty-two config values have been resolved whether or not the
                // player holds any rank permission.
                String rank1Sound = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getString("Ranks.Rank1.QuitSound"));

                // Ranks are checked from 16 down to 1 and the first granted permission wins. For
                // example, a player holding both BJ.RANK3 and BJ.RANK7 gets Rank7's message and
                // sound.
                if(p.hasPermission("BJ.RANK16")) {
                    event.setQuitMessage(Utils.chat(rank16PlaceHolders));
                    // Only the exact string "none" skips the sound, since String.equals is
                    // case-sensitive ("None" does not match). Any other value is looked up with
                    // Sounds.valueOf.
                    if (!rank16Sound.equals("none")) {
                        // The sound is played to the players who stay online, not to the quitting
                        // player p.
                        Sounds.valueOf(rank16Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK15")) {
                    // Reached only when BJ.RANK16 is not granted; each later rung likewise assumes
                    // that every higher rank failed.
                    event.setQuitMessage(Utils.chat(rank15PlaceHolders));
                    if (!rank15Sound.equals("none")) {
                        Sounds.valueOf(rank15Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK14")) {
                    event.setQuitMessage(Utils.chat(rank14PlaceHolders));
                    if (!rank14Sound.equals("none")) {
                        // Only one sound at most plays per quit, because the else-if chain stops
                        // at the first matching rank.
                        Sounds.valueOf(rank14Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK13")) {
                    event.setQuitMessage(Utils.chat(rank13PlaceHolders));
                    if (!rank13Sound.equals("none")) {
                        Sounds.valueOf(rank13Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK12")) {
                    event.setQuitMessage(Utils.chat(rank12PlaceHolders));
                    if (!rank12Sound.equals("none")) {
                        Sounds.valueOf(rank12Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK11")) {
                    event.setQuitMessage(Utils.chat(rank11PlaceHolders));
                    if (!rank11Sound.equals("none")) {
                        Sounds.valueOf(rank11Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK10")) {
                    event.setQuitMessage(Utils.chat(rank10PlaceHolders));
                    if (!rank10Sound.equals("none")) {
                        Sounds.valueOf(rank10Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK9")) {
                    event.setQuitMessage(Utils.chat(rank9PlaceHolders));
                    if (!rank9Sound.equals("none")) {
                        Sounds.valueOf(rank9Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK8")) {
                    event.setQuitMessage(Utils.chat(rank8PlaceHolders));
                    if (!rank8Sound.equals("none")) {
                        Sounds.valueOf(rank8Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK7")) {
                    event.setQuitMessage(Utils.chat(rank7PlaceHolders));
                    if (!rank7Sound.equals("none")) {
                        // The sound is chosen by the same rank as the message, never mixed across
                        // ranks.
                        Sounds.valueOf(rank7Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK6")) {
                    event.setQuitMessage(Utils.chat(rank6PlaceHolders));
                    if (!rank6Sound.equals("none")) {
                        Sounds.valueOf(rank6Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK5")) {
                    event.setQuitMessage(Utils.chat(rank5PlaceHolders));
                    if (!rank5Sound.equals("none")) {
                        Sounds.valueOf(rank5Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK4")) {
                    event.setQuitMessage(Utils.chat(rank4PlaceHolders));
                    if (!rank4Sound.equals("none")) {
                        // The Rank4 sound value was already expanded above, even when this branch
                        // is never reached.
                        Sounds.valueOf(rank4Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK3")) {
                    event.setQuitMessage(Utils.chat(rank3PlaceHolders));
                    if (!rank3Sound.equals("none")) {
                        Sounds.valueOf(rank3Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK2")) {
                    event.setQuitMessage(Utils.chat(rank2PlaceHolders));
                    if (!rank2Sound.equals("none")) {
                        Sounds.valueOf(rank2Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK1")) {
                    // If the player holds none of BJ.RANK1 to BJ.RANK16, no branch runs and the
                    // message from the section step stays in place.
                    event.setQuitMessage(Utils.chat(rank1PlaceHolders));
                    if (!rank1Sound.equals("none")) {
                        // The last possible sound; past this point the handler ends with no
                        // further changes to the event.
                        Sounds.valueOf(rank1Sound).play(p);
                    }
                }
            } else {
                // This fallback mirrors the PlaceholderAPI branch but keeps the raw config text,
                // with only %player% substituted. The same sixteen keys must still exist.
                String norank16PlaceHolders = plugin.getConfig().getString("Ranks.Rank16.QuitMessage").replace("%player%", p.getName());
                String norank15PlaceHolders = plugin.getConfig().getString("Ranks.Rank15.QuitMessage").replace("%player%", p.getName());
                String norank14PlaceHolders = plugin.getConfig().getString("Ranks.Rank14.QuitMessage").replace("%player%", p.getName());
                String norank13PlaceHolders = plugin.getConfig().getString("Ranks.Rank13.QuitMessage").replace("%player%", p.getName());
                String norank12PlaceHolders = plugin.getConfig().getString("Ranks.Rank12.QuitMessage").replace("%player%", p.getName());
                String norank11PlaceHolders = plugin.getConfig().getString("Ranks.Rank11.QuitMessage").replace("%player%", p.getName());
                String norank10PlaceHolders = plugin.getConfig().getString("Ranks.Rank10.QuitMessage").replace("%player%", p.getName());
                String norank9PlaceHolders = plugin.getConfig().getString("Ranks.Rank9.QuitMessage").replace("%player%", p.getName());
                String norank8PlaceHolders = plugin.getConfig().getString("Ranks.Rank8.QuitMessage").replace("%player%", p.getName());
                String norank7PlaceHolders = plugin.getConfig().getString("Ranks.Rank7.QuitMessage").replace("%player%", p.getName());
                String norank6PlaceHolders = plugin.getConfig().getString("Ranks.Rank6.QuitMessage").replace("%player%", p.getName());
                String norank5PlaceHolders = plugin.getConfig().getString("Ranks.Rank5.QuitMessage").replace("%player%", p.getName());
                String norank4PlaceHolders = plugin.getConfig().getString("Ranks.Rank4.QuitMessage").replace("%player%", p.getName());
                String norank3PlaceHolders = plugin.getConfig().getString("Ranks.Rank3.QuitMessage").replace("%player%", p.getName());
                String norank2PlaceHolders = plugin.getConfig().getString("Ranks.Rank2.QuitMessage").replace("%player%", p.getName());
                // As above, every rank's text is built up front even though at most one is used.
                String norank1PlaceHolders = plugin.getConfig().getString("Ranks.Rank1.QuitMessage").replace("%player%", p.getName());

                // Sound names are used raw here, so a QuitSound holding a placeholder is passed
                // unexpanded to Sounds.valueOf. Only a literal name or "none" behaves the same in
                // both branches.
                String rank16Sound = plugin.getConfig().getString("Ranks.Rank16.QuitSound");
                String rank15Sound = plugin.getConfig().getString("Ranks.Rank15.QuitSound");
                String rank14Sound = plugin.getConfig().getString("Ranks.Rank14.QuitSound");
                String rank13Sound = plugin.getConfig().getString("Ranks.Rank13.QuitSound");
                String rank12Sound = plugin.getConfig().getString("Ranks.Rank12.QuitSound");
                String rank11Sound = plugin.getConfig().getString("Ranks.Rank11.QuitSound");
                String rank10Sound = plugin.getConfig().getString("Ranks.Rank10.QuitSound");
                String rank9Sound = plugin.getConfig().getString("Ranks.Rank9.QuitSound");
                String rank8Sound = plugin.getConfig().getString("Ranks.Rank8.QuitSound");
                String rank7Sound = plugin.getConfig().getString("Ranks.Rank7.QuitSound");
                String rank6Sound = plugin.getConfig().getString("Ranks.Rank6.QuitSound");
                String rank5Sound = plugin.getConfig().getString("Ranks.Rank5.QuitSound");
                String rank4Sound = plugin.getConfig().getString("Ranks.Rank4.QuitSound");
                String rank3Sound = plugin.getConfig().getString("Ranks.Rank3.QuitSound");
                String rank2Sound = plugin.getConfig().getString("Ranks.Rank2.QuitSound");
                // Every QuitSound key must exist here too, since equals is called on each chosen
                // value.
                String rank1Sound = plugin.getConfig().getString("Ranks.Rank1.QuitSound");

                // Same 16-down-to-1 precedence as the PlaceholderAPI branch. If ranks are added or
                // reordered, both ladders must change together, or a player's rank would depend on
                // whether PlaceholderAPI is enabled.
                if(p.hasPermission("BJ.RANK16")) {
                    event.setQuitMessage(Utils.chat(norank16PlaceHolders));
                    if (!rank16Sound.equals("none")) {
                        Sounds.valueOf(rank16Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK15")) {
                    event.setQuitMessage(Utils.chat(norank15PlaceHolders));
                    if (!rank15Sound.equals("none")) {
                        Sounds.valueOf(rank15Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK14")) {
                    event.setQuitMessage(Utils.chat(norank14PlaceHolders));
                    if (!rank14Sound.equals("none")) {
                        Sounds.valueOf(rank14Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK13")) {
                    event.setQuitMessage(Utils.chat(norank13PlaceHolders));
                    if (!rank13Sound.equals("none")) {
                        Sounds.valueOf(rank13Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK12")) {
                    event.setQuitMessage(Utils.chat(norank12PlaceHolders));
                    if (!rank12Sound.equals("none")) {
                        Sounds.valueOf(rank12Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK11")) {
                    event.setQuitMessage(Utils.chat(norank11PlaceHolders));
                    if (!rank11Sound.equals("none")) {
                        Sounds.valueOf(rank11Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK10")) {
                    event.setQuitMessage(Utils.chat(norank10PlaceHolders));
                    if (!rank10Sound.equals("none")) {
                        Sounds.valueOf(rank10Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK9")) {
                    event.setQuitMessage(Utils.chat(norank9PlaceHolders));
                    if (!rank9Sound.equals("none")) {
                        // Same "none" rule as the other branch: a case-sensitive exact match skips
                        // the sound.
                        Sounds.valueOf(rank9Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK8")) {
                    event.setQuitMessage(Utils.chat(norank8PlaceHolders));
                    if (!rank8Sound.equals("none")) {
                        Sounds.valueOf(rank8Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK7")) {
                    event.setQuitMessage(Utils.chat(norank7PlaceHolders));
                    if (!rank7Sound.equals("none")) {
                        Sounds.valueOf(rank7Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK6")) {
                    event.setQuitMessage(Utils.chat(norank6PlaceHolders));
                    if (!rank6Sound.equals("none")) {
                        Sounds.valueOf(rank6Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK5")) {
                    event.setQuitMessage(Utils.chat(norank5PlaceHolders));
                    if (!rank5Sound.equals("none")) {
                        Sounds.valueOf(rank5Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK4")) {
                    event.setQuitMessage(Utils.chat(norank4PlaceHolders));
                    if (!rank4Sound.equals("none")) {
                        Sounds.valueOf(rank4Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK3")) {
                    event.setQuitMessage(Utils.chat(norank3PlaceHolders));
                    if (!rank3Sound.equals("none")) {
                        Sounds.valueOf(rank3Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK2")) {
                    event.setQuitMessage(Utils.chat(norank2PlaceHolders));
                    if (!rank2Sound.equals("none")) {
                        Sounds.valueOf(rank2Sound).play(p);
                    }
                } else if(p.hasPermission("BJ.RANK1")) {
                    // The last rung of the fallback ladder; a player with no rank permission keeps
                    // the section message or the empty string.
                    event.setQuitMessage(Utils.chat(norank1PlaceHolders));
                    if (!rank1Sound.equals("none")) {
                        Sounds.valueOf(rank1Sound).play(p);
                    }
                }
            }
        }
    }
}
