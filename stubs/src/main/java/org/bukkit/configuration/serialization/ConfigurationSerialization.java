// Stand-in for the Bukkit API (not the real Bukkit), written for this project: the registry of
// serializable classes. A serialized object is a map whose "==" key names the class (its alias or
// its full name); the other keys are what serialize() returned.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

public final class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";

    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    static {
        registerClass(ItemStack.class);
        registerClass(CraftMetaItem.class, "ItemMeta");
    }

    private ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        registerClass(clazz, clazz.getName());
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        ALIASES.put(alias, clazz);
    }

    /** The alias of the class or of its nearest registered superclass, else the class name. */
    public static String getAlias(Class<?> clazz) {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            for (Map.Entry<String, Class<? extends ConfigurationSerializable>> entry : ALIASES.entrySet()) {
                if (entry.getValue() == current) {
                    return entry.getKey();
                }
            }
        }
        return clazz.getName();
    }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        Class<? extends ConfigurationSerializable> clazz = ALIASES.get(alias);
        if (clazz != null) {
            return clazz;
        }
        try {
            Class<?> found = Class.forName(alias);
            return ConfigurationSerializable.class.isAssignableFrom(found)
                    ? found.asSubclass(ConfigurationSerializable.class) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Builds the object a map with the "==" key describes; IllegalArgumentException if it cannot. */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) {
            throw new IllegalArgumentException("Serialized object has no '" + SERIALIZED_TYPE_KEY + "' key: " + args);
        }
        Class<? extends ConfigurationSerializable> clazz = getClassByAlias(alias.toString());
        if (clazz == null) {
            throw new IllegalArgumentException("Unknown serialized type: " + alias);
        }
        try {
            try {
                Method method = clazz.getMethod("deserialize", Map.class);
                if (Modifier.isStatic(method.getModifiers())
                        && ConfigurationSerializable.class.isAssignableFrom(method.getReturnType())) {
                    return (ConfigurationSerializable) method.invoke(null, args);
                }
            } catch (NoSuchMethodException e) {
                // fall through to a constructor taking the map
            }
            Constructor<? extends ConfigurationSerializable> constructor = clazz.getConstructor(Map.class);
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot deserialize " + alias + ": " + e.getCause(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + alias + ": " + e, e);
        }
    }
}
