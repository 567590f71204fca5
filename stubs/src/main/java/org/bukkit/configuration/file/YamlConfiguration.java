// Stand-in for the Bukkit API (not the real Bukkit), written for this project: a configuration in
// YAML, read and written with SnakeYAML. Sections are nested maps; a map with the "==" key is a
// serialized object (ConfigurationSerialization), turned into the object on load and back on save.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Parsing uses SnakeYAML's safe loader, and serialized objects are rebuilt only after parsing;
 * output indentation is fixed at two spaces, with no header or indent options as Bukkit has.
 */
public class YamlConfiguration extends FileConfiguration {

    private static final Logger LOGGER = Logger.getLogger(YamlConfiguration.class.getName());

    @Override
    public String saveToString() {
        Map<String, Object> data;
        synchronized (this) {
            data = toPlain(this);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setSplitLines(false);
        String dump = new Yaml(options).dump(data);
        return dump.equals("{}\n") ? "" : dump;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            // Comments in the text are dropped here; Bukkit keeps the leading comment block as the
            // header and writes it back on save.
            input = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input != null && !(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        synchronized (this) {
            map.clear();
            if (input != null) {
                try {
                    load(this, (Map<?, ?>) input);
                } catch (IllegalArgumentException e) {
                    throw new InvalidConfigurationException(e);
                }
            }
        }
    }

    private static void load(ConfigurationSection section, Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (key.replace(".", "").isEmpty()) {
                continue;
            }
            if (entry.getValue() instanceof Map<?, ?> child
                    && !child.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                load(section.createSection(key), child);
            } else {
                section.set(key, fromYaml(entry.getValue()));
            }
        }
    }

    /** Turns maps with the "==" key (innermost first) into objects; other maps stay maps. */
    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> raw) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : raw.entrySet()) {
                result.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
            }
            return result.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                    ? ConfigurationSerialization.deserializeObject(result) : result;
        }
        if (value instanceof List<?> list) {
            List<Object> result = new ArrayList<>(list.size());
            for (Object element : list) {
                result.add(fromYaml(element));
            }
            return result;
        }
        return value;
    }

    /** A section as nested plain maps, with the defaults merged in when copyDefaults is on. */
    private static Map<String, Object> toPlain(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            result.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return result;
    }

    private static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Date) {
            return value;
        }
        if (value instanceof ConfigurationSection section) {
            return toPlain(section);
        }
        if (value instanceof ConfigurationSerializable serializable) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY,
                    ConfigurationSerialization.getAlias(serializable.getClass()));
            for (Map.Entry<String, Object> entry : serializable.serialize().entrySet()) {
                result.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return result;
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put(String.valueOf(entry.getKey()), toPlain(entry.getValue()));
            }
            return result;
        }
        if (value instanceof Collection<?> collection) {
            List<Object> result = new ArrayList<>(collection.size());
            for (Object element : collection) {
                result.add(toPlain(element));
            }
            return result;
        }
        if (value instanceof Object[] array) {
            return toPlain(Arrays.asList(array));
        }
        // Any other value is written as its enum constant name or its toString() text, so it loads
        // back as a string; Bukkit hands such values to SnakeYAML, which writes them tagged with
        // their Java class.
        return value instanceof Enum<?> constant ? constant.name() : value.toString();
    }

    /** Reads a file; a missing file gives an empty configuration, an unreadable one also a log line. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (NoSuchFileException e) {
            // A file that does not exist yet is the normal first start.
        } catch (IOException | InvalidConfigurationException e) {
            LOGGER.log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            LOGGER.log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
