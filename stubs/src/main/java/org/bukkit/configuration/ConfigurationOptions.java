// Stand-in for the Bukkit API (not the real Bukkit), written for this project: options of a
// configuration (only copyDefaults).
package org.bukkit.configuration;

public class ConfigurationOptions {

    private final Configuration configuration;
    private volatile boolean copyDefaults;

    protected ConfigurationOptions(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration configuration() {
        return configuration;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public ConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
