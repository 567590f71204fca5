// Stand-in for the Bukkit API (not the real Bukkit): an online player.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    String getDisplayName();

    /** Runs a command line (no leading slash) as this player, without a preprocess event. */
    boolean performCommand(String command);

    /** Says a chat line, or runs it as a command when it starts with '/'. */
    void chat(String message);

    boolean isSneaking();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("not implemented by this player");
        }
    }
}
