/*
 * Runnable that copies every player under the YAML data section into MySQL through insertInicial.
 * It is the first step of both merges in FriendsPluginApi, which passes "data" and "data." as the
 * two paths.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class InsertarInicialAsync implements Runnable{
    Thread t;
    FriendsPluginAbs plugin;
    String PATH_NO_P;
    String PATH;
    FriendDatabase friendDatabase;

    public InsertarInicialAsync(FriendsPluginAbs p, FriendDatabase friendDatabase, String pt, String pa){
        this.plugin = p;
        this.PATH_NO_P = pt;
        this.PATH = pa;
        this.friendDatabase = friendDatabase;
        this.t = new Thread(this, "Hilo 1");
    }


    private void asyncMethod() {

        final FileConfiguration amigos = plugin.getAmigos();

        // An absent data section means there is nothing to copy.
        ConfigurationSection le_fe = amigos.getConfigurationSection(PATH_NO_P);

        if (le_fe == null) {
            return;
        }

        // parallelStream runs the per-player inserts on several threads at once and in no fixed
        // order. A player is skipped unless both Nombre and Estado are set. Only the first
        // character of Estado is stored, so an empty Estado string makes charAt throw.
        le_fe.getKeys(false).parallelStream().forEach(key -> {
            String nombre = amigos.getString(PATH + key + ".Nombre");
            // Unlike isActivado in FriendsPluginApi, a missing flag is copied as false here.
            boolean activador = amigos.getBoolean(PATH + key + ".Activador", false);
            String estado = amigos.getString(PATH  + key + ".Estado");
            if (nombre != null && estado != null) {
                friendDatabase.insertInicial(key, estado.charAt(0), nombre, activador);
            }
        });
    }

    @Override
    public void run() {
        asyncMethod();
    }
}
