// Stand-in for Bukkit's Command: a command that a plug-in's plugin.yml declares. Nothing of it is called.
package org.bukkit.command;

public class Command {
}
