/*
 * Contract for showing a title and subtitle to a player, with fade-in, stay and fade-out times as
 * ints.
 */
package me.lornebex.friendsplugin.utils.general_classes.interfaces;

import org.bukkit.entity.Player;

public interface Title {
    public void send(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

}
