/*
 * Builds and runs a chest menu for one player from a config section whose key prefix is PATH.
 * createInventory checks the title and size, resolves colour codes and placeholders in the title,
 * creates the Bukkit inventory with this object as holder, copies the configured items into it and
 * opens it. If hasUpdate is set, opening also calls the subclass's updateInventory. Subclasses
 * handle clicks in handleMenu and can call checkCommandTitle to run the commands listed under PATH
 * + "clickable". taskID holds a scheduler task id that destroy cancels.
 */
package me.lornebex.friendsplugin.inventarios;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public abstract class GeneralInventory implements InventoryHolder {

    protected final int size;
    String title;
    protected Inventory inventory = null;
    /**
     * -1 means no task has been scheduled, and destroy then does nothing.
     */
    protected int taskID = -1;
    protected final Friend plugin;
    protected final Player player;
    private final boolean hasUpdate;
    /**
     * Becomes true in createInventory when the PlaceholderAPI plugin is loaded and is never reset;
     * it picks the placeholder resolver used for the title, item meta and click commands, so
     * before createInventory runs ExternalFunc is used.
     */
    protected boolean isPlaceHolder;

    /**
     * Key prefix ending in a dot, joined directly with "items" or "clickable".
     */
    protected final String PATH;

    public GeneralInventory(Friend plugin, String path, Player player, String title, int size, boolean hasUpdate) {
        this.title = title;
        this.size = size;
        this.plugin = plugin;
        this.player = player;
        this.hasUpdate = hasUpdate;
        this.PATH = path;
        this.isPlaceHolder = false;
    }

    public abstract void handleMenu(InventoryClickEvent e);

    /**
     * Returns false when there is no title or the clicked view's colourless title differs from
     * this menu's, and true otherwise, whether or not a command ran. Each clickable entry is
     * "slot/click/command", so "3/R/friends requests" runs "friends requests" as the clicker on a
     * right click of slot 3. Any click letter other than R, in any case, means left click. Entries
     * that don't split into exactly three parts, or whose slot isn't a number, are skipped, so a
     * command can't contain a slash.
     */
    boolean checkCommandTitle(InventoryClickEvent e) {
        if (title == null) {
            return false;
        }
        String nombre = ChatColor.translateAlternateColorCodes('&', this.title);
        String nombreM = ChatColor.stripColor(nombre);
        if (!ChatColor.stripColor(e.getView().getTitle()).equals(nombreM)) {
            return false;
        }
        List<String> numsSlot = plugin.getInventory().getStringList(PATH + "clickable");
        if (numsSlot.size() != 0) {
            // This local hides the field and is the player who clicked.
            Player player = (Player) e.getWhoClicked();
            numsSlot.forEach(line -> {
                String[] split = line.split("/");
                if (split.length == 3) {
                    Integer pos = isNumeric(split[0]);
                    if (pos != null) {
                        if (e.getSlot() == pos) {
                            String click = split[1];
                            String command = split[2];
                            if (isPlaceHolder) {
                                command = PlaceholderAPI.setPlaceholders(player, command);
                            } else {
                                command = ExternalFunc.placeHolderStatus(plugin, player, command);
                            }
                            if (click.equalsIgnoreCase("R")) {
                                if (e.getClick().isRightClick()) {
                                    player.performCommand(command);
                                }
                            } else {
                                if (e.getClick().isLeftClick()) {
                                    player.performCommand(command);
                                }
                            }
                        }
                    }
                }
            });
        }
        return true;
    }

    /**
     * True only when every slot holds a non-air item; false if the inventory hasn't been created.
     */
    public boolean isInventoryFull() {
        if (inventory == null) {
            return false;
        }
        for (ItemStack i : inventory) {
            if (i == null || i.getType() == Material.AIR) {
                return false;
            }
        }
        return true;
    }

    /**
     * On a missing title or a bad size it logs to the console, sends the optional
     * Inventory.message-error text to the player and returns without creating or opening anything.
     */
    public void createInventory() {
        if (this.title == null) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: title not found");
            String msg = plugin.getConfig().getString("Inventory.message-error");
            if (msg != null) {
                msg = ChatColor.translateAlternateColorCodes('&', msg);
                player.sendMessage(msg);
            }
            return;
        }
        // Size must be a multiple of 9 from 9 to 54. For example 45 passes, while 0 and 50 fail,
        // and so does the config default of -1.
        if (this.size < 9 || this.size > 54 || this.size % 9 != 0) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: size not found");
            String msg = plugin.getConfig().getString("Inventory.message-error");
            if (msg != null) {
                msg = ChatColor.translateAlternateColorCodes('&', msg);
                player.sendMessage(msg);
            }
            return;
        }
        // Colour codes are translated before placeholders are filled, so & codes inside
        // placeholder values stay as plain text in the title.
        this.title = ChatColor.translateAlternateColorCodes('&', title);
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            isPlaceHolder = true;
        }
        if (isPlaceHolder) {
            this.title = PlaceholderAPI.setPlaceholders(player, this.title);
        } else {
            this.title = ExternalFunc.placeHolderStatus(plugin, player, this.title);
        }
        // Passing this as holder makes the created inventory's getHolder return this object.
        this.inventory = Bukkit.createInventory(this, size, this.title);
        // Items are placed before the menu opens, and openInventory then starts any updates.
        fillInventory();
        openInventory();
    }

    protected void fillInventory() {
        // The items value may be a list of stacks or a single stack, which is wrapped as a
        // one-item list.
        Object object = plugin.getInventory().get(PATH + "items", null);
        if (object == null) {
            return;
        }
        List<ItemStack> itemsStacks;
        if (object instanceof List)
            itemsStacks = (List<ItemStack>) object;
        else
            itemsStacks = Collections.singletonList((ItemStack) object);
        // List index equals slot; extra entries beyond the inventory size are dropped and null
        // entries leave the slot empty.
        for (int i = 0; i < itemsStacks.size() && i < inventory.getSize(); i++) {
            ItemStack aux = itemsStacks.get(i);
            if (aux != null) {
                // Works on a copy so placeholder resolution doesn't alter the stack held by the
                // config.
                ItemStack itemsStack = new ItemStack(aux);
                ItemMeta meta = itemsStack.getItemMeta();
                itemsStack.setItemMeta(checkItemMeta(meta));
                inventory.setItem(i, itemsStack);
            }
        }
    }

    protected abstract void updateInventory();

    /**
     * taskID isn't reset afterwards, so a second call cancels the same id again.
     */
    public void destroy() {
        if (taskID == -1) {
            return;
        }
        Bukkit.getScheduler().cancelTask(taskID);
    }

    private void openInventory() {
        if (inventory == null) {
            return;
        }
        player.openInventory(inventory);
        if (this.hasUpdate) {
            updateInventory();
        }
    }

    /**
     * Positions outside the inventory, or calls before it exists, are ignored; a null or air item
     * clears the slot. With checkMeta the given stack's own meta is rewritten in place, not a
     * copy.
     */
    public void setItem(int pos, ItemStack item, boolean checkMeta) {
        if (inventory == null) {
            return;
        }
        if (pos < 0) {
            return;
        }
        int length = inventory.getSize();
        if (pos >= length) {
            return;
        }
        if (item == null || item.getType() == Material.AIR) {
            inventory.setItem(pos, null);
            return;
        }
        if (checkMeta) {
            ItemMeta meta = item.getItemMeta();
            checkItemMeta(meta);
            item.setItemMeta(meta);
        }
        inventory.setItem(pos, item);
    }

    public ItemStack getItem(int pos) {
        if (inventory == null) {
            return null;
        }
        if (pos < 0) {
            return null;
        }
        int length = inventory.getSize();
        if (pos >= length) {
            return null;
        }
        return inventory.getItem(pos);
    }

    /**
     * Placeholders are filled before & codes are translated, the reverse of the title, so colour
     * codes in placeholder values take effect here. The meta is changed in place and returned;
     * null is returned unchanged.
     */
    ItemMeta checkItemMeta(ItemMeta meta) {
        //set displayname
        if (meta != null) {
            if (meta.hasDisplayName()) {
                String name = meta.getDisplayName();
                if (isPlaceHolder) {
                    name = PlaceholderAPI.setPlaceholders(player, name);
                } else {
                    name = ExternalFunc.placeHolderStatus(plugin, player, name);
                }
                name = ChatColor.translateAlternateColorCodes('&', name);
                meta.setDisplayName(name);
            }
            List<String> lore = meta.getLore();
            if (lore != null) {
                if (isPlaceHolder) {
                    lore = PlaceholderAPI.setPlaceholders(player, lore);
                } else {
                    lore = ExternalFunc.placeHolderStatus(plugin, player, lore);
                }
                for (int i = 0; i < lore.size(); i++) {
                    String m = lore.get(i);
                    m = ChatColor.translateAlternateColorCodes('&', m);
                    lore.set(i, m);
                }
                meta.setLore(lore);
            }
        }
        return meta;
    }

    /**
     * Returns the parsed value or null, so "7" gives 7 while "x" and null give null.
     */
    public static Integer isNumeric(final String i) {
        try {
            return Integer.parseInt(i);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns null until createInventory has created the inventory.
     */
    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
