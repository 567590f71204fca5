package me.lornebex.friendsplugin.inventarios;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.Amigos;
import me.lornebex.friendsplugin.clases.Correo;
import me.lornebex.friendsplugin.database.BaseUtil;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Inventario paginado para amigos, peticiones y correos
 */
public class FREInventory extends GeneralInventory{


    /**
     * La página del inventario
     */
    private int page = 0;

    /**
     * Slot al item que permite avanzar de página
     */
    private final int button_next;

    /**
     * Slot al item que permite retroceder de página
     */
    private final int button_back;

    /**
     * Slot al item que permite regresar al perfila
     */
    private final int button_return;


    /**
     * La lista de espacios vacios
     */
    private final List<Integer> empty_slots = new ArrayList<>();

    /**
     * Constructor del inventario
     * @param plugin La instancia del plugin
     * @param player El poseedor
     * @param path El PATH al inventario
     */
    public FREInventory(Friend plugin, Player player,String path){
        // Title and size come from the inventory file under the given path; a missing size becomes
        // -1, which the base class rejects when it builds the inventory.
        super(plugin,path,player,plugin.getInventory().getString(path + "title"),plugin.getInventory().getInt(path + "size",-1),true);

        button_next = plugin.getInventory().getInt(path + "buttons.next",-1);
        button_back = plugin.getInventory().getInt(path + "buttons.back",-1);
        button_return = plugin.getInventory().getInt(path + "buttons.return",-1);

    }


    /*
    Crea el inventario si los botones son validos y guarda los espacios vacios.
     */
    @Override
    public void createInventory() {

        // The next and back slots must lie inside the inventory; otherwise nothing is opened. The
        // return slot is not checked here.
        if(button_next == -1 || button_back == -1 || button_next >= size || button_back >= size){

            if(button_back == -1 || button_back >= size) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: back button not found");
            }

            if(button_next == -1 || button_next >= size){
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: next button not found");
            }

            String msg = plugin.getConfig().getString("Inventory.message-error");
            if(msg != null){
                msg = ChatColor.translateAlternateColorCodes('&',msg);
                player.sendMessage(msg);
            }

            return;
        }

        super.createInventory();

        // The base class leaves inventory null when the title or size is invalid.
        if(inventory == null){
            return;
        }

        // Records the slots left empty by the configured items; these become the entry slots for
        // every page.
        for(int i=0;i<inventory.getSize();i++){
            ItemStack itemStack = inventory.getItem(i);

            if(itemStack == null || itemStack.getType() == Material.AIR){
                empty_slots.add(i);
            }

        }

    }

    /*
    Maneja cada click al item del inventario
     */
    @Override
    public void handleMenu(InventoryClickEvent event) {


        if(!checkCommandTitle(event)){
            return;
        }
        
        // Paging forward happens only when every slot is occupied, i.e. the current page used all
        // free slots.
        if(event.getSlot() == button_next){
            if(isInventoryFull()){
                page++;
            }
        }else if(event.getSlot() == button_back){
            if(page > 0){
                page--;
            }
        }else if(event.getSlot() == button_return){
            player.closeInventory();

            ProfileInventory nuevo = new ProfileInventory(plugin, player);
            nuevo.createInventory();
        }else if(PATH.equals("Inventory.Requests.") || PATH.equals("Inventory.Emails.")){

            // Only slots that were empty after the configured items were placed hold entries.
            // Clicks on decoration slots fall through without effect.
            if(empty_slots.contains(event.getSlot())){
                if(PATH.equals("Inventory.Requests.")){
                    // Requests: right click accepts and left click denies. The player name is
                    // recovered from the item name with its colour codes stripped.
                    if(event.getClick().isRightClick()){
                        String nombre = ChatColor.translateAlternateColorCodes('&', event.getCurrentItem().getItemMeta().getDisplayName());
                        String nombreM = ChatColor.stripColor(nombre);
                        player.performCommand("friends accept " + nombreM);
                    }else if(event.getClick().isLeftClick()){
                        String nombre = ChatColor.translateAlternateColorCodes('&', event.getCurrentItem().getItemMeta().getDisplayName());
                        String nombreM = ChatColor.stripColor(nombre);
                        player.performCommand("friends deny " + nombreM);
                    }
                }else{
                    // Emails: left click shows the message and then deletes it; right click
                    // deletes it without showing it.
                    if(event.getClick().isLeftClick()){

                        String nombreM = getNombreM(event.getCurrentItem().getItemMeta().getDisplayName());
                        // The date is read from lore line 0 because addFRE always puts the date
                        // first, ahead of the configured lore.
                        String fechaM = getFechaM(event.getCurrentItem().getItemMeta().getLore().get(0));

                        UUID uuid_player = player.getUniqueId();
                        FileConfiguration config = plugin.getConfig();

                        String correo_recbir = "Config.Email.receive.";

                        String uui_nombreM = BaseUtil.getUUID(plugin, nombreM, UUID.randomUUID().toString()).toString();

                        Correo map_mensaje = BaseUtil.getCorreoByFechaRedactor(plugin,uuid_player.toString(),fechaM,uui_nombreM);

                        String mensaje = ExternalFunc.getStringVariables(nombreM, player.getDisplayName(), config.getString(correo_recbir + "format"));

                        // When the config leaves "date" unset, the date is shown.
                        if(config.getBoolean(correo_recbir + "date",true)){
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', map_mensaje.getFecha() + " " + mensaje + map_mensaje.getMensaje()));
                        }else{
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje) + map_mensaje.getMensaje());
                        }

                        BaseUtil.eliminarCorreo(plugin,uuid_player.toString(),uui_nombreM,fechaM);

                    }else if(event.getClick().isRightClick()){

                        String nombreM = getNombreM(event.getCurrentItem().getItemMeta().getDisplayName());
                        String fechaM = getFechaM(event.getCurrentItem().getItemMeta().getLore().get(0));

                        UUID uuid_player = player.getUniqueId();

                        nombreM = BaseUtil.getUUID(plugin, nombreM, UUID.randomUUID().toString()).toString();

                        BaseUtil.eliminarCorreo(plugin,uuid_player.toString(),nombreM,fechaM);

                    }
                }
            }

        }

    }


    /*
    Retorna el nombre del jugador del item

    @param displayName El display name del item to convertido
     */
    private String getNombreM(String displayName){
        String nombre = ChatColor.translateAlternateColorCodes('&', displayName);
        return ChatColor.stripColor(nombre);
    }
    /*
    Retorna la fecha del correo del item

    @param displayName La linea del lore con la fecha
     */
    private String getFechaM(String displayName){
        String fecha = ChatColor.translateAlternateColorCodes('&', displayName);
        return ChatColor.stripColor(fecha);
    }


    @Override
    protected void updateInventory() {

        // Built once, outside the task. For friends and requests the lambda refreshes it each
        // tick. A null result sends every tick down the email branch.
        Amigos amigos = iniAmigos();

        BukkitScheduler sh = Bukkit.getServer().getScheduler();
        // Starts with no delay and repeats every tick (period 1). Each tick rebuilds the entries
        // from fresh data and overwrites every entry slot.
        taskID = sh.scheduleSyncRepeatingTask(plugin, () -> {

            try{
                if(amigos != null){
                    actualizarAmigos(amigos);
                    List<String> completa = amigos.getCompleta();
                    addFRE(completa,null);
                }else{
                    List<Correo> todos_los_mensajes = BaseUtil.getCorreoAll(plugin, player.getUniqueId().toString());

                    Ordenar(todos_los_mensajes);

                    addFRE(null,todos_los_mensajes);
                }
            }catch (Exception e){
                Bukkit.getConsoleSender().sendMessage(e.toString());
                destroy();
            }

            // Runs every tick after the refresh. The task cancels itself once the player leaves or
            // has a different top inventory open.
            if(!player.isOnline() || !player.getOpenInventory().getTopInventory().equals(inventory)){
                destroy();
            }

        }, 0L, 1L);

    }


    /**
     * Agrega items al inventario
     * @param completa la lista de objetos (Serán para agregar una cabeza (item) de un jugador) o (Serán la lista de amigos)
     * @param correos la lista de mensajes
     */
    protected void addFRE(List<String> completa, List<Correo> correos){
        // One ItemStack is reused for every slot, and its meta is rewritten before each placement.
        ItemStack item = ExternalFunc.whatItem(plugin, PATH);

        if(item == null){
            return;
        }

        SkullMeta skullmeta = null;
        ItemMeta meta = null;

        boolean isHeadsOn = false;

        List<String> lore_item = null;

        // With plugin.heads present, per-name cached skull metas are used, and the lore comes from
        // ExternalFunc instead of from the item's own meta.
        if(item.getType() == plugin.getManagerNMS().getPlayerHead()){
            if(plugin.heads == null){
                skullmeta = (SkullMeta) item.getItemMeta();
                if(skullmeta != null) {
                    lore_item = skullmeta.getLore();
                }
            }else{
                lore_item = ExternalFunc.getLoreWhatItem(plugin,PATH);
                isHeadsOn = true;
            }
        }else{
            meta = item.getItemMeta();
            if(meta != null) {
                lore_item = meta.getLore();
            }
        }

        int max_slots = empty_slots.size();

        // First entry index for this page, e.g. 21 free slots on page 2 start at entry 42.
        int start = max_slots*page;

        // The free slots are filled in ascending slot order. Slots past the end of the list are
        // cleared, so a short last page leaves no stale entries.
        for(Integer i : empty_slots){

            switch (PATH) {
                case "Inventory.Friends." -> {
                    // This branch needs completa to be non-null; updateInventory passes it only
                    // for the friends and requests paths.
                    if (start < completa.size()) {
                        String amigo = completa.get(start);

                        Player xml = Bukkit.getPlayer(amigo);

                        if (isHeadsOn) {
                            // A cached meta wins. Otherwise the item's own skull meta is used with
                            // its owner set to this name.
                            skullmeta = plugin.heads.get(amigo);
                            if(skullmeta == null){
                                skullmeta = (SkullMeta) item.getItemMeta();

                                if(skullmeta != null){
                                    skullmeta.setOwner(amigo);
                                }

                            }
                        }

                        // Colours: online with state "L" is &2, online with any other state stays
                        // &4, offline is &7.
                        String is_on = ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo);

                        if (xml != null) {
                            String state = BaseUtil.getEstado(plugin, xml.getUniqueId().toString());
                            if (state.equals("L")) {
                                is_on = ChatColor.translateAlternateColorCodes('&', "&2&l" + amigo);
                            }
                        } else {
                            is_on = ChatColor.translateAlternateColorCodes('&', "&7&l" + amigo);
                        }

                        // Friends prefer the skull meta; the requests branch checks the plain meta
                        // first.
                        if (skullmeta != null) {
                            skullmeta.setDisplayName(is_on);
                        } else if (meta != null) {
                            meta.setDisplayName(is_on);
                        }

                        start++;

                        if (skullmeta != null) {
                            if (!isHeadsOn) {
                                skullmeta.setOwner(amigo);
                            }
                            skullmeta.setLore(lore_item);
                            item.setItemMeta(skullmeta);
                        } else if (meta != null) {
                            item.setItemMeta(meta);
                        }

                        inventory.setItem(i, item);
                    } else {
                        inventory.setItem(i, null);
                    }
                }
                case "Inventory.Requests." -> {
                    if (start < completa.size()) {
                        String amigo = completa.get(start);

                        if (isHeadsOn) {
                            skullmeta = plugin.heads.get(amigo);
                            if (skullmeta == null) {
                                skullmeta = (SkullMeta) item.getItemMeta();
                                if(skullmeta != null) {
                                    skullmeta.setOwner(amigo);
                                }
                            }
                        }

                        if (Bukkit.getPlayer(amigo) != null) {
                            if (meta != null) {
                                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&2&l" + amigo));
                            } else if (skullmeta != null) {
                                skullmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&2&l" + amigo));
                            }
                        } else {
                            if (meta != null) {
                                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo));
                            } else if (skullmeta != null) {
                                skullmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo));
                            }
                        }

                        if (meta != null) {
                            item.setItemMeta(meta);
                        } else if (skullmeta != null) {
                            if (!isHeadsOn) {
                                skullmeta.setOwner(amigo);
                            }
                            skullmeta.setLore(lore_item);
                            item.setItemMeta(skullmeta);
                        }

                        start++;
                        inventory.setItem(i, item);
                    } else {
                        inventory.setItem(i, null);
                    }
                }
                case "Inventory.Emails." -> {
                    // This branch needs correos to be non-null; updateInventory passes it only
                    // when iniAmigos returned null.
                    if (start < correos.size()) {

                        String amigo = obtenerNombre(correos.get(start).getJugador());

                        if (isHeadsOn) {
                            skullmeta = plugin.heads.get(amigo);
                            if(skullmeta == null){
                                skullmeta = (SkullMeta) item.getItemMeta();
                                if(skullmeta != null) {
                                    skullmeta.setOwner(amigo);
                                }
                            }
                        }

                        // The date goes on lore line 0. The click handler reads it back from there
                        // to find the email to show or delete.
                        String fecha = ChatColor.translateAlternateColorCodes('&', "&6" + correos.get(start).getFecha());
                        List<String> lore = new ArrayList<>();
                        lore.add(fecha);

                        if (meta != null) {
                            if (lore_item != null) {
                                lore.addAll(lore_item);
                            }
                            meta.setLore(lore);
                            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',"&4&l" + amigo));
                            item.setItemMeta(meta);
                        } else if (skullmeta != null) {
                            if (lore_item != null) {
                                lore.addAll(lore_item);
                            }

                            skullmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',"&4&l" + amigo));

                            if(!isHeadsOn) {
                                skullmeta.setOwner(amigo);
                            }
                            skullmeta.setLore(lore);
                            item.setItemMeta(skullmeta);
                        }

                        start++;
                        inventory.setItem(i, item);
                    } else {
                        inventory.setItem(i, null);
                    }
                }
                // An unknown path returns on the first slot, so the inventory is left untouched.
                default -> {
                    return;
                }
            }

        }
    }

    /**
     * Sirve para crear la clase amigo
     *
     * @return la clase amigo si el Path es el de amigo o peticiones
     */
    private Amigos iniAmigos(){
        // Only the friends and requests paths produce a list. Every other path returns null, which
        // makes the refresh task load emails.
        if(PATH.equals("Inventory.Friends.")){
            return new Amigos(cambiar(player));
        }else if(PATH.equals("Inventory.Requests.")){
            // A player with no pending requests gets an empty list, not null.
            List<UUID> uuids = plugin.agregar.getOrDefault(player.getUniqueId(), new ArrayList<>());
            return new Amigos(obtenerNombres(uuids));
        }

        return null;
    }

    /**
     * Sirve para ordenar los correos según su fecha y antiguedad
     * @param correos la lista de correos
     */
    private void Ordenar(List<Correo> correos) {
        // A null result from the database leaves nothing to sort; addFRE would then fail on it
        // inside the task's catch.
        if(correos == null){
            return;
        }

        for(int i=0;i<correos.size();i++){
            Collections.sort(correos);
        }
    }

    /**
     * Sirve para actualizar los amigos o los request
     * @param amigos la lista de amigos, recordemos que puede ser tanto la lista de amigos y los request
     */
    private void actualizarAmigos(Amigos amigos){
        if(PATH.equals("Inventory.Friends.")){
            amigos.Actualizar(cambiar(player));
        }else if(PATH.equals("Inventory.Requests.")){
            amigos.Actualizar(obtenerNombres(plugin.agregar.getOrDefault(player.getUniqueId(), new ArrayList<>())));
        }
    }


    /**
     * transforma un UUID a un nombre
     *
     * @param uids el uuid a transformar
     * @return retorna el nombre del UUID
     */
    private String obtenerNombre(UUID uids){
        return BaseUtil.getNombre(plugin, uids.toString());
    }

    /**
     * Obtiene los nombres de los amigos de un player
     *
     * @param player El player del que se obtienen los amigos
     * @return La lista de nombres de sus amigos
     */
    private List<String> cambiar(Player player){

        // Friend UUIDs are stored as strings and turned into names one by one, keeping their
        // order.
        List<String> uuids = BaseUtil.getAmigos(plugin, player.getUniqueId().toString());
        List<String> devolver = new ArrayList<>();

        for(String uuid : uuids){
            devolver.add(BaseUtil.getNombre(plugin, uuid));
        }

        return devolver;
    }

    /**
     * Convierte cada nombre de lista con UUID a String
     *
     * @param uids La lista de UUID
     * @return La lista de String
     */
    public List<String> obtenerNombres(List<UUID> uids){
        List<String> devolver = new ArrayList<>();
        for(UUID uid : uids){
            devolver.add(BaseUtil.getNombre(plugin, uid.toString()));
        }
        return devolver;
    }

}
