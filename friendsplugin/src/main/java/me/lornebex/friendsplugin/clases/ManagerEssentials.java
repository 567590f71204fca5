/*
 * Optional link to the Essentials plugin. The constructor checks whether its class exists and only
 * then looks up the plugin instance, so isIgnored returns false without Essentials instead of
 * failing. isIgnored asks Essentials whether the user for the first UUID ignores the user for the
 * second.
 */
package me.lornebex.friendsplugin.clases;

import com.earth2me.essentials.Essentials;

import java.util.UUID;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.plugin.Plugin;

public class ManagerEssentials {

    Friend plugin;
    boolean findClass = false;
    Plugin essentials = null;

    public ManagerEssentials(Friend plugin) {
        try {
            // Throws ClassNotFoundException when Essentials is absent; the empty catch leaves
            // findClass false.
            Class.forName("com.earth2me.essentials.Essentials");
            findClass = true;
            registerEssentials();
        } catch (ClassNotFoundException e) {

        }

        this.plugin = plugin;
    }

    public void registerEssentials() {
        if (!findClass) return;

        essentials = Essentials.getProvidingPlugin(Essentials.class);
    }

    public boolean isIgnored(UUID uuid_a_enviar, UUID uuid_player) {

        if (!findClass) return false;

        if (essentials == null) return false;

        return ((Essentials) (Object) essentials).getUser(uuid_a_enviar).isIgnoredPlayer(((Essentials) (Object)
                essentials).getUser(uuid_player));

    }


}
