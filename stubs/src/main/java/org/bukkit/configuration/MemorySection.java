// Stand-in for the Bukkit API (not the real Bukkit), written for this project: a configuration
// section kept in a map. Paths are split on '.', and an empty segment addresses the same section
// ("A.B..c" is "A.B.c", get("") is the section itself). Only the single-argument getters and
// contains() fall back to the root's defaults. Every map access is synchronized on the root, so
// set()/save() from parallel threads do not corrupt the tree.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Paths are always split on '.'; Bukkit instead uses the separator set in the root's options,
 * which is '.' unless changed.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String path;
    private final String name;

    protected MemorySection() {
        if (!(this instanceof Configuration)) {
            throw new IllegalStateException("Only a Configuration can be a root section");
        }
        this.root = (Configuration) this;
        this.path = "";
        this.name = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        this.root = parent.root;
        this.name = name;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    /** The non-empty segments of a path. */
    private static List<String> keys(String path) {
        Objects.requireNonNull(path, "Path cannot be null");
        List<String> keys = new ArrayList<>();
        for (String key : path.split("\\.")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static boolean isScalar(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character;
    }

    /** The value this file holds at the path (no defaults); this section for an empty path. */
    private Object find(String path) {
        List<String> keys = keys(path);
        synchronized (root) {
            Object current = this;
            for (String key : keys) {
                if (!(current instanceof MemorySection section)) {
                    return null;
                }
                current = section.map.get(key);
            }
            return current;
        }
    }

    /** The value the root's defaults hold at this section's path plus the given path. */
    private Object findDefault(String path) {
        Configuration defaults = root.getDefaults();
        if (defaults == null) {
            return null;
        }
        String relative = String.join(".", keys(path));
        String full = this.path.isEmpty() ? relative
                : relative.isEmpty() ? this.path : this.path + "." + relative;
        return full.isEmpty() ? defaults : defaults.get(full);
    }

    /** The section holding the last key of the path; created on the way when create is true. */
    private MemorySection holder(List<String> keys, boolean create) {
        MemorySection section = this;
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object child = section.map.get(key);
            if (!(child instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                child = new MemorySection(section, key);
                section.map.put(key, child);
            }
            section = (MemorySection) child;
        }
        return section;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        synchronized (root) {
            if (root.options().copyDefaults() && findDefault("") instanceof ConfigurationSection defaults
                    && defaults != this) {
                keys.addAll(defaults.getKeys(deep));
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                keys.add(entry.getKey());
                if (deep && entry.getValue() instanceof MemorySection child) {
                    for (String key : child.getKeys(true)) {
                        keys.add(entry.getKey() + "." + key);
                    }
                }
            }
        }
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        synchronized (root) {
            if (root.options().copyDefaults() && findDefault("") instanceof ConfigurationSection defaults
                    && defaults != this) {
                values.putAll(defaults.getValues(deep));
            }
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                values.put(entry.getKey(), entry.getValue());
                if (deep && entry.getValue() instanceof MemorySection child) {
                    for (Map.Entry<String, Object> sub : child.getValues(true).entrySet()) {
                        values.put(entry.getKey() + "." + sub.getKey(), sub.getValue());
                    }
                }
            }
        }
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        // Only this configuration's own values count here, whatever copyDefaults says; Bukkit's
        // isSet answers as contains() does, so it also counts defaults, when copyDefaults is on.
        return find(path) != null;
    }

    @Override
    public String getCurrentPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Configuration getRoot() {
        return root;
    }

    @Override
    public Object get(String path) {
        Object value = find(path);
        return value != null ? value : findDefault(path);
    }

    @Override
    public Object get(String path, Object def) {
        Object value = find(path);
        return value != null ? value : def;
    }

    @Override
    public void set(String path, Object value) {
        List<String> keys = keys(path);
        if (keys.isEmpty()) {
            throw new IllegalArgumentException("Cannot set a value at an empty path");
        }
        String last = keys.get(keys.size() - 1);
        synchronized (root) {
            MemorySection section = holder(keys, value != null);
            if (section == null) {
                return;
            }
            if (value == null) {
                section.map.remove(last);
            } else if (value instanceof ConfigurationSection || value instanceof Map) {
                Map<?, ?> values = value instanceof ConfigurationSection other ? other.getValues(false) : (Map<?, ?>) value;
                MemorySection child = new MemorySection(section, last);
                section.map.put(last, child);
                for (Map.Entry<?, ?> entry : values.entrySet()) {
                    child.set(String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                section.map.put(last, value);
            }
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        List<String> keys = keys(path);
        if (keys.isEmpty()) {
            throw new IllegalArgumentException("Cannot create a section at an empty path");
        }
        String last = keys.get(keys.size() - 1);
        synchronized (root) {
            MemorySection section = holder(keys, true);
            MemorySection child = new MemorySection(section, last);
            section.map.put(last, child);
            return child;
        }
    }

    @Override
    public String getString(String path) {
        Object def = findDefault(path);
        return getString(path, isScalar(def) ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = find(path);
        // Only strings, numbers, booleans and characters come back as text, and the one-argument
        // form likewise takes only a scalar default; Bukkit returns toString() of any non-null
        // value or default, such as a list or a section.
        return isScalar(value) ? value.toString() : def;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, findDefault(path) instanceof Number def ? def.intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        return find(path) instanceof Number value ? value.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, findDefault(path) instanceof Boolean def && def);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return find(path) instanceof Boolean value ? value : def;
    }

    @Override
    public long getLong(String path) {
        return getLong(path, findDefault(path) instanceof Number def ? def.longValue() : 0L);
    }

    @Override
    public long getLong(String path, long def) {
        return find(path) instanceof Number value ? value.longValue() : def;
    }

    @Override
    public List<?> getList(String path) {
        return getList(path, findDefault(path) instanceof List<?> def ? def : null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        return find(path) instanceof List<?> value ? value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            synchronized (root) {
                for (Object element : list) {
                    if (isScalar(element)) {
                        result.add(element.toString());
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ItemStack getItemStack(String path) {
        return getItemStack(path, findDefault(path) instanceof ItemStack def ? def : null);
    }

    @Override
    public ItemStack getItemStack(String path, ItemStack def) {
        return find(path) instanceof ItemStack value ? value : def;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = find(path);
        if (value == null) {
            value = findDefault(path);
        }
        // A section that exists only in the defaults is returned as the defaults' own section;
        // Bukkit instead creates an empty section at this path and returns it.
        return value instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "']";
    }
}
