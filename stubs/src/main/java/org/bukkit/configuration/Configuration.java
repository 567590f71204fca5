// Stand-in for the Bukkit API (not the real Bukkit), written for this project: a root
// configuration section with an optional defaults configuration.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {

    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
