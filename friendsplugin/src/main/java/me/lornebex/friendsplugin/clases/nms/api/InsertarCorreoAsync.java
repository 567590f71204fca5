/*
 * Runnable that stores one Correo in the MySQL database under the receiver UUID given as key,
 * doing nothing when the Correo is null. The work happens in run, so it executes on whatever
 * thread or executor runs this object.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

public class InsertarCorreoAsync implements Runnable{
    Thread t;
    Correo correos;
    FriendsPluginAbs plugin;
    /**
     * Receiver UUID, passed as the first argument of saveCorreo.
     */
    String key;
    FriendDatabase friendDatabase;

    public InsertarCorreoAsync(Correo correos, FriendsPluginAbs plugin, FriendDatabase friendDatabase, String key){
        this.correos = correos;
        this.plugin = plugin;
        this.friendDatabase = friendDatabase;
        this.key = key;
        this.t = new Thread(this, "Hilo 3");
    }

    private void asyncMethodFriends() {

        if (correos != null) {
            friendDatabase.saveCorreo(key, correos);
        }

    }


    @Override
    public void run() {
        asyncMethodFriends();
    }

}
