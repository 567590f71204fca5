/*
 * Runnable that writes one friend row per entry of friends for the player key2, calling
 * insertFriend in list order; an empty list writes nothing.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.util.List;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

public class InsertarFriendAsync implements Runnable {
    Thread t;
    List<String> friends;
    FriendsPluginAbs plugin;
    /**
     * UUID of the player who owns the list; each entry of friends is paired with it in
     * insertFriend.
     */
    String key2;
    FriendDatabase friendDatabase;

    public InsertarFriendAsync(List<String> friends, FriendDatabase friendDatabase, FriendsPluginAbs plugin, String key2){
        this.friends = friends;
        this.plugin = plugin;
        this.key2 = key2;
        this.friendDatabase = friendDatabase;
        this.t = new Thread(this, "Hilo 3");
    }

    private void asyncMethodFriends() {
        for (String f : friends) {
            friendDatabase.insertFriend(key2, f);
        }

    }

    @Override
    public void run() {
        asyncMethodFriends();
    }
}
