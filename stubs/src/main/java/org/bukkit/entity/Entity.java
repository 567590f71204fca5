// Stand-in for the Bukkit API (not the real Bukkit): something in the world with a UUID.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    UUID getUniqueId();
}
