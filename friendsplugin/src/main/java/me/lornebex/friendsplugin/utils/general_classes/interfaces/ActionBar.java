/*
 * Contract for sending a text message to one player's action bar.
 */
package me.lornebex.friendsplugin.utils.general_classes.interfaces;

import org.bukkit.entity.Player;

public interface ActionBar {
    public void send(Player player, String message);
}
