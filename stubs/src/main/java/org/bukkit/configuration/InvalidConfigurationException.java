// Stand-in for the Bukkit API (not the real Bukkit), written for this project: thrown when a
// configuration text cannot be read.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
