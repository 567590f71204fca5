/*
 * For player key2, makes one insertFriend call per name in the list, in list order; an empty list
 * makes no calls and duplicates are passed as given.
 */
package me.lornebex.friendsplugin.utils.async;

import java.util.List;

import me.lornebex.friendsplugin.Friend;

public class InsertarFriendAsync implements Runnable {
	Thread t;
	List<String> friends;
	Friend plugin;
	String key2;

	public InsertarFriendAsync(List<String> friends, Friend plugin, String key2) {
		this.friends = friends;
		this.plugin = plugin;
		this.key2 = key2;
		t = new Thread(this, "Hilo 3");
	}

	private void asyncMethodFriends() {
		for (String f : friends) {
			plugin.getFriendDatabase().insertFriend(key2, f);
		}
	}

	@Override
	public void run() {
		asyncMethodFriends();
	}
}
