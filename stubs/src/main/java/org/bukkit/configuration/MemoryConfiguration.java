// Stand-in for the Bukkit API (not the real Bukkit), written for this project: a configuration
// held in memory, with defaults and options.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {

    protected volatile Configuration defaults;
    protected ConfigurationOptions options;

    public MemoryConfiguration() {
    }

    public MemoryConfiguration(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    @Override
    public synchronized ConfigurationOptions options() {
        if (options == null) {
            options = new ConfigurationOptions(this);
        }
        return options;
    }
}
