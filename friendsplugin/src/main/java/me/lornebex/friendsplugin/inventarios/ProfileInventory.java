/*
 * Profile menu read from the Inventory.Profile. config section, whose items can show live counts.
 * The constructor passes the configured title and a size of -1 when none is set, which
 * createInventory rejects. Because hasUpdate is true, opening calls updateInventory, which starts
 * a task that every tick sets the stack amount at the requests slot to the player's entry count in
 * plugin.agregar and at the emails slot to the result of getNumMensajes. The task cancels itself
 * once the player is offline or has another inventory open. Clicks run the configured commands
 * through checkCommandTitle.
 */
package me.lornebex.friendsplugin.inventarios;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class ProfileInventory extends GeneralInventory {

    /**
     * Static field with the same name as the inherited PATH; the value reaches the superclass
     * through the constructor.
     */
    private static final String PATH = "Inventory.Profile.";

    public ProfileInventory(
            Friend plugin,
            Player jugador
    ) {
        super(plugin, PATH, jugador, plugin.getInventory().getString("Inventory.Profile.title"), plugin.getInventory().getInt("Inventory.Profile.size", -1), true);
    }


    @Override
    protected void updateInventory() {
        String path_request = "Inventory.Profile.increment.requests.pos-item";
        String path_emails = "Inventory.Profile.increment.emails.pos-item";
        int pos_requests = plugin.getInventory().getInt(path_request, -1);
        int pos_emails = plugin.getInventory().getInt(path_emails, -1);
        // -1 marks a missing key; nothing is scheduled when both keys are missing or both slots
        // lie outside the inventory.
        if (pos_emails == -1 && pos_requests == -1) {
            return;
        }
        if (pos_emails >= inventory.getSize() && pos_requests >= inventory.getSize()) {
            return;
        }
        BukkitScheduler sh = Bukkit.getServer().getScheduler();
        // Runs with no delay and then every tick; the id is kept in taskID so destroy can cancel
        // it.
        taskID = sh.scheduleSyncRepeatingTask(plugin, () -> {
            try {
                if (pos_requests != -1) {
                    if (pos_requests < inventory.getSize()) {
                        // A player with no entry counts as zero requests.
                        List<UUID> uuids = plugin.agregar.getOrDefault(player.getUniqueId(), new ArrayList<>());
                        int tam = uuids.size();
                        // A stack can't show 0 or more than 64, so counts are clamped, e.g. 0
                        // shows 1 and 70 shows 64.
                        if (tam == 0) {
                            tam = 1;
                        } else if (tam > 64) {
                            tam = 64;
                        }
                        ItemStack item = getItem(pos_requests);
                        if (item != null) {
                            item.setAmount(tam);
                        }
                        // checkMeta is false so placeholders aren't resolved again on every tick.
                        setItem(pos_requests, item, false);
                    }
                }
                if (pos_emails != -1) {
                    if (pos_emails < inventory.getSize()) {
                        UUID uuid_player = player.getUniqueId();
                        long tam2 = Friend.getApi().getNumMensajes(uuid_player.toString());
                        int tam;
                        if (tam2 == 0) {
                            tam = 1;
                        } else if (tam2 > 64) {
                            tam = 64;
                        } else {
                            tam = (int) tam2;
                        }
                        ItemStack item = getItem(pos_emails);
                        if (item != null) {
                            item.setAmount(tam);
                        }
                        setItem(pos_emails, item, false);
                    }
                }

            } catch (Exception e) {
                // Any failure logs the exception and cancels the task, but the checks below still
                // run for that tick.
                Bukkit.getConsoleSender().sendMessage(e.toString());
                destroy();
            }
            if (!player.isOnline()) {
                destroy();
                return;
            }
            // Closing the menu or opening another one stops the updates.
            if (!player.getOpenInventory().getTopInventory().equals(inventory)) {
                destroy();
            }
        }, 0, 1);
    }

    @Override
    public void handleMenu(InventoryClickEvent e) {
        checkCommandTitle(e);
    }
}
