package me.lornebex.friendsplugin.utils.general_classes;

import me.lornebex.friendsplugin.utils.general_classes.interfaces.Title;

import org.bukkit.entity.Player;

/**
 * Sends titles through the server's own title call (1.11 and later).
 */
public class Initializer {
    private final Title title = Player::sendTitle;

    public void sendTitleSubtitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.title.send(player, title, subtitle, fadeIn, stay, fadeOut);
    }
}
