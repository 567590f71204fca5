// Stand-in for the Bukkit API (not the real Bukkit): the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml with SnakeYAML into plain strings, lists and maps; name, version and main are
 * required.
 */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final List<String> softDepend = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream in) {
        this(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Reader reader) {
        Object loaded = new Yaml().load(reader);
        if (!(loaded instanceof Map)) {
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<String, Object> map = (Map<String, Object>) loaded;
        name = required(map, "name");
        version = required(map, "version");
        main = required(map, "main");
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        addAll(authors, map.get("authors"));
        addAll(softDepend, map.get("softdepend"));
        if (map.get("commands") instanceof Map) {
            ((Map<Object, Object>) map.get("commands")).forEach((k, v) -> commands.put(k.toString(),
                    v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        }
        if (map.get("permissions") instanceof Map) {
            ((Map<Object, Object>) map.get("permissions")).forEach((k, v) -> {
                Object def = v instanceof Map ? ((Map<String, Object>) v).get("default") : null;
                permissionDefaults.put(k.toString(), parseDefault(def));
            });
        }
    }

    private static String required(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value == null) {
            // A missing key throws IllegalArgumentException here, where Bukkit throws its checked
            // InvalidDescriptionException; the name is also kept as written, without Bukkit's
            // character check.
            throw new IllegalArgumentException("plugin.yml has no " + key);
        }
        return value.toString();
    }

    private static void addAll(List<String> into, Object value) {
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                into.add(String.valueOf(o));
            }
        } else if (value != null) {
            into.add(value.toString());
        }
    }

    /** "true", "false", "op" or "not op"; absent means "op". */
    private static String parseDefault(Object def) {
        if (def == null) {
            return "op";
        }
        String s = def.toString().toLowerCase(Locale.ROOT).trim();
        // Bukkit maps defaults to PermissionDefault and accepts more spellings, such as "isop" or
        // "admin"; here defaults stay strings and every other spelling throws.
        switch (s) {
            case "true": case "false": case "op":
                return s;
            case "not op": case "notop": case "!op": case "not_op": case "non-op": case "!operator":
                return "not op";
            default:
                throw new IllegalArgumentException("unknown permission default: " + def);
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        return Collections.unmodifiableList(authors);
    }

    public List<String> getSoftDepend() {
        return Collections.unmodifiableList(softDepend);
    }

    /** Command name to its settings (usage, ...). */
    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }

    /** The declared default of a permission node ("true", "false", "op", "not op"), or null when undeclared. */
    public String getPermissionDefault(String node) {
        return permissionDefaults.get(node);
    }
}
