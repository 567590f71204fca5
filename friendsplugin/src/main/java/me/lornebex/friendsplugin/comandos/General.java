/*
 * Handles the /friends command for players. Each call first tries the custom command lines read
 * from the commands file, then dispatches on the word count and the leading words. The built-in
 * forms open menus, edit or reset menu layouts, manage requests, friendships, status, request
 * blocking and stored mail, or merge YML data into MySQL. Pending requests live in a map shared
 * with the plugin: add writes to it, and accept and deny take from it. Menu editing sessions in
 * plugin.mapEdition are read by the edit forms, which warn or refuse before opening an editor,
 * while the --force forms first drop the caller's own session.
 */
package me.lornebex.friendsplugin.comandos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.enums.ModeUI;
import me.lornebex.friendsplugin.clases.nms.api.Correo;
import me.lornebex.friendsplugin.clases.nms.api.FriendsSafe;
import me.lornebex.friendsplugin.inventarios.FREInventory;
import me.lornebex.friendsplugin.inventarios.ProfileInventory;
import me.lornebex.friendsplugin.inventarios.StatusInventory;
import me.lornebex.friendsplugin.inventarios.edition.MainEditionInventory;
import me.lornebex.friendsplugin.inventarios.edition.PutItemHereInventory;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Per-player data lives in the plugin's maps and in Friend.getApi(). The fields here are the
 * shared request map, a fallback UUID, and custom command lines fixed at construction.
 */
public class General implements CommandExecutor{
    
    // declaracion de variables importantes
    Friend plugin;
    /**
     * Same object as plugin.agregar, so changes made here are visible to the plugin. The key is
     * the UUID of the player who received requests, and the list holds the UUIDs of the players
     * who sent them. Example: when A adds B, B's entry gains A, and B's later accept or deny
     * removes A again.
     */
    Map<UUID,List<UUID>> map;
    /**
     * Random for each instance and passed as the fallback to getUUID. The accept, deny and email
     * send branches treat a result whose text equals it as an unknown player name. Email receive
     * passes the result on without comparing it.
     */
    private final String aux_UUID = UUID.randomUUID().toString();//uuid aleatorio
    /**
     * Prefix for config keys such as Commands.Request.active and for the help lines printed by
     * getHelpByCommands. Inside canContinueLoad, a parameter with the same name hides it.
     */
    private static final String PATH = "Commands";
    
    // atajos
    String inventory_friends;
    String inventory_profile;
    String inventory_status;
    String inventory_requests;
    String inventory_email;
    
    /**
     * These fields and the ones above each hold a whole custom command line from the commands
     * file, with the label as its first word. The inventory, status and ignore lines must match
     * the typed command exactly, while the add, delete, accept, deny and email lines forward the
     * extra words. A missing key leaves the field null, and that alias is then skipped.
     */
    String add_friend;
    String delete_friend;
    String accept_friend;
    String deny_friend;
    String ignore_requests;
    
    String email_send;
    String email_receive;
    String change_status;
    
    
    /**
     * Reads all twelve custom command lines once. Nothing in this class assigns them again, so the
     * reload branch does not change which aliases this instance matches.
     */
    public General(final Friend plugin){
        this.plugin = plugin;
        map = plugin.agregar;
        
        inventory_friends = plugin.getCommands().getString("Commands.inventory-friends");
        inventory_profile = plugin.getCommands().getString("Commands.inventory-profile");
        inventory_status = plugin.getCommands().getString("Commands.inventory-status");
        inventory_requests = plugin.getCommands().getString("Commands.inventory-requests");
        inventory_email = plugin.getCommands().getString("Commands.inventory-email");
        
        add_friend = plugin.getCommands().getString("Commands.add-friend");
        delete_friend = plugin.getCommands().getString("Commands.delete-friend");
        accept_friend = plugin.getCommands().getString("Commands.accept-friend");
        deny_friend = plugin.getCommands().getString("Commands.deny-friend");
        ignore_requests = plugin.getCommands().getString("Commands.ignore-requests");
        
        email_send = plugin.getCommands().getString("Commands.email-send");
        email_receive = plugin.getCommands().getString("Commands.email-receive");
        
        change_status = plugin.getCommands().getString("Commands.change-status");
    }
    
    // Si ya está usando uno
    private boolean isUsingThisOne(final Player player, final ModeUI modeUI){
        
        // coger clase actual
        EditionGeneral editionplayer = plugin.mapEdition.get(player.getUniqueId());
        
        // recorrer todos los jugadores para ver si uno está editando lo mismo que player
        for(UUID uuid : plugin.mapEdition.keySet()){
            
            // cargar edition general
            EditionGeneral editionGeneral = plugin.mapEdition.get(uuid);
            
            // Returns true at the first other player whose session edits the same menu. Before
            // returning, it names that player and prints the --force hint along with the caller's
            // own session, which may be null. The UUID check skips the caller's own entry, so
            // reopening one's own menu is not blocked here.
            if(editionGeneral.getModeUI() == modeUI && !player.getUniqueId().equals(uuid)){
                // está usando el mismo que player, player no puede editarlo a la vez
                player.sendMessage(plugin.getLenguage().getMessageEditing(editionGeneral.player_name));
                // preguntar para continuar
                toContinue(player, modeUI, editionplayer);
                return true;
            }
        }
        
        return false;
    }
    
    // si son amigos
    private Boolean sonAmigos(final String player, final String player2){
        
        // get list
        List<String> l_amigos = Friend.getApi().getAmigos(player);
        // Friend lists hold UUID strings, so both arguments must be UUID text, not names. The
        // email send branch passes both as UUID strings.
        return l_amigos.contains(player2);
    }
    
    // sacar variables
    private String variables(final String player, final String player2, final String texto){
        // Argument order matters. Accept and deny pass the caller's display name first and the
        // typed name second, while add, delete and both mail branches pass the typed name first.
        return ExternalFunc.getStringVariables(player, player2, texto);
    }
    
    // sin permisos
    private void noPermission(final Player player){
        // The text is hard-coded, not read from config. Callers return false after it, and in
        // Bukkit a false return also prints the command's usage text from plugin.yml, if one is
        // defined.
        player.sendMessage(ChatColor.RED+"You don't have enough permissions!");
    }
    
    
    /**
     * Returns true whenever a branch handled the input, including most refusals that send a config
     * message. Returns false for non-player senders, failed permission checks and a few invalid
     * forms, which Bukkit answers with the usage text. Branches are chosen first by args.length,
     * then by the words in order.
     */
    @Override
    public boolean onCommand(final CommandSender sender, final Command comando, final String label, final String[] args) {
        // Every branch needs a Player for UUIDs, permissions and inventories, so any other sender
        // gets a console notice and false.
        if(!(sender instanceof Player)){//no puede ejecutarse aquí el comando (si eres consola)
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+plugin.nombre + ChatColor.BLUE+" this command cant be executed here");
            return false;
        }
        final Player player = (Player) sender;
        final FileConfiguration config = plugin.getConfig();
        
        
        // Custom aliases are tried before any built-in form. A match dispatches a new "friends
        // ..." command line through performCommand, and this call ends here with true.
        if(checkCustomCommands(player, label, args)) return true;
        
        
        // Handles the one-word forms: reload, help, requests, edit, item, profile, status,
        // friends, email and default. Any other single word falls to the help hint at the end.
        if(args.length==1){//si introduce un argumento
            
            // /f reload
            if(args[0].equalsIgnoreCase("reload")){//si mete reload
                
                // return if isn't op
                if(!player.isOp()){//comprobar permisos
                    noPermission(player);
                    return false;
                }
                
                // reload all configs
                plugin.reloadConfig();
                // Only config.yml and the inventory file are reloaded here. The custom alias
                // fields keep the values read in the constructor.
                plugin.reloadInventory();
                player.sendMessage(ChatColor.AQUA+"config.yml "+ ChatColor.GREEN+"reloaded.");
                player.sendMessage(ChatColor.AQUA+"inventory.yml "+ ChatColor.GREEN+"reloaded.");
                
                
                // check datatype
                final String tipo = plugin.getConfig().getString("datatype", "YML");
                // The storage type cannot switch while the server runs. If the reloaded datatype
                // parses to the active type, nothing more happens, and a missing key counts as
                // YML. Example: a server running one type whose file now names another gets the
                // error lines, and the file is rewritten with getTypeString of the active type.
                if(Friend.getApi().getType() == Friend.getApi().parseDataType(tipo)) return true;
                
                
                player.sendMessage(ChatColor.YELLOW+"=================================");
                
                // dont reload
                player.sendMessage(ChatColor.RED+"ERROR: You must shut down the server to change datatype");
                player.sendMessage(ChatColor.RED+"ERROR: setting datatype to "+Friend.getApi().getType());
                
                player.sendMessage(ChatColor.YELLOW+"=================================");
                
                
                // Overwrites the edited value and saves, so config.yml again names the storage
                // actually in use.
                plugin.getConfig().set("datatype",Friend.getApi().getTypeString());//cambiar en el config para mantener estilo
                plugin.saveConfig();//guardar
                
                
                
                
                return true;
            }else if(args[0].equalsIgnoreCase("help")){//mensaje de ayuda
                
                // Page 1 is /friends help, and page 2 is the two-word form /friends help 2. Help
                // with any other second word falls to the hint at the end. The reload and merge
                // lines show only to players who can use them.
                final String bars = "=========================";// mensaje de ayuda
                player.sendMessage(ChatColor.DARK_GRAY+bars);//linea
                
                if(player.isOp()){
                    player.sendMessage(ChatColor.AQUA+"/friends reload");
                }
                
                if(player.hasPermission("friendsplugin.merge")){
                    
                    player.sendMessage(ChatColor.AQUA+"/friends merge friends"+ChatColor.YELLOW+" yml "+ChatColor.YELLOW+"mysql "+ChatColor.GRAY+"=> table friends YML to MYSQL");
                    player.sendMessage(ChatColor.AQUA+"/friends merge emails"+ChatColor.YELLOW+" yml "+ChatColor.YELLOW+"mysql "+ChatColor.GRAY+"=> table emails YML to MYSQL");
                
                }
                
                
                // The last argument selects which part of the configured help is printed. Page one
                // passes 0 and page two passes 2.
                ExternalFunc.getHelpByCommands(plugin, PATH, player, 0);
                
                
                
                
                
                player.sendMessage(ChatColor.DARK_GRAY+"==========="+ ChatColor.YELLOW+"1/2"+ChatColor.DARK_GRAY+"===========");/// linea
                return true;
            }else if (args[0].equalsIgnoreCase("requests")){//inventory de peticiones
                
                if(!player.hasPermission("friendsplugin.inventories")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // creando clase Free inventory
                FREInventory inventory = new FREInventory(plugin, player, "Inventory.Requests.");// path para cargar requests
                inventory.createInventory();
                
                return true;
            }
            
            
            else if(args[0].equalsIgnoreCase("edit")){//editar
                if(!player.hasPermission("friendsplugin.edit")){//sin permiso
                    noPermission(player);
                    return false;
                }
                // A bare edit only lists the editable menus. The editor itself opens from the
                // two-word and three-word edit forms.
                editMessage(player);
                return true;
            }
            
            
            
            else if(args[0].equalsIgnoreCase("item")){//editar
                if(!player.hasPermission("friendsplugin.edit")){//sin permiso
                    noPermission(player);
                    return false;
                }
                // A bare item lists the three menus whose main item can be replaced.
                editItemMessage(player);
                
                return true;
            }
            
            
            
            else if(args[0].equalsIgnoreCase("profile")){//profile
                
                if(!player.hasPermission("friendsplugin.inventories")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // inventory
                final ProfileInventory inv = new ProfileInventory(plugin, player);
                // Profile and status menus take no path. The friends, requests and email menus
                // share FREInventory and differ only by the path prefix they are given.
                inv.createInventory();
                
                return true;
            }else if(args[0].equalsIgnoreCase("status")){//status
                
                if(!player.hasPermission("friendsplugin.inventories")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // inventory
                StatusInventory inventory = new StatusInventory(plugin, player);
                inventory.createInventory();
                
                return true;
            }else if(args[0].equalsIgnoreCase("friends")){//friends
                
                if(!player.hasPermission("friendsplugin.inventories")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // Each prefix ends in a dot because keys are appended to it. For example,
                // canContinueLoad reads Inventory.Friends.size from the same prefix.
                FREInventory inventory = new FREInventory(plugin, player, "Inventory.Friends.");//friends lo define
                inventory.createInventory();
                
                return true;
            }else if (args[0].equalsIgnoreCase("email")){//email
                
                if(!player.hasPermission("friendsplugin.inventories")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                FREInventory inventory = new FREInventory(plugin, player, "Inventory.Emails.");
                inventory.createInventory();
                
                return true;
            }else if(args[0].equalsIgnoreCase("default")){//cargar por defecto el archivo inventory.yml en el config del jugador
                
                if(!player.isOp()){
                    noPermission(player);
                    return false;
                }
                
                // Without a menu name, default only lists the choices. A reset needs /friends
                // default <menu>.
                sendMessageDefault(player);
                
                return true;
            }
            
            
            
            
        }else if(args.length==2){
            
            // Opening an editor runs two guards in order. First, isUsingThisOne stops when another
            // player edits the same menu. Second, loseConfig stops when the caller already edits a
            // different menu. Only when both pass does MainEditionInventory open; the five menu
            // branches below differ only in their ModeUI value.
            if(args[0].equalsIgnoreCase("edit")){// si pone editar inventario
                if(!player.hasPermission("friendsplugin.edit")){//sin permiso
                    noPermission(player);
                    return false;
                }
                if(args[1].equalsIgnoreCase("profile")) {//sub /inventario/ perfil
                    
                    // si otro está usando el mismo, se cancelará
                    if(isUsingThisOne(player, ModeUI.PROFILE))return false;
                    
                    // edición actual del jugador
                    EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
                    
                    
                    
                    // Example: the caller edits FRIENDS and types edit profile. loseConfig warns
                    // about losing the FRIENDS changes, prints the profile --force hint, and
                    // nothing opens. With no session, or with a PROFILE session, the editor opens.
                    if(loseConfig(editionGeneral, player, ModeUI.PROFILE)){
                        
                        // abrir inventario
                        MainEditionInventory inventory = new MainEditionInventory(plugin);
                        inventory.createInventory(player, ModeUI.PROFILE);
                    }
                    
                    
                    return true;
                }else if(args[1].equalsIgnoreCase("friends")) {//sub
                    
                    // si otro está usando el mismo
                    if(isUsingThisOne(player, ModeUI.FRIENDS))return false;
                    
                    
                    // edición actual del jugador
                    EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
                    
                    if(loseConfig(editionGeneral, player, ModeUI.FRIENDS)){
                        
                        
                        // abrir inventario
                        MainEditionInventory inventario = new MainEditionInventory(plugin);
                        inventario.createInventory(player, ModeUI.FRIENDS);
                    }
                    
                    
                    
                    
                    return true;
                }else if(args[1].equalsIgnoreCase("emails")) {//sub
                    
                    // si otro está usando el mismo
                    if(isUsingThisOne(player, ModeUI.EMAILS))return false;
                    
                    
                    
                    // edición actual del jugador
                    EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
                    
                    
                    if(loseConfig(editionGeneral, player, ModeUI.EMAILS)){
                        
                        // abrir inventario
                        MainEditionInventory inventario = new MainEditionInventory(plugin);
                        inventario.createInventory(player, ModeUI.EMAILS);
                    }
                    
                    
                    return true;
                }else if(args[1].equalsIgnoreCase("requests")) {//sub
                    
                    // si otro está usando el mismo
                    if(isUsingThisOne(player, ModeUI.REQUESTS))return false;
                    
                    
                    // edición actual del jugador
                    EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
                    
                    
                    if(loseConfig(editionGeneral, player, ModeUI.REQUESTS)){
                        
                        
                        // abrir inventario
                        MainEditionInventory inventario = new MainEditionInventory(plugin);
                        inventario.createInventory(player, ModeUI.REQUESTS);
                    }
                    
                    
                    return true;
                }
                else if(args[1].equalsIgnoreCase("status")) {//sub
                    
                    // si otro está usando el mismo
                    if(isUsingThisOne(player, ModeUI.STATUS))return false;
                    
                    
                    // edición actual del jugador
                    EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
                    
                    
                    if(loseConfig(editionGeneral, player, ModeUI.STATUS)){
                        
                        // abrir inventario
                        MainEditionInventory inventario = new MainEditionInventory(plugin);
                        inventario.createInventory(player, ModeUI.STATUS);
                    }
                    
                    
                    return true;
                }
                else{// inventario desconocido
                    // An unknown menu name after edit gets the list of valid names instead of the
                    // general help hint.
                    editMessage(player);
                    return true;
                }
            }else if(args[0].equalsIgnoreCase("help") && args[1].equalsIgnoreCase("2")){//si hay 2 arugmentos
                
                final String bars = "=========================";// mensaje de ayuda
                // The top line opens the page for every player, as on page one.
                player.sendMessage(ChatColor.DARK_GRAY+bars);//linea
                
                // Page 2 adds the edit and item syntax for players with the edit permission,
                // before the configured page-2 lines.
                if(player.hasPermission("friendsplugin.edit")){
                    
                    
                    player.sendMessage(ChatColor.AQUA+"/friends edit "+ChatColor.YELLOW+"<inventory>"+ ChatColor.GRAY+" => inventory: "+ChatColor.AQUA+"profile"+ChatColor.GRAY+"|"+ChatColor.AQUA+"friends"+ChatColor.GRAY+"|"+ChatColor.AQUA+"emails"+ChatColor.GRAY+"|"+ChatColor.AQUA+"requests"+ChatColor.GRAY+"|"+ChatColor.AQUA+"status");
                    player.sendMessage(ChatColor.AQUA+"/friends item "+ChatColor.YELLOW+"<inventory>"+ ChatColor.GRAY+" => inventory: "+ChatColor.AQUA+"friends"+ChatColor.GRAY+"|"+ChatColor.AQUA+"emails"+ChatColor.GRAY+"|"+ChatColor.AQUA+"requests");
                }
                
                
                ExternalFunc.getHelpByCommands(plugin, PATH, player, 2);
                
                
                
                
                
                player.sendMessage(ChatColor.DARK_GRAY+"==========="+ ChatColor.YELLOW+"2/2"+ChatColor.DARK_GRAY+"===========");/// linea
                return true;
            }else if(args[0].equalsIgnoreCase("item")){//editar item
                if(!player.hasPermission("friendsplugin.edit")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // Each of the three accepted menus opens PutItemHereInventory with the matching
                // path prefix. Profile, status and any other name get the item usage list.
                if(args[1].equalsIgnoreCase("friends")){
                    
                    
                    PutItemHereInventory inventory = new PutItemHereInventory(plugin, player, "Inventory.Friends.");
                    inventory.createInventory();
                    return true;
                }else if(args[1].equalsIgnoreCase("emails")){
                    
                    
                    PutItemHereInventory inventory = new PutItemHereInventory(plugin, player, "Inventory.Emails.");
                    inventory.createInventory();
                    return true;
                }else if(args[1].equalsIgnoreCase("requests")){
                    
                    
                    PutItemHereInventory inventory = new PutItemHereInventory(plugin, player, "Inventory.Requests.");
                    inventory.createInventory();
                    return true;
                }else{//salir
                    editItemMessage(player);
                    return true;
                }
                
            }else if (args[0].equalsIgnoreCase("ignore")&&args[1].equalsIgnoreCase("requests")){//ignore
                
                if(!player.hasPermission("friendsplugin.ignore")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                
                
                // The setting is changed per UUID string by changeActivador, and its boolean
                // return picks the reply. True sends Commands.Request.deactivate and false sends
                // Commands.Request.active. The add branch later reads the target's setting with
                // isActivado.
                final String uuid = player.getUniqueId().toString();//uuid del usuario
                final boolean act = Friend.getApi().changeActivador(uuid);//cambiar
                
                final String mensaje;
                
                if(act){
                    mensaje = config.getString(PATH + ".Request.deactivate");
                    
                }else{
                    mensaje = config.getString(PATH + ".Request.active");
                    
                }
                
                // translateAlternateColorCodes reads the text it is given, so both
                // Commands.Request keys must be present in config.yml for this line to send a
                // message.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));//mandar
                
                return true;
            }else if(args[0].equalsIgnoreCase("change") && args[1].equalsIgnoreCase("status")){//cambiar estado
                
                if(!player.hasPermission("friendsplugin.change")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                
                // Two-state toggle on the stored status: "L" becomes "O", and any other value,
                // including "O", becomes "L". The add and mail branches send live notices only to
                // players whose status is "L".
                final String estado = Friend.getApi().getEstado(player.getUniqueId().toString());//estado
                
                if(estado.equals("L")){//cambiarlo
                    Friend.getApi().setEstado(player.getUniqueId().toString(), "O");
                }else{
                    Friend.getApi().setEstado(player.getUniqueId().toString(), "L");
                }
                
                
                
                // avisar
                String ms_change = plugin.getConfig().getString("Config.Status.change");
                // The notice is optional, and a missing Config.Status.change key skips it. The
                // status is written before this point, so placeholders in the text show the new
                // value.
                if(ms_change != null){
                    // Like the menus: through PlaceholderAPI when it is loaded, else only the
                    // status token is replaced.
                    if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null){
                        ms_change = PlaceholderAPI.setPlaceholders(player, ms_change);
                    }else{
                        ms_change = ExternalFunc.placeHolderStatus(plugin, player, ms_change);
                    }
                    ms_change = ChatColor.translateAlternateColorCodes('&', ms_change);
                    
                    player.sendMessage(ms_change);
                }
                
                
                return true;
            }else if(args[0].equalsIgnoreCase("accept")){//aceptar
                
                if(!player.hasPermission("friendsplugin.friends")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // This name lookup finds only an online player and is used just to notify the
                // sender. The request itself is matched by the UUID from getUUID, so a request
                // from an offline sender can still be accepted.
                final Player player_envio = Bukkit.getPlayer(args[1]);//jugador que lo envió
                
                final UUID uid_player = player.getUniqueId();
                final UUID uid_envio = Friend.getApi().getUUID(args[1], aux_UUID);
                String mensaje1;
                String mensaje2;
                String mensaje3;
                
                // A result equal to the fallback UUID is treated as an unknown name. It is
                // answered with Config.Accept.nobody before the request map is touched.
                if(uid_envio.toString().equals(aux_UUID)){
                    mensaje3 = config.getString("Config.Accept.nobody");
                    mensaje3 = variables(player.getDisplayName(), args[1], mensaje3);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje3));//mandar mensaje
                    return true;
                }
                
                
                // A key with an empty list still counts as having requests. After the only pending
                // request is accepted, the key stays, so a later accept of another name reports
                // nobody rather than no-requests.
                if(map.containsKey(uid_player)){//comprobar si tiene posibles amigos
                    List<UUID> uids_recibidas = map.get(uid_player);//obtener lista de uuid
                    
                    
                    if(uids_recibidas.contains(uid_envio)){//si tiene una petición suya
                        String string_uuid_enviado  = uid_envio.toString();//uuid del que lo envió en formate string
                        String string_uuid_jugador = uid_player.toString();//uuid del jugador en formato string
                        
                        
                        // The friendship is stored by UUID strings with the sender first. The
                        // removal below then acts on the list held inside the shared map, so no
                        // put is needed.
                        Friend.getApi().addFriend(string_uuid_enviado, string_uuid_jugador);//añadir uno primero , después al otro
                        
                        
                        uids_recibidas.remove(uid_envio);//borrarlo de la lista
                        
                        
                        // String.valueOf turns a missing key into the text "null" instead of a
                        // null reference, so these two sends go ahead even when the key is absent.
                        mensaje1 = String.valueOf(config.getString("Config.Accept.whoaccept"));//mensaje para el que lo acepta
                        mensaje2 = String.valueOf(config.getString("Config.Accept.whosend"));//mensaje para el que lo envia


                        mensaje1 = variables(player.getDisplayName(), args[1], mensaje1);
                        mensaje2 = variables(player.getDisplayName(), args[1], mensaje2);

                        
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje1));//mandarle
                        // The sender is told only when online under the typed name. The acceptance
                        // itself does not depend on this.
                        if(player_envio!=null){//mandarmensaje de que han aceptado
                            player_envio.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje2));
                        }
                        
                        
                        
                        
                    }else{//No hay peticiones de nadie con ese nombre
                        mensaje3 = config.getString("Config.Accept.nobody");
                        mensaje3 = variables(player.getDisplayName(), args[1], mensaje3);
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje3));//mandar mensaje
                    }
                }else{//No hay peticiones!
                    mensaje3 = config.getString("Config.Accept.no-requests");
                    mensaje3 = variables(player.getDisplayName(), args[1], mensaje3);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje3));//mandar mensaje
                }
                return true;
            }else if(args[0].equalsIgnoreCase("add")){//agregar un amigo
                
                if(!player.hasPermission("friendsplugin.friends")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // The target must be online under the typed name. An offline target gets no
                // request, and Config.Add.disconnected is sent to the caller.
                final Player player_agregar = Bukkit.getPlayer(args[1]);//jugador a agregar
                if(player_agregar==null){//el jugador no existe (no está conectado)
                    
                    String mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Add.disconnected"));
                    
                    
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));//mandar mensaje
                    return true;
                }
                
                
                final UUID uid_agregar = player_agregar.getUniqueId();//uuid a amigo
                final UUID uid_player = player.getUniqueId();//mi uuid
                
                
                
                // Compared by UUID, so any typed name that resolves to the caller is refused.
                if(uid_agregar.equals(uid_player)){//mismísimo
                    String mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Add.myself"));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                    return true;
                }
                
                
                
                // The target's request setting is read by UUID. When it is off,
                // Config.Add.disabled is sent and nothing is stored.
                final boolean activado = Friend.getApi().isActivado(uid_agregar.toString());//está peticiones activadas?
                
                if(!activado){//no las tiene activas
                    String mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Add.disabled"));
                    
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));//mandar mensaje
                    return true;
                }
                
                
                // Friendship is tested by whether the target's list contains the caller's UUID
                // text. The caller's own list is not consulted here.
                final List<String> l_amigos = Friend.getApi().getAmigos(uid_agregar.toString());//amigos del jugador a agregar
                
                if(l_amigos.contains(uid_player.toString())){//ya tiene al jugador como amigo
                    
                    String mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Add.friend"));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                    return true;
                }
                
                // si el otro le ha ignorado
                if(checkIsIgnored(args[1], player, uid_agregar, uid_player))return true;
                
                
                // getOrDefault returns a fresh empty list when the target has no entry yet, and
                // that list is not in the map, which is why the put below is needed. Example: the
                // first request from A to B creates [A] and stores it under B's UUID.
                final List<UUID> uid_agregar_recibidos = map.getOrDefault(uid_agregar, new ArrayList<>());//los que le han enviado peticion
                
                
                // Duplicate guard: a second add to the same target while the first is still
                // pending sends Config.Add.wait. This keeps a sender from appearing twice in a
                // target's list through this branch.
                if(uid_agregar_recibidos.contains(uid_player)){//si ya se lo ha enviado
                    
                    String mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Add.wait"));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                    return true;
                }
                
                uid_agregar_recibidos.add(uid_player);// añadirme
                map.put(uid_agregar, uid_agregar_recibidos);//reenviarlo
                
                
                
                // The target sees the request as one chat line of four components: the whoreceive
                // text, the accept button, a gray separator and the deny button.
                TextComponent text = new TextComponent();//mensajes
                TextComponent textdeny = new TextComponent();
                TextComponent otext = new TextComponent();
                TextComponent Alltext = new TextComponent();
                
                String mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Add.whosend"));
                String mensaje2 = variables(args[1], player.getDisplayName(), config.getString("Config.Add.whoreceive"));
                String mensaje3 = variables(args[1], player.getDisplayName(), config.getString("Config.Add.button.accept"));
                String mensaje4 = variables(args[1], player.getDisplayName(), config.getString("Config.Add.button.refuse"));
                String mensaje5 = variables(args[1], player.getDisplayName(), config.getString("Config.Add.button.text.accept"));
                String mensaje6 = variables(args[1], player.getDisplayName(), config.getString("Config.Add.button.text.refuse"));
                
                
                
                //pedir confirmacion
                Alltext.setText(ChatColor.translateAlternateColorCodes('&', mensaje2) );// texto que me lo envia
                text.setText(ChatColor.translateAlternateColorCodes('&', mensaje3) );//  boton para aceptas
                otext.setText(ChatColor.translateAlternateColorCodes('&', " &8&l| "));//espacio
                //accept
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', mensaje5)).create()));//al coger encima
                
                // Clicking runs the command as the target, so accept and deny then search the
                // target's own pending list. The button uses getName rather than the display name
                // because those branches resolve the name with getUUID and Bukkit.getPlayer.
                text.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friends accept "+player.getName()));//al clickear
                //decline
                textdeny.setText(ChatColor.translateAlternateColorCodes('&', mensaje4));
                
                textdeny.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        new ComponentBuilder(ChatColor.translateAlternateColorCodes('&', mensaje6)).create()));//al coger encima
                
                textdeny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friends deny "+player.getName()));//al clickear
                
                
                // The request is already stored; status only decides whether the live prompt is
                // shown. A target whose status is not "L" can still use /friends accept with the
                // caller's name, and the caller gets Config.Add.whosend either way.
                final String estado = Friend.getApi().getEstado(player_agregar.getUniqueId().toString());//estado
                if(estado.equals("L")){//si está disponible enviar el mensaje
                    player_agregar.spigot().sendMessage(new BaseComponent[]{Alltext,text,otext,textdeny});
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                
                return true;
            }else if(args[0].equalsIgnoreCase("delete")){//borrar uno
                
                if(!player.hasPermission("friendsplugin.friends")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                
                // The typed name goes straight to eliminarFriend, which reports whether anything
                // was removed. False picks Config.Delete.nobody and true picks
                // Config.Delete.friend. The other player is not notified here.
                final boolean sal = Friend.getApi().eliminarFriend(player.getUniqueId().toString(), args[1]);//true si se borra satisfactoriamente, false al reverse
                
                String mensaje;
                
                if(!sal){
                    mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Delete.nobody"));
                    
                }else{
                    mensaje = variables(args[1], player.getDisplayName(), config.getString("Config.Delete.friend"));
                }
                
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                return true;
            }else if(args[0].equalsIgnoreCase("deny")){//rechazar
                
                if(!player.hasPermission("friendsplugin.friends")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                
                // Uses the same lookups and map handling as accept, but adds no friendship. The
                // sender's UUID is only removed from the caller's pending list, and the key stays
                // even when the list becomes empty.
                final Player player_envio = Bukkit.getPlayer(args[1]);//jugador que lo envió
                
                final UUID uid_player = player.getUniqueId();
                final UUID uid_envio = Friend.getApi().getUUID(args[1], aux_UUID);
                
                String mensaje1;
                String mensaje2;
                String mensaje3;
                
                if(uid_envio.toString().equals(aux_UUID)){
                    mensaje3 = config.getString("Config.Refuse.nobody");
                    mensaje3 = variables(player.getDisplayName(), args[1], mensaje3);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje3));//mandar mensaje
                    return true;
                }
                
                
                if(map.containsKey(uid_player)){//comprobar si tiene posibles amigos
                    List<UUID> uids_recibidas = map.get(uid_player);//obtener lista de uuid
                    
                    
                    if(uids_recibidas.contains(uid_envio)){//si tiene una petición suya
                        
                        uids_recibidas.remove(uid_envio);//borrarlo de la lista
                        
                        
                        // The rejected text goes to the sender if online under the typed name, and
                        // the whorefuse text goes to the caller.
                        mensaje1 = variables(player.getDisplayName(), args[1], config.getString("Config.Refuse.rejected"));//mensaje para el que lo envia
                        mensaje2 = variables(player.getDisplayName(), args[1], config.getString("Config.Refuse.whorefuse"));//mensaje para el que lo rechaza
                        
                        
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje2));//mandarle
                        if(player_envio!=null){//mandarmensaje de que han rechazado
                            player_envio.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje1));
                        }
                        
                        
                        
                        
                    }else{//No hay peticiones de nadie con ese nombre
                        mensaje3 = variables(player.getDisplayName(), args[1], config.getString("Config.Refuse.nobody"));
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje3));//mandar mensaje
                    }
                }else{//No hay peticiones!
                    mensaje3 = variables(player.getDisplayName(), args[1], config.getString("Config.Refuse.no-requests"));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje3));
                }
                return true;
            }else if(args[0].equalsIgnoreCase("default")){//cargar por defecto el archivo inventory.yml en el config del jugador, CON ARGUMENTOS
                
                if(!player.isOp()){
                    noPermission(player);
                    return false;
                }
                
                // Each menu first goes through canContinueLoad, which allows the reset only when
                // the inventory file has no size for that menu. Otherwise it prints the --force
                // form, which skips this check.
                if(args[1].equalsIgnoreCase("friends")){
                    if(!canContinueLoad(player, "Inventory.Friends."))return true;
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Friends.");
                    return true;
                }else if(args[1].equalsIgnoreCase("status")){
                    if(!canContinueLoad(player, "Inventory.Status."))return true;
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Status.");
                    return true;
                }else if(args[1].equalsIgnoreCase("profile")){
                    if(!canContinueLoad(player, "Inventory.Profile."))return true;
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Profile.");
                    return true;
                }else if(args[1].equalsIgnoreCase("requests")){
                    if(!canContinueLoad(player, "Inventory.Requests."))return true;
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Requests.");
                    return true;
                }else if(args[1].equalsIgnoreCase("emails")){
                    if(!canContinueLoad(player, "Inventory.Emails."))return true;
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Emails.");
                    return true;
                }
                // Any other menu name lists the valid ones.
                sendMessageDefault(player);
                return true;
            }
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
        }else if(args.length==3){
            /// PONEMOS LOS FORCE
            
            
            if(args[0].equalsIgnoreCase("email")&&args[1].equalsIgnoreCase("receive")){//recibir correo
                
                // Exactly three words, email receive <player>, which show and remove one mail from
                // the named sender.
                if(!player.hasPermission("friendsplugin.email")){//sin permiso
                    noPermission(player);
                    return false;
                }
                
                // numero de correos
                final long size = Friend.getApi().getNumMensajes(player.getUniqueId().toString());
                
                // argumento
                final String player_arg = args[2];
                
                // path
                final String correo_recbir = "Config.Email.receive.";
                
                // An empty mailbox gets Config.Email.receive.nomessage without resolving the name.
                // Otherwise the name is resolved with the fallback UUID, and its text goes to
                // getCorreoByRedactor without comparison.
                if(size>0){// si hay correos
                    
                    // uuid de quien lo envió
                    UUID player_que_lo_envio = Friend.getApi().getUUID(player_arg, aux_UUID);
                    
                    // correo de ese redactor
                    final Correo map_mensaje = Friend.getApi().getCorreoByRedactor(player.getUniqueId().toString(), player_que_lo_envio.toString());// correo map
                    
                    // A null result means no mail from that sender was found, and
                    // Config.Email.receive.nobody is sent.
                    if(map_mensaje!=null){// si existe el correo enviado
                        
                        // mensaje en texto
                        String mensaje = variables(player_arg, player.getDisplayName(), config.getString(correo_recbir+"format"));
                        // si con formato o sin formato
                        if(config.getBoolean(correo_recbir+"date",true))player.sendMessage(ChatColor.translateAlternateColorCodes('&', map_mensaje.getFecha()+" "+mensaje+map_mensaje.getMensaje()));//con fecha
                        else player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje)+map_mensaje.getMensaje());//sin fecha
                        
                        // The mail is deleted right after it is shown, keyed by recipient, sender
                        // and getFecha(). With date on, which is the default when the key is
                        // unset, the date, format text and body are color-translated together.
                        // With date off, the body is appended untranslated, so '&' codes in a body
                        // appear as typed.
                        Friend.getApi().eliminarCorreo(player.getUniqueId().toString(), player_que_lo_envio.toString(), map_mensaje.getFecha());
                        
                    }else{
                        // no encontrado
                        String mensaje = variables(player_arg, player.getDisplayName(), config.getString(correo_recbir+"nobody"));
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                    }
                    
                }else{
                    
                    String mensaje = variables(player_arg, player.getDisplayName(), config.getString(correo_recbir+"nomessage"));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                }
                
                
                
                return true;
            }else if(args[0].equalsIgnoreCase("edit") && args[2].equalsIgnoreCase("--force")){//force
                
                // --force skips both edit guards. Only the caller's own session is dropped from
                // mapEdition before the editor opens. An unknown menu name leaves this chain and
                // ends at the general help hint.
                if(!player.hasPermission("friendsplugin.edit")){//sin permiso
                    noPermission(player);
                    return false;
                }
                // abrir inventario
                // profile
                if(args[1].equalsIgnoreCase("profile")){
                    plugin.mapEdition.remove(player.getUniqueId());
                    MainEditionInventory inventory = new MainEditionInventory(plugin);
                    inventory.createInventory(player, ModeUI.PROFILE);
                    return true;
                }
                // friends
                else if(args[1].equalsIgnoreCase("friends")){
                    plugin.mapEdition.remove(player.getUniqueId());
                    MainEditionInventory inventory = new MainEditionInventory(plugin);
                    inventory.createInventory(player, ModeUI.FRIENDS);
                    return true;
                }
                // emails
                else if(args[1].equalsIgnoreCase("emails")){
                    plugin.mapEdition.remove(player.getUniqueId());
                    MainEditionInventory inventory = new MainEditionInventory(plugin);
                    inventory.createInventory(player, ModeUI.EMAILS);
                    return true;
                }
                // requests
                else if(args[1].equalsIgnoreCase("requests")){
                    plugin.mapEdition.remove(player.getUniqueId());
                    MainEditionInventory inventory = new MainEditionInventory(plugin);
                    inventory.createInventory(player, ModeUI.REQUESTS);
                    return true;
                }
                // status
                else if(args[1].equalsIgnoreCase("status")){
                    plugin.mapEdition.remove(player.getUniqueId());
                    MainEditionInventory inventory = new MainEditionInventory(plugin);
                    inventory.createInventory(player, ModeUI.STATUS);
                    return true;
                }
                
            }else if(args[0].equalsIgnoreCase("default") && args[2].equalsIgnoreCase("--force")){// /friends default <inventory> --force
                
                // Resets without canContinueLoad, so an existing layout is replaced. An unknown
                // menu name ends at the general help hint.
                if(!player.isOp()){
                    noPermission(player);
                    return false;
                }
                
                // friends
                if(args[1].equalsIgnoreCase("friends")){
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Friends.");
                    return true;
                }
                // status
                else if(args[1].equalsIgnoreCase("status")){
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Status.");
                    return true;
                }
                // profile
                else if(args[1].equalsIgnoreCase("profile")){
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Profile.");
                    return true;
                }
                // requests
                else if(args[1].equalsIgnoreCase("requests")){
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Requests.");
                    return true;
                }
                // emails
                else if(args[1].equalsIgnoreCase("emails")){
                    ExternalFunc.loadInventory(plugin, player, "Inventory.Emails.");
                    return true;
                }
            }
            
            
        }else if(args.length==4 && !args[0].equalsIgnoreCase("email")){
            
            // Handles four words that do not start with email; only merge <friends|emails> yml
            // mysql is accepted. email is excluded so that a four-word email send reaches the
            // branch below.
            if(args[0].equalsIgnoreCase("merge")&&args[2].equalsIgnoreCase("yml")&&args[3].equalsIgnoreCase("mysql")){
                
                
                if(!player.hasPermission("friendsplugin.merge")){
                    noPermission(player);
                    return false;
                }
                
                
                // A wrong table name or non-MySQL storage returns false after a hint, so Bukkit
                // may also print the usage text.
                if(!(args[1].equalsIgnoreCase("friends")||args[1].equalsIgnoreCase("emails"))){//comprobar args
                    player.sendMessage(ChatColor.AQUA+"/friends help");
                    return false;
                }
                // The active storage must already be MySQL. As the reload branch shows, the
                // storage type cannot switch without a restart.
                if(!Friend.getApi().isMysql()){//tiene que usar mysql obvio
                    player.sendMessage(ChatColor.RED+"DataType must to be MySQL");
                    return false;
                }
                if(args[1].equalsIgnoreCase("friends")){
                    FriendsSafe.mergeAmigosYMLToMysql(player);
                }else{
                    FriendsSafe.mergeCorreosYMLToMysql(player);
                    
                }
                
                return true;
            }
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
            
        }else if(args.length>=4)if(args[0].equalsIgnoreCase("email")&&args[1].equalsIgnoreCase("send")){// friends email send <player> <mensaje>
            
            // Handles email send <player> <words...>: four or more words with at least one word of
            // body. Other forms of five or more words end at the help hint.
            if(!player.hasPermission("friendsplugin.email")){//sin permiso
                noPermission(player);
                return false;
            }
            
            //los uuid
            final UUID uuid_a_enviar = Friend.getApi().getUUID(args[2], aux_UUID);
            final UUID uuid_player = player.getUniqueId();
            final String correo_enviar = "Config.Email.send.";
            
            // argumento
            final String player_arg = args[2];
            
            
            
            // Checks run in this order: self, unknown name (fallback UUID), not a friend, then
            // Essentials ignore. Each refusal sends its Config.Email.send. message and returns
            // true without storing anything.
            if(uuid_a_enviar.equals(uuid_player)){// el mismo
                
                String mensaje = variables(player_arg, player.getDisplayName(), config.getString(correo_enviar+"yourself"));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                return true;
                
            }else if(uuid_a_enviar.toString().equals(aux_UUID)){// si es null
                
                String mensaje = variables(player_arg, player.getDisplayName(), config.getString(correo_enviar+"nullo"));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                return true;
                
            }else if(!sonAmigos(player.getUniqueId().toString(), uuid_a_enviar.toString())){// si no es amigo
                
                String mensaje = variables(player_arg, player.getDisplayName(), config.getString(correo_enviar+"nofriend"));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje));
                return true;
                
            }
            
            // si el otro le ha ignorado
            if(checkIsIgnored(player_arg, player, uuid_a_enviar, uuid_player))return true;
            
            // mensaje
            final String mensaje = ExternalFunc.calculateMessage(args, 3);
            // The limit is on the joined body only.
            if(mensaje.length()>1000){// si supera 1000 caracteres
                // Example: a body that joins to 1001 characters is refused with max-message, where
                // %LIMIT% becomes 1000. An unset key gives an empty line rather than a null text.
                String mensaje2 = config.getString(correo_enviar+"max-message","");
                mensaje2 = mensaje2.replaceAll("%LIMIT%", "1000");
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje2));
                return true;
            }
            
            
            
            // The current time goes into the Correo together with the body and the sender's UUID.
            // The receive branch later prints getFecha() and passes it to eliminarCorreo.
            final Date now = new Date();
            Correo correo = new Correo(mensaje, now, uuid_player);
            
            
            
            //se ha enviado, resto de código
            Friend.getApi().guardarCorreo(uuid_a_enviar.toString(), correo);
            
            
            // The mail is stored under the recipient's UUID text just above, and the sender is
            // confirmed here.
            String mensaje2 = variables(player_arg, player.getDisplayName(), config.getString(correo_enviar+"sent"));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje2));
            
            
            // The mail is stored whether or not the recipient is online; only the live notice
            // depends on being online with status "L".
            // Looked up by UUID: a name lookup would also match another online name that starts
            // with the typed one.
            final Player player2 = Bukkit.getPlayer(uuid_a_enviar);
            final String estado = Friend.getApi().getEstado(uuid_a_enviar.toString());
            
            if(player2!=null && estado.equals("L")){
                String mensaje3 = variables(player_arg, player.getDisplayName(), config.getString(correo_enviar+"whoreceive"));
                player2.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje3));
            }
            
            
            return true;
        }
        
        // no se calló en alguno de los casos, todo es erroneo
        player.sendMessage(ChatColor.AQUA+"/friends help");
        // Reached by any input that no branch returned for, including unsupported word counts.
        // Returns true because the hint has already been sent.
        return true;
    }
    
    
    // si está ignorado
    private boolean checkIsIgnored(String player_name, Player player, UUID uuid_a_enviar, UUID uuid_player){
        // ESSENTIALS
        // if "Player 1" is ignored by "Player 2" it will return true
        if(plugin.getEssentials() != null && plugin.getEssentials().isIgnored(uuid_a_enviar, uuid_player)){// está ignorado por ese jugador
            // Consulted only when Essentials is present; without it, no one counts as ignored.
            // Returns true, which stops add or mail, even when Config.Ignore.message is unset, and
            // then the caller gets no message. Both %player% and %PLAYER% are replaced by the
            // typed name.
            String mens = plugin.getConfig().getString("Config.Ignore.message");
            if(mens != null){
                mens = mens.replaceAll("%player%", player_name);
                mens = mens.replaceAll("%PLAYER%", player_name);
                mens = ChatColor.translateAlternateColorCodes('&', mens);
                player.sendMessage(mens);
            }
            return true;
        }
        return false;
    }
    
    // para editar
    private void editMessage(final Player player){
        // Repeats the permission check, so players without friendsplugin.edit get no output from
        // this listing.
        if(!player.hasPermission("friendsplugin.edit")) return;
        // si hay error, devolver esto
        final String bars = "=========================";
        player.sendMessage(ChatColor.DARK_GRAY + bars);
        player.sendMessage(ChatColor.AQUA+"/friends edit "+ChatColor.YELLOW+"profile"+ ChatColor.GRAY+" => To edit profile inventory");
        player.sendMessage(ChatColor.AQUA+"/friends edit "+ChatColor.YELLOW+"friends"+ ChatColor.GRAY+" => To edit friends inventory");
        player.sendMessage(ChatColor.AQUA+"/friends edit "+ChatColor.YELLOW+"requests"+ ChatColor.GRAY+" => To edit requests inventory");
        player.sendMessage(ChatColor.AQUA+"/friends edit "+ChatColor.YELLOW+"status"+ ChatColor.GRAY+" => To edit status inventory");
        player.sendMessage(ChatColor.AQUA+"/friends edit "+ChatColor.YELLOW+"emails"+ ChatColor.GRAY+" => To edit emails inventory");
        player.sendMessage(ChatColor.DARK_GRAY + bars);
    }
    // para editar
    private void editItemMessage(final Player player){
        // Lists only friends, requests and emails, the three menus the item branch accepts.
        if(!player.hasPermission("friendsplugin.edit")) return;
        // si hay error, devolver esto
        final String bars = "=========================";
        player.sendMessage(ChatColor.DARK_GRAY + bars);
        player.sendMessage(ChatColor.AQUA+"/friends item "+ChatColor.YELLOW+"friends"+ ChatColor.GRAY+" => To edit the main inventory item friends");
        player.sendMessage(ChatColor.AQUA+"/friends item "+ChatColor.YELLOW+"requests"+ ChatColor.GRAY+" => To edit the main inventory item requests");
        player.sendMessage(ChatColor.AQUA+"/friends item "+ChatColor.YELLOW+"emails"+ ChatColor.GRAY+" => To edit the main inventory item emails");
        player.sendMessage(ChatColor.DARK_GRAY + bars);
    }
    
    // para cargar los defaults
    private void sendMessageDefault(final Player player){
        // Op only, matching the default branches that call it.
        if(!player.isOp()) return;
        // si hay error, devolver esto
        final String bars = "=========================";
        player.sendMessage(ChatColor.DARK_GRAY + bars);
        player.sendMessage(ChatColor.AQUA+"/friends default "+ChatColor.YELLOW+"friends"+ ChatColor.GRAY+" => Set the friends inventory to default");
        player.sendMessage(ChatColor.AQUA+"/friends default "+ChatColor.YELLOW+"requests"+ ChatColor.GRAY+" => Set the requests inventory to default");
        player.sendMessage(ChatColor.AQUA+"/friends default "+ChatColor.YELLOW+"emails"+ ChatColor.GRAY+" => Set the emails inventory to default");
        player.sendMessage(ChatColor.AQUA+"/friends default "+ChatColor.YELLOW+"profile"+ ChatColor.GRAY+" => Set the profile inventory to default");
        player.sendMessage(ChatColor.AQUA+"/friends default "+ChatColor.YELLOW+"status"+ ChatColor.GRAY+" => Set the status inventory to default");
        player.sendMessage(ChatColor.DARK_GRAY + bars);
    }
    
    // editar
    private boolean loseConfig(final EditionGeneral editionGeneral, final Player player, final ModeUI dis){
        // Returns true when the editor may open: either no current session, or a session on the
        // same menu, which is then reopened. A session on a different menu gets the warning, the
        // --force hint and false.
        if(editionGeneral!=null){
            if(editionGeneral.getModeUI()!=dis){
                // está editando otro inventario, preguntar para continuar
                
                toContinue(player, dis, editionGeneral);
                return false;
            }
        }
        
        return true;
    }
    /**
     * Prints nothing to players without friendsplugin.edit. Otherwise it prints the lose-changes
     * warning only when a session exists, then the --force command for the requested menu. Any
     * mode not matched by the first four tests falls to the status hint.
     */
    private void toContinue(Player player, ModeUI dis, EditionGeneral editionGeneral){
        if(!player.hasPermission("friendsplugin.edit")) return;
        
        
        if(editionGeneral!=null){//existe
            player.sendMessage(ChatColor.RED+"You will lose the last config if you dont save it ("+editionGeneral.getModeUI()+")");
        }
        
        
        
        if(dis == ModeUI.PROFILE){
            player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends edit profile --force");
        }else if(dis == ModeUI.EMAILS){
            player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends edit emails --force");
        }else if (dis == ModeUI.REQUESTS){
            player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends edit requests --force");
        }else if(dis == ModeUI.FRIENDS){
            player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends edit friends --force");
        }else{
            // status
            player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends edit status --force");
        }
    }
    
    
    
    
    // PRIVATE, CUSTOM COMMANDS
    
    
    
    private boolean checkCommandNoArguments(Player player, String command, String[] args, String to_check, String to_execute){
        // Matches a whole configured line against the typed command, with case ignored. The first
        // word must equal the label, and the remaining words must equal args one by one, in the
        // same count. Example: the line "amigos lista" with label amigos and args [lista] runs
        // performCommand(to_execute), while args [lista, x] fails on the count. A null line means
        // the alias is off.
        if(to_check == null)return false;
        
        
        final String[] split = to_check.split(" ");
        if(!split[0].equalsIgnoreCase(command))return false;//principal!
        
        
        List<String> list = new ArrayList<>(Arrays.asList(split));
        
        
        list.remove(0);//quitar principal
        if(list.size()!=args.length)return false;//si son iguales el array de args con la lista
        
        for(int i=0; i<list.size(); i++){
            if(!list.get(i).equalsIgnoreCase(args[i]))return false;
        }
        
        
        
        // ejecutar
        
        player.performCommand(to_execute);
        return true;
    }
    
    // para comandos que hacen falta argumentos (add, delete, accept, deny, email)
    private boolean checkCommandArguments(Player player, String command, String[] args, String to_check, String to_execute){
        // Works like the exact matcher, except the configured words only need to be a prefix of
        // args, and at least one extra word must follow. Example: the line "amigo agregar" with
        // label amigo and args [agregar, Steve] has one pattern word and two args. The prefix
        // matches, j becomes 1, and the command run is "friends add " plus what calculateMessage
        // builds from index 1.
        if(to_check == null)return false;
        
        
        final String[] split = to_check.split(" ");
        if(!split[0].equalsIgnoreCase(command))return false;//principal!
        
        
        List<String> list = new ArrayList<>(Arrays.asList(split));
        
        
        list.remove(0);//quitar principal
        // Requires strictly more args than pattern words. A typed line with no following word
        // therefore does not match here, and onCommand goes on to its built-in forms.
        if(args.length<=list.size())return false;//si hay menos argumentos que requiere el comando
        
        
        List<String> list_args = new ArrayList<>(Arrays.asList(args));
        
        // Any mismatch returns early, so whenever the loop completes, j equals the number of
        // pattern words. That value is the index where the forwarded words start.
        int j = 0;
        
        for(int i=0; i < list.size(); i++){
            if(!list_args.get(i).equalsIgnoreCase(list.get(i)))return false;
            else{
                // subcomando coincide
                j++;
            }
        }
        
        
        
        // to the end, I will get all words, and I join in only one.
        final String mens = ExternalFunc.calculateMessage(args, j);
        
       
        
        // ejecutar
        player.performCommand(to_execute+" "+mens);
        return true;
    }
    
    /**
     * Tries the aliases in a fixed order and stops at the first match. When two configured lines
     * could match the same input, the earlier check here wins. Exact-match aliases are tried
     * before the argument-forwarding ones.
     */
    private boolean checkCustomCommands(Player player, String command, String[] args){
        // inventories
        if(checkCommandNoArguments(player, command, args, inventory_friends, "friends friends"))return true;
        if(checkCommandNoArguments(player, command, args, inventory_profile, "friends profile"))return true;
        if(checkCommandNoArguments(player, command, args, inventory_status, "friends status"))return true;
        if(checkCommandNoArguments(player, command, args, inventory_requests, "friends requests"))return true;
        if(checkCommandNoArguments(player, command, args, inventory_email, "friends email"))return true;
        
        // change & ignore
        if(checkCommandNoArguments(player, command, args, change_status, "friends change status"))return true;
        if(checkCommandNoArguments(player, command, args, ignore_requests, "friends ignore requests"))return true;
        
        // add & delete
        if(checkCommandArguments(player, command, args, add_friend, "friends add"))return true;
        if(checkCommandArguments(player, command, args, delete_friend, "friends delete"))return true;
        
        // accept & deny
        if(checkCommandArguments(player, command, args, accept_friend, "friends accept"))return true;
        if(checkCommandArguments(player, command, args, deny_friend, "friends deny"))return true;
        
        
        // email
        if(checkCommandArguments(player, command, args, email_send, "friends email send"))return true;
        if(checkCommandArguments(player, command, args, email_receive, "friends email receive"))return true;
        
        
        return false;
    }
    /**
     * Uses size in the inventory file as the sign that a menu layout exists. The default -1 for an
     * absent key allows the reset, and a stored -1 is treated the same way. Any other value prints
     * the warning and the --force form for that prefix and returns false.
     */
    private boolean canContinueLoad(final Player player, final String PATH){
        
        if (!player.isOp()) return false;
        
        final int size = this.plugin.getInventory().getInt(PATH + "size", -1);
        
        
        if(size==-1){//si no existe
            return true;
        }else{//si existe
            player.sendMessage(ChatColor.RED+"You will lose the config");
            // Prefixes are compared with case ignored. Any prefix other than the four named ones
            // falls to the status hint.
            if(PATH.equalsIgnoreCase("Inventory.Profile.")){
                player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends default profile --force");
            }else if(PATH.equalsIgnoreCase("Inventory.Emails.")){
                player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends default emails --force");
            }else if (PATH.equalsIgnoreCase("Inventory.Requests.")){
                player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends default requests --force");
            }else if(PATH.equalsIgnoreCase("Inventory.Friends.")){
                player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends default friends --force");
            }else{
                player.sendMessage(ChatColor.RED+"Do you want to continue? type: "+ChatColor.YELLOW+"/friends default status --force");
            }
        }
        return false;
    }
}
