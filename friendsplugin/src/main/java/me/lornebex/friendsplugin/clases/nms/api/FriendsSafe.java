/*
 * Static entry points that forward to the most recently constructed FriendsPluginApi through its
 * instance field, doing nothing while none exists. They give outside code access to the protected
 * initialize and merge methods. destroyConnection also does nothing under YML, where no
 * FriendDatabase is created, and it prints the stack trace of an SQLException instead of passing
 * it on.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.sql.SQLException;

import org.bukkit.entity.Player;

public class FriendsSafe {
    public static void destroyConnection() {
        if (FriendsPluginApi.instance == null) {
            return;
        }

        if (FriendsPluginApi.instance.getFriendDatabase() == null) {
            return;
        }

        try {
            FriendsPluginApi.instance.getFriendDatabase().destroyConnection();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    public static void mergeAmigosYMLToMysql(Player player) {
        if (FriendsPluginApi.instance == null) {
            return;
        }
        FriendsPluginApi.instance.mergeAmigosYMLToMysql(player);
    }

    public static void mergeCorreosYMLToMysql(Player player) {
        if (FriendsPluginApi.instance == null) {
            return;
        }
        FriendsPluginApi.instance.mergeCorreosYMLToMysql(player);
    }

    public static void initialize(final String uuid, final String name) {
        if (FriendsPluginApi.instance == null) {
            return;
        }
        FriendsPluginApi.instance.initialize(uuid, name);
    }
}
