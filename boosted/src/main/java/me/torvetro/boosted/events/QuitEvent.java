/*
 * Sets the server's quit message when a player leaves, and may play a sound. The quitMessage
 * handler reads the plugin's config on every quit. Players whose UUID is in Main.silentJoin get an
 * empty message and nothing else. Everyone else first gets a general message from the FirstJoin or
 * Join section. If rank messages are enabled, the highest matching BJ.RANK permission, checked
 * from 16 down to 1, then replaces that message and plays that rank's sound. PlaceholderAPI
 * placeholders are expanded only when that plugin is enabled, and %player% is always replaced with
 * the player's name.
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
 * Receives PlayerQuitEvent only once an instance has been registered as a listener with the Bukkit
 * plugin manager.
 */
public class QuitEvent implements Listener {
    /**
     * Holds the plugin instance whose getConfig() is queried on each quit. Nothing is cached in
     * this class, so every toggle, message template and sound name is read from the config object
     * at event time.
     */
    private Main plugin;

    /**
     * The passed Main is stored as-is and is the handler's only source of configuration.
     */
    public QuitEvent(Main pl) {
        plugin = pl;
    }

    @EventHandler
    public void quitMessage(PlayerQuitEvent event) {

        Player p = event.getPlayer();

        String JoinCondition;

        // Picks the config section prefix: "FirstJoin" when hasPlayedBefore() is false, otherwise
        // "Join". Only the general message uses this prefix; the rank section below always reads
        // under "Ranks".
        JoinCondition = !p.hasPlayedBefore() ? "FirstJoin" : "Join";

        // Silent players bypass everything. The message is blanked and neither the general branch
        // nor the rank branch runs, so no sound is played for them either.
        if (Main.silentJoin.contains(p.getUniqueId())){
            event.setQuitMessage("");
        } else {

        // General Message

        if (this.plugin.getConfig().getBoolean(JoinCondition+".Message.QuitMessageEnabled")) {
            // This check runs on every quit rather than once at startup, so whether PlaceholderAPI
            // is enabled at that moment decides which branch builds the message.
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                // Here %player% is replaced before PlaceholderAPI runs, the reverse of the order
                // used for rank messages below. For example, a template "&e%player% left" for
                // player Steve becomes "&eSteve left", and is then passed to setPlaceholders and
                // finally to Utils.chat. If the QuitMessage key resolves to null, the replace call
                // throws before any message is set.
                String placeHolders = (PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString(JoinCondition+".Message.QuitMessage")
                        .replace("%player%", p.getName())));
                event.setQuitMessage(Utils.chat(placeHolders));
            }else{
                // This is the same template without placeholder expansion, so any %...% tokens
                // other than %player% stay in the text unchanged.
                String noplaceHolders = (this.plugin.getConfig().getString(JoinCondition+".Message.QuitMessage"))
                        .replace("%player%", p.getName());
                event.setQuitMessage(Utils.chat(noplaceHolders));
            }
        }else{
            // With the general message disabled, the quit message starts as an empty string, and
            // the rank branch below may still overwrite it.
            event.setQuitMessage("");
        }

        // Rank Messages and Sounds

        if (this.plugin.getConfig().getBoolean("Ranks.QuitMessageEnabled")) {
            // Rank messages are handled after the general message and call setQuitMessage again,
            // so a matched rank replaces the general text. If no BJ.RANK permission matches, the
            // general message (or the empty string) stays.
            if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                // All sixteen messages are built before any permission is checked. Every
                // Ranks.RankN.QuitMessage key from 1 to 16 must therefore resolve to a string,
                // even for ranks nobody holds, because a null from getString makes this line throw
                // and no rank message is set. In this branch PlaceholderAPI runs first and
                // %player% is replaced afterwards.
                String rank16PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank16.QuitMessage"))).replace("%player%", p.getName());
                String rank15PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank15.QuitMessage"))).replace("%player%", p.getName());
                String rank14PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank14.QuitMessage"))).replace("%player%", p.getName());
                String rank13PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank13.QuitMessage"))).replace("%player%", p.getName());
                String rank12PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank12.QuitMessage"))).replace("%player%", p.getName());
                String rank11PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank11.QuitMessage"))).replace("%player%", p.getName());
                String rank10PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank10.QuitMessage"))).replace("%player%", p.getName());
                String rank9PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank9.QuitMessage"))).replace("%player%", p.getName());
                String rank8PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank8.QuitMessage"))).replace("%player%", p.getName());
                String rank7PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank7.QuitMessage"))).replace("%player%", p.getName());
                String rank6PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank6.QuitMessage"))).replace("%player%", p.getName());
                String rank5PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank5.QuitMessage"))).replace("%player%", p.getName());
                String rank4PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank4.QuitMessage"))).replace("%player%", p.getName());
                String rank3PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank3.QuitMessage"))).replace("%player%", p.getName());
                String rank2PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank2.QuitMessage"))).replace("%player%", p.getName());
                String rank1PlaceHolders = (PlaceholderAPI.setPlaceholders(p, this.plugin.getConfig().getString("Ranks.Rank1.QuitMessage"))).replace("%player%", p.getName());


                // Sound names also pass through PlaceholderAPI, so a placeholder can choose the
                // sound per player. The resolved text must be "none" or a name that Sounds.valueOf
                // accepts.
                String rank16Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank16.QuitSound"));
                String rank15Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank15.QuitSound"));
                String rank14Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank14.QuitSound"));
                String rank13Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank13.QuitSound"));
                String rank12Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank12.QuitSound"));
                String rank11Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank11.QuitSound"));
                String rank10Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank10.QuitSound"));
                String rank9Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank9.QuitSound"));
                String rank8Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank8.QuitSound"));
                String rank7Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank7.QuitSound"));
                String rank6Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank6.QuitSound"));
                String rank5Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank5.QuitSound"));
                String rank4Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank4.QuitSound"));
                String rank3Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank3.QuitSound"));
                String rank2Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank2.QuitSound"));
                String rank1Sound = PlaceholderAPI.setPlaceholders(p,this.plugin.getConfig().getString("Ranks.Rank1.QuitSound"));

                // Permissions are tested from RANK16 down to RANK1, and only the first match is
                // used. A player holding both BJ.RANK3 and BJ.RANK10 therefore gets the Rank10
                // message and sound. A player holding none keeps the earlier message and hears
                // nothing.
                if (p.hasPermission("BJ.RANK16")) {
                    event.setQuitMessage(Utils.chat(rank16PlaceHolders));
                    // The literal "none", compared case-sensitively with equals, turns off the
                    // sound for this rank. A null sound value would throw on this equals call.
                    if(!rank16Sound.equals("none")) {
                        // The message has already been set on the event at this point. If valueOf
                        // rejects the name, the exception ends the handler, but the rank message
                        // stays on the event.
                        Sounds.valueOf(rank16Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK15")) {
                    event.setQuitMessage(Utils.chat(rank15PlaceHolders));
                    if(!rank15Sound.equals("none")) {
                        Sounds.valueOf(rank15Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK14")) {
                    event.setQuitMessage(Utils.chat(rank14PlaceHolders));
                    if(!rank14Sound.equals("none")) {
                        Sounds.valueOf(rank14Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK13")) {
                    event.setQuitMessage(Utils.chat(rank13PlaceHolders));
                    if(!rank13Sound.equals("none")) {
                        Sounds.valueOf(rank13Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK12")) {
                    event.setQuitMessage(Utils.chat(rank12PlaceHolders));
                    if(!rank12Sound.equals("none")) {
                        Sounds.valueOf(rank12Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK11")) {
                    event.setQuitMessage(Utils.chat(rank11PlaceHolders));
                    if(!rank11Sound.equals("none")) {
                        Sounds.valueOf(rank11Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK10")) {
                    event.setQuitMessage(Utils.chat(rank10PlaceHolders));
                    if(!rank10Sound.equals("none")) {
                        Sounds.valueOf(rank10Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK9")) {
                    event.setQuitMessage(Utils.chat(rank9PlaceHolders));
                    if(!rank9Sound.equals("none")) {
                        Sounds.valueOf(rank9Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK8")) {
                    event.setQuitMessage(Utils.chat(rank8PlaceHolders));
                    if(!rank8Sound.equals("none")) {
                        Sounds.valueOf(rank8Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK7")) {
                    event.setQuitMessage(Utils.chat(rank7PlaceHolders));
                    if(!rank7Sound.equals("none")) {
                        Sounds.valueOf(rank7Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK6")) {
                    event.setQuitMessage(Utils.chat(rank6PlaceHolders));
                    if(!rank6Sound.equals("none")) {
                        Sounds.valueOf(rank6Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK5")) {
                    event.setQuitMessage(Utils.chat(rank5PlaceHolders));
                    if(!rank5Sound.equals("none")) {
                        Sounds.valueOf(rank5Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK4")) {
                    event.setQuitMessage(Utils.chat(rank4PlaceHolders));
                    if(!rank4Sound.equals("none")) {
                        Sounds.valueOf(rank4Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK3")) {
                    event.setQuitMessage(Utils.chat(rank3PlaceHolders));
                    if(!rank3Sound.equals("none")) {
                        Sounds.valueOf(rank3Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK2")) {
                    event.setQuitMessage(Utils.chat(rank2PlaceHolders));
                    if(!rank2Sound.equals("none")) {
                        Sounds.valueOf(rank2Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK1")) {
                    // RANK1 is the last check, and no fallback branch follows it. Players without
                    // any rank permission take no action in this chain.
                    event.setQuitMessage(Utils.chat(rank1PlaceHolders));
                    if(!rank1Sound.equals("none")) {
                        Sounds.valueOf(rank1Sound).play(p);
                    }
                }
            } else {
                // Without PlaceholderAPI only %player% is substituted. All sixteen keys are still
                // read up front, so each must be present for the same reason as in the
                // PlaceholderAPI branch.
                String norank16PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank16.QuitMessage").replace("%player%", p.getName());
                String norank15PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank15.QuitMessage").replace("%player%", p.getName());
                String norank14PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank14.QuitMessage").replace("%player%", p.getName());
                String norank13PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank13.QuitMessage").replace("%player%", p.getName());
                String norank12PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank12.QuitMessage").replace("%player%", p.getName());
                String norank11PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank11.QuitMessage").replace("%player%", p.getName());
                String norank10PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank10.QuitMessage").replace("%player%", p.getName());
                String norank9PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank9.QuitMessage").replace("%player%", p.getName());
                String norank8PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank8.QuitMessage").replace("%player%", p.getName());
                String norank7PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank7.QuitMessage").replace("%player%", p.getName());
                String norank6PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank6.QuitMessage").replace("%player%", p.getName());
                String norank5PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank5.QuitMessage").replace("%player%", p.getName());
                String norank4PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank4.QuitMessage").replace("%player%", p.getName());
                String norank3PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank3.QuitMessage").replace("%player%", p.getName());
                String norank2PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank2.QuitMessage").replace("%player%", p.getName());
                String norank1PlaceHolders = this.plugin.getConfig().getString("Ranks.Rank1.QuitMessage").replace("%player%", p.getName());

                // Sound names are used exactly as written in the config, so in this branch they
                // cannot vary per player.
                String rank16Sound = this.plugin.getConfig().getString("Ranks.Rank16.QuitSound");
                String rank15Sound = this.plugin.getConfig().getString("Ranks.Rank15.QuitSound");
                String rank14Sound = this.plugin.getConfig().getString("Ranks.Rank14.QuitSound");
                String rank13Sound = this.plugin.getConfig().getString("Ranks.Rank13.QuitSound");
                String rank12Sound = this.plugin.getConfig().getString("Ranks.Rank12.QuitSound");
                String rank11Sound = this.plugin.getConfig().getString("Ranks.Rank11.QuitSound");
                String rank10Sound = this.plugin.getConfig().getString("Ranks.Rank10.QuitSound");
                String rank9Sound = this.plugin.getConfig().getString("Ranks.Rank9.QuitSound");
                String rank8Sound = this.plugin.getConfig().getString("Ranks.Rank8.QuitSound");
                String rank7Sound = this.plugin.getConfig().getString("Ranks.Rank7.QuitSound");
                String rank6Sound = this.plugin.getConfig().getString("Ranks.Rank6.QuitSound");
                String rank5Sound = this.plugin.getConfig().getString("Ranks.Rank5.QuitSound");
                String rank4Sound = this.plugin.getConfig().getString("Ranks.Rank4.QuitSound");
                String rank3Sound = this.plugin.getConfig().getString("Ranks.Rank3.QuitSound");
                String rank2Sound = this.plugin.getConfig().getString("Ranks.Rank2.QuitSound");
                String rank1Sound = this.plugin.getConfig().getString("Ranks.Rank1.QuitSound");


                // The order is the same descending one as in the PlaceholderAPI branch, so the
                // highest-numbered BJ.RANK permission the player holds wins.
                if (p.hasPermission("BJ.RANK16")) {
                    event.setQuitMessage(Utils.chat(norank16PlaceHolders));
                    // A sound value of "none" skips playback, and the message chosen on the
                    // previous line is kept either way.
                    if(!rank16Sound.equals("none")) {
                        Sounds.valueOf(rank16Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK15")) {
                    event.setQuitMessage(Utils.chat(norank15PlaceHolders));
                    if(!rank15Sound.equals("none")) {
                        Sounds.valueOf(rank15Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK14")) {
                    event.setQuitMessage(Utils.chat(norank14PlaceHolders));
                    if(!rank14Sound.equals("none")) {
                        Sounds.valueOf(rank14Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK13")) {
                    event.setQuitMessage(Utils.chat(norank13PlaceHolders));
                    if(!rank13Sound.equals("none")) {
                        Sounds.valueOf(rank13Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK12")) {
                    event.setQuitMessage(Utils.chat(norank12PlaceHolders));
                    if(!rank12Sound.equals("none")) {
                        Sounds.valueOf(rank12Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK11")) {
                    event.setQuitMessage(Utils.chat(norank11PlaceHolders));
                    if(!rank11Sound.equals("none")) {
                        Sounds.valueOf(rank11Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK10")) {
                    event.setQuitMessage(Utils.chat(norank10PlaceHolders));
                    if(!rank10Sound.equals("none")) {
                        Sounds.valueOf(rank10Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK9")) {
                    event.setQuitMessage(Utils.chat(norank9PlaceHolders));
                    if(!rank9Sound.equals("none")) {
                        Sounds.valueOf(rank9Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK8")) {
                    event.setQuitMessage(Utils.chat(norank8PlaceHolders));
                    if(!rank8Sound.equals("none")) {
                        Sounds.valueOf(rank8Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK7")) {
                    event.setQuitMessage(Utils.chat(norank7PlaceHolders));
                    if(!rank7Sound.equals("none")) {
                        Sounds.valueOf(rank7Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK6")) {
                    event.setQuitMessage(Utils.chat(norank6PlaceHolders));
                    if(!rank6Sound.equals("none")) {
                        Sounds.valueOf(rank6Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK5")) {
                    event.setQuitMessage(Utils.chat(norank5PlaceHolders));
                    if(!rank5Sound.equals("none")) {
                        Sounds.valueOf(rank5Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK4")) {
                    event.setQuitMessage(Utils.chat(norank4PlaceHolders));
                    if(!rank4Sound.equals("none")) {
                        Sounds.valueOf(rank4Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK3")) {
                    event.setQuitMessage(Utils.chat(norank3PlaceHolders));
                    if(!rank3Sound.equals("none")) {
                        Sounds.valueOf(rank3Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK2")) {
                    event.setQuitMessage(Utils.chat(norank2PlaceHolders));
                    if(!rank2Sound.equals("none")) {
                        Sounds.valueOf(rank2Sound).play(p);
                    }
                } else if (p.hasPermission("BJ.RANK1")) {
                    event.setQuitMessage(Utils.chat(norank1PlaceHolders));
                    if(!rank1Sound.equals("none")) {
                        // As for every rank, a name that Sounds.valueOf rejects stops the handler
                        // with an exception after the quit message has already been set.
                        Sounds.valueOf(rank1Sound).play(p);
                    }
                }
            }
        }
    }
}
}
