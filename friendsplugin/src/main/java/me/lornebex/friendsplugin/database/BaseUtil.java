/*
 * Static storage layer for friend lists, per-player name, status and toggle data, and mail. Each
 * method checks plugin.getType(): when it is MYSQL, the work goes to the object from
 * getFriendDatabase(); otherwise it reads and writes the YAML configurations returned by
 * getAmigos() and getCorreo(). In YAML, a player record lives under data.<uuid> (Nombre, Estado,
 * Activador, Amigos), and data-name.<name> maps a name back to its uuid. Mail lives under
 * data.<uuid>.mensajes.<sender>.<date>.mensaje, with a running counter at data.<uuid>.size. Every
 * YAML write is followed by saveAmigos or saveCorreo. The two merge methods run
 * InsertarInicialAsync and then a second task in sequence, off the main thread.
 */
package me.lornebex.friendsplugin.database;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.nms.api.Correo;
import me.lornebex.friendsplugin.utils.async.DetectarAllCorreos;
import me.lornebex.friendsplugin.utils.async.DetectarAllFriends;
import me.lornebex.friendsplugin.utils.async.InsertarInicialAsync;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class BaseUtil {

    /**
     * Ends with a dot so keys can be appended directly: PATH + uuid + ".Amigos" gives
     * data.<uuid>.Amigos.
     */
    public static final String PATH = "data.";
    /**
     * The same path without the dot, used where the data section itself is fetched, as in
     * getAllPlayer.
     */
    private static final String PATH_NO_P = "data";
    private static final String PATH_NAME = "data-name.";
    private static final String PATH_NAME_NO_P = "data-name";


    /**
     * Makes the link symmetric by appending each uuid to the other's Amigos list. getStringList
     * gives an empty list for a missing key, so a player without a list gets a one-element list.
     * Nothing checks for an existing entry, so calling this twice stores the uuid twice.
     */
    public static void addFriend(Friend plugin, String string_uuid_enviado, String string_uuid_jugador) {
        if(plugin.getType() == DataType.MYSQL) {
            plugin.getFriendDatabase().addFriend(string_uuid_enviado, string_uuid_jugador);
        }else {
            FileConfiguration amigos = plugin.getAmigos();
            List<String> l_enviado = amigos.getStringList(PATH+string_uuid_enviado+".Amigos");
            List<String> l2_jugador = amigos.getStringList(PATH +string_uuid_jugador+".Amigos");
            // Both lists are edited before either set call, so a single save writes both sides.
            l_enviado.add(string_uuid_jugador);
            l2_jugador.add(string_uuid_enviado);
            amigos.set(PATH+string_uuid_jugador+".Amigos", l2_jugador);
            amigos.set(PATH+string_uuid_enviado+".Amigos", l_enviado);
            plugin.saveAmigos();
        }
    }

    /**
     * Writes only missing keys, so calling it again for a known player leaves name, status, toggle
     * and friends as they are. The defaults are status "L", toggle true, an empty friend list, and
     * a mail counter of 0 in the mail file. In MySQL, the same defaults go to insertInicial.
     */
    public static void initialize(Friend plugin, String uuid, String name){
        if(plugin.getType() == DataType.MYSQL){
            plugin.getFriendDatabase().insertInicial(uuid, 'L', name, true); /*My sql INICIO*/
        }else{ /* YML IniICIO*/
            FileConfiguration config = plugin.getAmigos();
            if(!config.contains(PATH+uuid+".Nombre")){
                config.set(PATH+uuid+".Nombre", name);
                plugin.saveAmigos();
            }
            if(!config.contains(PATH+uuid+".Estado")){
                config.set(PATH+uuid+".Estado", "L");
                plugin.saveAmigos();
            }
            if(!config.contains(PATH+uuid+".Activador")){
                config.set(PATH+uuid+".Activador", true);
                plugin.saveAmigos();
            }
            if(!config.contains(PATH+uuid+".Amigos")){
                List<String> amigos = new ArrayList<String>();
                config.set(PATH+uuid+".Amigos", amigos);
                plugin.saveAmigos();
            }
            // Nombre and this mapping are written only when absent. A player who later arrives
            // under a new name therefore keeps the old Nombre, and the new name gets its own
            // mapping to the same uuid.
            if(!config.contains(PATH_NAME+name)){
                config.set(PATH_NAME+name, uuid);
                plugin.saveAmigos();
            }

            if(!plugin.getCorreo().contains(PATH+uuid+".size")) {
                plugin.getCorreo().set(PATH+uuid+".size", 0);
                plugin.saveCorreo();
            }
        }/* YML fin */
    }

    /**
     * Returns false and changes nothing when the named player is not in uuid's friend list.
     * Otherwise it removes the link on both sides and returns true. The target is found by name,
     * so only names that initialize recorded can be resolved.
     */
    public static boolean eliminarFriend(Friend plugin, String uuid, String name_aeliminar){
        if(plugin.getType() == DataType.MYSQL) {
            String uidel = plugin.getFriendDatabase().getUUIDByName(name_aeliminar);

            if(!plugin.getFriendDatabase().isFriend(uuid, uidel)) {
                return false;
            }

            plugin.getFriendDatabase().eliminarFriendByName(uuid, name_aeliminar);
            plugin.getFriendDatabase().eliminarFriendByUUID(uidel, uuid);
            return true;

        }else {
            FileConfiguration amigos = plugin.getAmigos();

            List<String> l_amigos = amigos.getStringList(PATH+uuid+".Amigos");
            // An unknown name gives null here, which is not in the list, so the method returns
            // false.
            String uuid_aeliminar = amigos.getString(PATH_NAME+name_aeliminar);
            if(l_amigos.contains(uuid_aeliminar)){
                List<String> l_aeliminar = amigos.getStringList(PATH+uuid_aeliminar+".Amigos");
                // List.remove(Object) drops only the first match, so a uuid stored twice by
                // addFriend keeps one copy.
                l_aeliminar.remove(uuid);
                l_amigos.remove(uuid_aeliminar);
                amigos.set(PATH+uuid+".Amigos", l_amigos);
                amigos.set(PATH+uuid_aeliminar+".Amigos", l_aeliminar);
                plugin.saveAmigos();
                return true;
            }

            return false;
        }
    }

    public static String getEstado(Friend plugin, String uuid){
        if(plugin.getType() == DataType.MYSQL) {
            return plugin.getFriendDatabase().getEstado(uuid);
        }else {
            return plugin.getAmigos().getString(PATH + uuid + ".Estado");
        }
    }
    /**
     * In YAML, a missing Activador key counts as true, the same default that initialize writes.
     */
    public static boolean isActivado(Friend plugin, String uuid){
        if(plugin.getType() == DataType.MYSQL) {
            return plugin.getFriendDatabase().getActivado(uuid);
        }else {
            return plugin.getAmigos().getBoolean(PATH + uuid + ".Activador", true);
        }
    }

    public static List<String> getAmigos(Friend plugin,String uuid){
        if(plugin.getType() == DataType.MYSQL) {
            return plugin.getFriendDatabase().getUUIDAmigos(uuid);
        }else {
            return plugin.getAmigos().getStringList(PATH + uuid + ".Amigos");
        }
    }

    /**
     * Resolves a name to a UUID, falling back to aux_UUID. In YAML, an unknown name returns
     * aux_UUID itself as the default, and that value is parsed. A null or malformed result makes
     * fromString throw, and the catch then parses aux_UUID. aux_UUID must be a valid UUID string,
     * because a second failure is not caught.
     */
    public static UUID getUUID(Friend plugin, String arg, String aux_UUID) { //Arg son nombre o uuid
            String uuid = null;
            if(plugin.getType() == DataType.MYSQL) {
                uuid = plugin.getFriendDatabase().getUUIDByName(arg, aux_UUID);
            }else {
                uuid = plugin.getAmigos().getString(PATH_NAME + arg, aux_UUID);
            }
            try {
                return UUID.fromString(uuid);
            } catch (Exception e) {
                return UUID.fromString(aux_UUID);
            }
    }

    /**
     * Flips the toggle. In YAML the return value is the old state: a missing key reads as true, is
     * stored as false, and the method returns true. In MySQL the result is whatever setActivador
     * returns.
     */
    public static boolean changeActivador(Friend plugin, String uuid) {
        if(plugin.getType() == DataType.MYSQL) {
            boolean actv = plugin.getFriendDatabase().getActivado(uuid);
            return plugin.getFriendDatabase().setActivador(uuid, !actv);
        }else {
            FileConfiguration amigos = plugin.getAmigos();
            boolean activado = amigos.getBoolean(PATH + uuid + ".Activador", true);
            if (activado) {
                amigos.set(PATH + uuid + ".Activador", false);
                plugin.saveAmigos();
                return true;
            }
            amigos.set(PATH + uuid + ".Activador", true);
            plugin.saveAmigos();
            return false;
        }
    }

    /**
     * The YAML branch always returns true; the MySQL branch returns the database object's result.
     */
    public static boolean setEstado(Friend plugin, String uuid, String estado){
        if(plugin.getType() == DataType.MYSQL) {
            return plugin.getFriendDatabase().setEstado(uuid, estado);
        }else {
            FileConfiguration amigos = plugin.getAmigos();
            amigos.set(PATH + uuid + ".Estado", estado);

            plugin.saveAmigos();
            return true;
        }
    }
    public static String getNombre(Friend plugin, String uuid){
        if(plugin.getType() == DataType.MYSQL) {
            return plugin.getFriendDatabase().getNameByUUID(uuid);
        }else {
            return plugin.getAmigos().getString(PATH + uuid + ".Nombre");
        }
    }



    //ParaMENSAJES COMUNICACIÓN

    public static List<Correo> getCorreoAll(Friend plugin, String uuid_player) {
        // Walks two levels under mensajes, first the sender uuid keys and then the date keys, and
        // builds one Correo for each stored message. Entries without a mensaje value are skipped.
        // A sender key that is not a UUID makes fromString throw out of the method.
        if(plugin.getType() == DataType.MYSQL) {
                return plugin.getFriendDatabase().getMensajes(uuid_player);
        }else {
                List<Correo> correos = new ArrayList<>();

                // The contains check protects the getConfigurationSection call, which would be
                // null for a player who has no mail.
                if (plugin.getCorreo().contains(PATH + uuid_player + ".mensajes")) {
                    plugin.getCorreo().getConfigurationSection(PATH + uuid_player + ".mensajes").getKeys(false).forEach(redactor -> {

                        plugin.getCorreo().getConfigurationSection(PATH + uuid_player + ".mensajes." + redactor).getKeys(false).forEach(fecha -> {
                            String mensaje = plugin.getCorreo().getString(PATH + uuid_player + ".mensajes." + redactor + "." + fecha + ".mensaje");
                            if (mensaje != null && redactor != null) {
                                correos.add(new Correo(mensaje, fecha, UUID.fromString(redactor)));
                            }
                        });

                    });
                }
                return correos;
            }

    }

    public static void guardarCorreo(Friend plugin, String uuid_a_enviar, Correo correo) {
        if(plugin.getType() == DataType.MYSQL) {
                plugin.getFriendDatabase().saveCorreo(uuid_a_enviar, correo);
        }else {
                guardarCorreoYML(plugin, uuid_a_enviar, correo);
        }
    }
    /**
     * Messages are keyed by sender and then date. A second message from the same sender with the
     * same date string replaces the first, but size still grows by one.
     */
    public static void guardarCorreoYML(Friend plugin, String uuid_a_enviar, Correo correo) {

        plugin.getCorreo().set(PATH + uuid_a_enviar + ".mensajes." + correo.getJugador() + "." + correo.getFecha() + ".mensaje", correo.getMensaje());
        long siz = plugin.getCorreo().getLong(PATH + uuid_a_enviar + ".size", 0);
        plugin.getCorreo().set(PATH + uuid_a_enviar + ".size", siz + 1);
        plugin.saveCorreo();
    }

    public static void eliminarCorreo(Friend plugin, String uuid, String uuidE, String fecha) {
        if(plugin.getType() == DataType.MYSQL) {
                plugin.getFriendDatabase().eliminarCorreo(uuid, uuidE, fecha);
        }else {

                // Decrements without checking that the message exists, then removes the whole date
                // node by setting it to null.
                long size = plugin.getCorreo().getLong(PATH + uuid + ".size", 0);
                // The floor keeps the counter from going below 0 when it is already 0 or missing.
                if (size > 0) {
                    size -= 1;
                }
                plugin.getCorreo().set(PATH + uuid + ".size", size);
                plugin.getCorreo().set(PATH + uuid + ".mensajes." + uuidE + "." + fecha, null);
                plugin.saveCorreo();

        }
    }
    /**
     * YAML returns the stored counter rather than counting keys, so the value depends on the
     * bookkeeping in guardarCorreoYML and eliminarCorreo.
     */
    public static long getNumMensajes(Friend plugin, String uuid) {
        if(plugin.getType() == DataType.MYSQL) {
                return plugin.getFriendDatabase().getNumMensajes(uuid);
        }else {

                return plugin.getCorreo().getLong(PATH + uuid + ".size", 0);
        }
    }
    /**
     * toString is the mailbox owner's uuid and toString1 is the sender key under mensajes, the
     * same path positions that guardarCorreoYML uses. YAML returns null when the sender has no
     * section or no entries. A missing mensaje gives empty text.
     */
    public static Correo getCorreoByRedactor(Friend plugin, String toString, String toString1) {
        if(plugin.getType() == DataType.MYSQL) {
            return plugin.getFriendDatabase().getMensajesByRedactor(toString, toString1);
        }else {
            ConfigurationSection pat = plugin.getCorreo().getConfigurationSection(PATH + toString + ".mensajes." + toString1);
            if(pat == null) {
                return null;
            }
            // The loop returns on its first pass, so at most one message per sender is returned:
            // the first in the section's key order.
            for(String key2 : pat.getKeys(false)) {

                String mensaje = plugin.getCorreo().getString(PATH + toString + ".mensajes." + toString1 + "." + key2 + ".mensaje", "");
                return new Correo(mensaje, key2, UUID.fromString(toString1));
            }
            return null;
        }
    }
    /**
     * Looks up one exact message and returns null when it is absent. Note that fecha comes before
     * uuidE in the parameters but after it in the stored key.
     */
    public static Correo getCorreoByFechaRedactor(Friend plugin, String uuid, String fecha, String uuidE) {
        if(plugin.getType() == DataType.MYSQL) {
            return plugin.getFriendDatabase().getMensajesByFecha(uuid, fecha, uuidE);
        }else {
            String mensaje = plugin.getCorreo().getString(PATH + uuid + ".mensajes." + uuidE + "." + fecha + ".mensaje", null);
            if (mensaje == null) {
                return null;
            }
            return new Correo(mensaje, fecha, UUID.fromString(uuidE));
        }
    }



    /*Merge bases*/


    public static void mergeAmigosYMLToMysql(Friend plugin, Player player) {
        // Runs only when the type is MYSQL and a database object exists; otherwise it returns
        // without telling the player anything. After the wait messages, a single-thread executor
        // starts InsertarInicialAsync with no delay.
        if(plugin.getType() != DataType.MYSQL)
            return;

        if(plugin.getFriendDatabase() == null)
            return;

        player.sendMessage(ChatColor.YELLOW + "This action may take a few minutes.");
        player.sendMessage(ChatColor.GREEN + "Merging... " + ChatColor.GRAY + "please wait");

        InsertarInicialAsync asc = new InsertarInicialAsync(plugin, "data", "data.");

        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture future = scheduledExecutorService.schedule(asc, 0, TimeUnit.SECONDS);

        // The runnable runs asynchronously and spins on each future. DetectarAllFriends therefore
        // starts only after InsertarInicialAsync has finished, and the waiting stays off the
        // server's main thread. Each executor is shut down once its task is done.
        new BukkitRunnable() {

            @Override
            public void run() {
                while(!future.isDone()){
                    //nada
                }

                scheduledExecutorService.shutdown();

                DetectarAllFriends asc = new DetectarAllFriends(plugin, "data", "data.");
                ScheduledExecutorService scheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
                ScheduledFuture future2 = scheduledExecutorService2.schedule(asc, 0, TimeUnit.SECONDS);

                while(!future2.isDone()){
                    //nada
                }

                scheduledExecutorService2.shutdown();

                // The player may have left during the wait, so the final message is sent only if
                // they are still online.
                if(player.isOnline())
                    player.sendMessage( ChatColor.GREEN + "DONE!.");

                cancel();
            }
        }.runTaskAsynchronously(plugin);


    }
    /**
     * Follows the same sequence as mergeAmigosYMLToMysql, including the first InsertarInicialAsync
     * run, but the second task is DetectarAllCorreos.
     */
    public static void mergeCorreosYMLToMysql(Friend plugin, Player player) {
        if(plugin.getType() != DataType.MYSQL)
            return;

        if(plugin.getFriendDatabase() == null)
            return;

        player.sendMessage(ChatColor.YELLOW + "This action may take a few minutes.");
        player.sendMessage(ChatColor.GREEN + "Merging... " + ChatColor.GRAY + "please wait");

        InsertarInicialAsync asc = new InsertarInicialAsync(plugin, "data", "data.");

        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture future = scheduledExecutorService.schedule(asc, 0, TimeUnit.SECONDS);

        new BukkitRunnable() {

            @Override
            public void run() {
                while(!future.isDone()){
                    //nada
                }

                scheduledExecutorService.shutdown();

                DetectarAllCorreos asc = new DetectarAllCorreos(plugin, "data", "data.");
                ScheduledExecutorService scheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
                ScheduledFuture future2 = scheduledExecutorService2.schedule(asc, 0, TimeUnit.SECONDS);

                while(!future2.isDone()){
                    //nada
                }

                scheduledExecutorService2.shutdown();

                if(player.isOnline())
                    player.sendMessage( ChatColor.GREEN + "DONE!.");

                cancel();
            }
        }.runTaskAsynchronously(plugin);


    }


    /**
     * In YAML, each uuid key directly under data adds its Nombre, and a record without Nombre adds
     * null. A missing data section gives an empty list.
     */
    public static List<String> getAllPlayer(Friend plugin) {
        if(plugin.getType() == DataType.MYSQL) {
                return plugin.getFriendDatabase().getAllPlayersName();
        }else {
            List<String> players = new ArrayList<>();
            ConfigurationSection configurationSection = plugin.getAmigos().getConfigurationSection(PATH_NO_P);
            if(configurationSection == null)
                return players;
            for(String uuid : configurationSection.getKeys(false)) {
                players.add(plugin.getAmigos().getString(PATH + uuid + ".Nombre"));
            }
            return players;
        }
    }
}
