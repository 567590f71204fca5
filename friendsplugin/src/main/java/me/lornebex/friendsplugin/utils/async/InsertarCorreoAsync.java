/*
 * Saves one Correo for player key through the friend database when run; a null mail makes run do
 * nothing.
 */
package me.lornebex.friendsplugin.utils.async;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.nms.api.Correo;

public class InsertarCorreoAsync implements Runnable {
	Thread t;
	Correo correos;
	Friend plugin;
	String key;
	
	public InsertarCorreoAsync(Correo correos, Friend plugin, String key) {
		this.correos = correos;
		this.plugin = plugin;
		this.key = key;
		t = new Thread(this, "Hilo 3");
	}

	private void asyncMethodFriends() {
		if (correos != null) {
			plugin.getFriendDatabase().saveCorreo(key, correos);
		}
	}

	@Override
	public void run() {
		asyncMethodFriends();
	}
}
