// Stand-in for Bukkit's PluginManager: which plug-ins are enabled, and the listeners that events are passed to.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Set<String> enabled = new HashSet<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();
    private final PrintStream out;

    public PluginManager(PrintStream out) {
        this.out = out;
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void setEnabled(String name, boolean on) {
        if (on) {
            enabled.add(name);
        } else {
            enabled.remove(name);
        }
    }

    /**
     * Unlike Bukkit, which refuses listeners from a plug-in that is not enabled, this stub stores
     * any listener. Handlers then run in registration order, with no priorities.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    /** Calls each registered @EventHandler method that takes this event; one that throws is reported and skipped. */
    public void callEvent(Object event) {
        for (Map.Entry<Listener, JavaPlugin> entry : listeners.entrySet()) {
            for (Method method : entry.getKey().getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (InvocationTargetException e) {
                        out.println("Could not pass " + event.getClass().getSimpleName() + " to "
                                + entry.getValue().getName() + ": " + e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
