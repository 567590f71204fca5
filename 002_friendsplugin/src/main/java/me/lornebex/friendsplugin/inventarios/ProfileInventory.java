package me.lornebex.friendsplugin.inventarios;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.database.BaseUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

public class ProfileInventory extends GeneralInventory{

    /**
     * Hides the inherited PATH field; the base class still receives this same value through the
     * constructor.
     */
    private static final String PATH = "Inventory.Profile.";

    public ProfileInventory(Friend plugin, Player player) {
        super(plugin,PATH, player, plugin.getInventory().getString(PATH + "title"), plugin.getInventory().getInt(PATH + "size", -1), true);
    }

    @Override
    protected void updateInventory() {

        String path_request = "Inventory.Profile.increment.requests.pos-item";
        String path_emails = "Inventory.Profile.increment.emails.pos-item";

        int pos_requests = plugin.getInventory().getInt(path_request,-1);
        int pos_emails = plugin.getInventory().getInt(path_emails,-1);

        if(pos_emails == -1 && pos_requests == -1){
            return;
        }

        // The task is skipped only if both positions are unusable; a single valid position still
        // schedules it.
        if(pos_emails >= inventory.getSize() && pos_requests >= inventory.getSize()){
            return;
        }

        BukkitScheduler sh = Bukkit.getServer().getScheduler();
        taskID = sh.scheduleSyncRepeatingTask(plugin, () -> {

            try {

                if (pos_requests != -1) {
                    if (pos_requests < inventory.getSize()) {
                        List<UUID> uuids = plugin.agregar.getOrDefault(player.getUniqueId(), new ArrayList<>());
                        // The stack amount shows the count, clamped to 1..64: no requests shows 1,
                        // and 70 shows 64.
                        int tam = uuids.size();
                        if (tam == 0) {
                            tam = 1;
                        } else if (tam > 64) {
                            tam = 64;
                        }

                        ItemStack item = getItem(pos_requests);
                        if(item != null) {
                            item.setAmount(tam);
                        }

                        // False keeps the already processed meta from being rewritten on every
                        // tick.
                        setItem(pos_requests, item, false);
                    }
                }

                if (pos_emails != -1) {
                    if (pos_emails < inventory.getSize()) {
                        UUID uuid_player = player.getUniqueId();
                        long tam2 = BaseUtil.getNumMensajes(plugin, uuid_player.toString());

                        int tam;
                        if (tam2 == 0) {
                            tam = 1;
                        } else if (tam2 > 64) {
                            tam = 64;
                        }else{
                            tam = (int) tam2;
                        }

                        ItemStack item = getItem(pos_emails);
                        if(item != null) {
                            item.setAmount(tam);
                        }

                        setItem(pos_emails, item,false);
                    }
                }
            }catch (Exception e){
                Bukkit.getConsoleSender().sendMessage(e.toString());
                destroy();
            }

            if(!player.isOnline() || !player.getOpenInventory().getTopInventory().equals(inventory)){
                destroy();
            }

        }, 0L, 1L);

    }

    @Override
    public void handleMenu(InventoryClickEvent event) {
        // The profile has no paging or entries, so clicks only run the configured clickable
        // commands.
        checkCommandTitle(event);
    }
}
