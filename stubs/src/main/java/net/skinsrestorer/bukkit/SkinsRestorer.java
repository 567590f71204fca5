// Stand-in for SkinsRestorer (not the real product), written for this project's stand-in server: the plug-in
// object with the /skin <name> command.
package net.skinsrestorer.bukkit;

import net.skinsrestorer.api.SkinsRestorerAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SkinsRestorer extends JavaPlugin {
    private final SkinsRestorerAPI api = new SkinsRestorerAPI();

    public SkinsRestorerAPI getSkinsRestorerAPI() {
        return api;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("skin")) {
            return false;
        }
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can set a skin.");
            return true;
        }
        if (args.length != 1) {
            return false;
        }
        api.setSkinName(sender.getName(), args[0]);
        sender.sendMessage("Your skin has been set to " + args[0]);
        return true;
    }
}
