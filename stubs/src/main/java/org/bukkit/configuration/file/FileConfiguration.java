// Stand-in for Bukkit's FileConfiguration: a YAML file read through SnakeYAML, with a plug-in's own config.yml as defaults.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Object values;
    private final Object defaults;

    public FileConfiguration(Object values, Object defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /** The value at a dotted path in the file, else in the defaults, else null. */
    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Object node, String path) {
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
