// Stand-in for the Bukkit API (not the real Bukkit): anything that can send commands and receive messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String node);

    boolean isOp();
}
