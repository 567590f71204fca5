package me.lornebex.friendsplugin.inventarios;

import java.util.Collections;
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

    protected int taskID = -1;

    protected final Friend plugin;

    protected final Player player;

    private final boolean hasUpdate;

    /**
     * Indica si PlaceholderAPI está disponible en el servidor
     */
    protected boolean isPlaceHolder;

    /**
     * El PATH en el archivo de inventarios que contiene todos los datos del inventario
     */
    protected final String PATH;

    public GeneralInventory(Friend plugin, String path, Player player,String title, int size,boolean hasUpdate) {
        this.title = title;
        this.size = size;
        this.plugin = plugin;
        this.player = player;
        this.hasUpdate = hasUpdate;
        PATH = path;
        isPlaceHolder = false;
    }

    /**
     * Maneja los click al inventario
     *
     * @param event El objeto necesario para saber que item le di click y quien fue el que dio click
     */
    public abstract void handleMenu(InventoryClickEvent event);

    /**
     * Verifica si el titulo del inventario es el mismo y ejecuta los comandos de los slots clickeables
     *
     * @param event El objeto necesario para saber que item le di click y quien fue el que dio click
     * @return True si el titulo es el mismo, False de lo contrio
     */
    boolean checkCommandTitle(InventoryClickEvent event){

        if(title == null){
            return false;
        }

        String nombre = ChatColor.translateAlternateColorCodes('&',title);
        String nombreM = ChatColor.stripColor(nombre);

        // Colour codes are stripped from both sides. The stored title has already had colour codes
        // and placeholders applied in createInventory.
        if(!ChatColor.stripColor(event.getView().getTitle()).equals(nombreM)){
            return false;
        }

        // Each entry has the form slot/click/command, e.g. "13/R/friends list". "R" (any case)
        // means right click; any other value means left click.
        List<String> numsSlot = plugin.getInventory().getStringList(PATH + "clickable");

        // A matching title returns true even when there are no clickable entries, so subclasses
        // still handle the click.
        if(numsSlot.size() == 0){
            return true;
        }

        Player player = (Player) event.getWhoClicked();

        numsSlot.forEach(line -> {
            String[] split = line.split("/");
            // Entries without exactly three parts, or with a non-numeric slot, are skipped.
            if(split.length != 3){
                return;
            }

            Integer pos = isNumeric(split[0]);

            if(pos == null){
                return;
            }

            if(event.getSlot() == pos){
                String click = split[1];

                String command = split[2];

                if(isPlaceHolder){
                    command = PlaceholderAPI.setPlaceholders(player,command);
                }else{
                    command = ExternalFunc.placeHolderStatus(plugin, player, command);
                }

                if(click.equalsIgnoreCase("R")){
                    if(event.getClick().isRightClick()){
                        player.performCommand(command);
                    }
                }else{
                    if(event.getClick().isLeftClick()){
                        player.performCommand(command);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Revisa si el inventario está lleno, si está lleno se mostrará más items al darle click al botón next.
     *
     * @return true si el inventario está lleno, false si tiene algún espacio vacio
     */
    public boolean isInventoryFull(){

        if(inventory == null){
            return false;
        }

        // Any null or AIR slot counts as free, including slots of configured decoration.
        for(ItemStack i : inventory){
            if(i == null || i.getType() == Material.AIR){
                return false;
            }
        }

        return true;
    }

    /**
     * Este crea el inventario!
     */
    public void createInventory(){

        if(title == null){
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: title not found");
            String msg = plugin.getConfig().getString("Inventory.message-error");
            if(msg != null){
                msg = ChatColor.translateAlternateColorCodes('&',msg);
                player.sendMessage(msg);
            }
            return;
        }else if(size < 0 || size > 54 || size % 9 != 0){
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: size not found");
            String msg = plugin.getConfig().getString("Inventory.message-error");
            if(msg != null){
                msg = ChatColor.translateAlternateColorCodes('&',msg);
                player.sendMessage(msg);
            }
            return;
        }


        title = ChatColor.translateAlternateColorCodes('&',title);

        try {
            // PlaceholderAPI is detected here only. Until this runs, placeholders go through
            // ExternalFunc.
            Class.forName("me.clip.placeholderapi.PlaceholderAPI");
            isPlaceHolder = true;
        } catch (ClassNotFoundException ignored) {}

        if(isPlaceHolder){
            title = PlaceholderAPI.setPlaceholders(player,title);
        }


        // This holder owns the inventory, so getInventory returns it.
        inventory = Bukkit.createInventory(this, size, title);
        fillInventory();
        openInventory();
    }

    /**
     * Rellena el espacio del inventario con items del plugin
     */
    protected void fillInventory(){
        Object object = plugin.getInventory().get(PATH + "items", null);

        if(object == null){
            return;
        }

        List<ItemStack> itemsStacks;

        // The config value may be a list or a single item. List index i maps to slot i, and
        // entries beyond the inventory size are dropped.
        if(object instanceof List){
            itemsStacks = (List<ItemStack>) object;
        }else{
            itemsStacks = Collections.singletonList((ItemStack)object);
        }

        for(int i = 0; i< itemsStacks.size() && i< inventory.getSize();i++){
            ItemStack aux = itemsStacks.get(i);
            // Null entries leave their slot empty.
            if(aux == null){
                continue;
            }
            // Copied so that placeholder and colour changes do not alter the ItemStack held by the
            // configuration.
            ItemStack itemsStack = new ItemStack(aux);
            ItemMeta meta = itemsStack.getItemMeta();

            checkItemMeta(meta);

            itemsStack.setItemMeta(meta);
            inventory.setItem(i, itemsStack);
        }

    }

    /**
     * Actualiza el inventario cada tick.
     */
    protected abstract void updateInventory();

    /**
     * Destruye los BukkitTask
     */
    public void destroy(){

        // -1 means no task was scheduled. The id is not reset after cancelling.
        if(taskID == -1){
            return;
        }

        Bukkit.getScheduler().cancelTask(taskID);

    }

    /**
     * Abre el inventario para el player
     */
    private void openInventory(){
        if(inventory == null){
            return;
        }

        player.openInventory(inventory);

        // The refresh task cancels itself when this is not the player's top inventory, so it is
        // started only after opening.
        if(hasUpdate){
            updateInventory();
        }

    }

    /**
     * Coloca un item en un slot
     *
     * @param pos      El numero de slot en el inventario
     * @param item     El item a colocar
     * @param checkMeta True si queremos que revise todo el meta del item (HASPLACEHOLDER)
     */
    public void setItem(int pos, ItemStack item,boolean checkMeta){
        if(inventory == null){
            return;
        }

        if(pos < 0){
            return;
        }

        int length = inventory.getSize();

        if(pos >= length){
            return;
        }

        // Null or AIR clears the slot instead of placing anything.
        if(item == null || item.getType() == Material.AIR){
            inventory.setItem(pos,null);
            return;
        }

        // Pass false for items already processed to avoid running placeholders again on every
        // tick.
        if(checkMeta) {
            ItemMeta meta = item.getItemMeta();
            checkItemMeta(meta);
            item.setItemMeta(meta);
        }
        inventory.setItem(pos,item);

    }

    /**
     * Obtiene el item de un pos del inventario
     *
     * @param pos El pos donde está el item xd
     * @return El item
     */
    public ItemStack getItem(int pos){
        if(inventory == null){
            return null;
        }

        if(pos < 0){
            return null;
        }

        int length = inventory.getSize();

        if(pos >= length){
            return null;
        }

        return inventory.getItem(pos);
    }

    /**
     * Verifica el metadata d eun item
     * @param meta El metadata a cambiar
     */
    void checkItemMeta(ItemMeta meta){
        if(meta != null){
            if(meta.hasDisplayName()){
                String name = meta.getDisplayName();

                if(isPlaceHolder){
                    name = PlaceholderAPI.setPlaceholders(player,name);
                }else{
                    name = ExternalFunc.placeHolderStatus(plugin,player,name);
                }
                // Placeholders are applied first, then colour codes.
                name = ChatColor.translateAlternateColorCodes('&',name);

                meta.setDisplayName(name);

            }


            List<String> lore = meta.getLore();

            if(lore != null){

                if(isPlaceHolder){
                    lore = PlaceholderAPI.setPlaceholders(player,lore);
                }else{
                    lore = ExternalFunc.placeHolderStatus(plugin,player,lore);
                }

                for(int i=0;i<lore.size();i++){
                    String m = lore.get(i);
                    m = ChatColor.translateAlternateColorCodes('&',m);
                    lore.set(i,m);
                }

                meta.setLore(lore);

            }

        }

    }

    /**
     * Devuelve un numero si el string es tipo numero
     * @param i El string a convertir
     * @return El numero o null si dio error
     */
    public static Integer isNumeric(String i){
        try{
            return Integer.parseInt(i);
        }catch (NumberFormatException e){
            return null;
        }
    }


    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }

}
