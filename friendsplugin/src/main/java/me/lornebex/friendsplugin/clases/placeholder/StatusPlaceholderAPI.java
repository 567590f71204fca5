/*
 * Supplies the status placeholder to PlaceholderAPI, with registration gated in
 * Friend.setupPlaceHolder; the text itself comes from ExternalFunc.getMessageEstado.
 */
package me.lornebex.friendsplugin.clases.placeholder;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion: %friendplugin_status% gives the player's status text.
 */
public class StatusPlaceholderAPI extends PlaceholderExpansion {

    private final Friend plugin;

    public StatusPlaceholderAPI(Friend plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return ExternalFunc.IDENTIFIER_PLACEHOLDER;
    }

    @Override
    public @NotNull String getAuthor() {
        // Throws if the plugin descriptor lists no author, like Friend's Author field.
        return plugin.getDescription().getAuthors().get(0);
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // The parameter match ignores case, so "STATUS" also resolves; a null player or any other
        // parameter returns null, which PlaceholderAPI treats as unhandled.
        if (player == null || !params.equalsIgnoreCase("status")) return null;
        return ExternalFunc.getMessageEstado(plugin, player);
    }
}
