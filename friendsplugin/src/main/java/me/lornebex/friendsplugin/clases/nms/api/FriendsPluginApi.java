/*
 * Stores per-player friend data (name, status, an on/off flag and a friend list) plus mail. Every
 * read and write goes either to FriendDatabase or to two YAML configurations from the plugin:
 * getAmigos for players and getCorreo for mail. The constructor picks the backend once from the
 * "datatype" setting and keeps it in type, and only MYSQL creates a FriendDatabase. Each YAML
 * write is followed by saveAmigos or saveCorreo. The constructor also publishes itself in the
 * static instance field that FriendsSafe reads. The two merge methods copy YAML data into MySQL in
 * two ordered background steps.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class FriendsPluginApi {
    FriendsPluginAbs plugin;
    /**
     * Prefix of per-player keys: data.<uuid>.Nombre, .Estado, .Activador and .Amigos in the player
     * file, and data.<uuid>.size and data.<uuid>.mensajes.<sender uuid>.<fecha>.mensaje in the
     * mail file.
     */
    private final String PATH = "data.";
    private final String PATH_NO_P = "data";
    /**
     * Prefix of the name index, where data-name.<name> maps a player name to its UUID string in
     * the player file.
     */
    private final String PATH_NAME = "data-name.";
    private DataType type;
    /**
     * Stays null under YML, so calls on it are made only on paths where type is MYSQL.
     */
    private FriendDatabase friendDatabase;
    /**
     * Set by each constructor call, so the latest instance wins; FriendsSafe reads it.
     */
    protected static FriendsPluginApi instance;
    /**
     * Plugin that owns the background BukkitRunnable started by the merge methods.
     */
    private final Plugin friend;

    public FriendsPluginApi(FriendsPluginAbs plugin, Plugin friend) {
        this.plugin = plugin;
        instance = this;
        this.friend = friend;
        // Runs after plugin is assigned, since it reads the plugin config.
        registerFriendDB();
    }

    protected FriendDatabase getFriendDatabase() {
        return friendDatabase;
    }

    public String getPATH() {
        return PATH;
    }

    private void registerFriendDB() {
        // Any value other than "mysql" in any case, including a missing key, selects YML; e.g.
        // "MySQL" selects MYSQL and "sqlite" selects YML.
        final String dt = plugin.getConfig().getString("datatype", "YML");

        type = DataType.YML;

        if (dt.equalsIgnoreCase("mysql")) {
            type = DataType.MYSQL;
            this.friendDatabase = new FriendDatabase(plugin.getDataFolder(), plugin);
        }
    }

    /**
     * Same mapping as registerFriendDB, but it only returns the result; it neither changes type
     * nor creates a database.
     */
    public DataType parseDataType(final String dt) {
        if (dt.equalsIgnoreCase("mysql")) {
            return DataType.MYSQL;
        }

        return DataType.YML;
    }

    public DataType getType() {
        return type;
    }

    public String getTypeString() {
        return type.toString();
    }

    public String getEstado(final String uuid) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getEstado(uuid);
        }

        return plugin.getAmigos().getString(PATH + uuid + ".Estado");
    }
    public boolean isActivado(final String uuid) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getActivado(uuid);
        }

        // A player with no stored flag counts as enabled.
        return plugin.getAmigos().getBoolean(PATH + uuid + ".Activador", true);
    }
    public List<String> getAmigos(final String uuid) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getUUIDAmigos(uuid);
        }
        return plugin.getAmigos().getStringList(PATH + uuid + ".Amigos");
    }

    /**
     * Resolves a player name to a UUID. aux_UUID is both the lookup default and the fallback when
     * the stored value is null or not a valid UUID string; if aux_UUID is itself not a valid UUID,
     * the fallback throws.
     */
    public UUID getUUID(final String arg, final String aux_UUID) {
        String uuid;

        if (type == DataType.MYSQL) {
            uuid = friendDatabase.getUUIDByName(arg, aux_UUID);
        } else {
            uuid = plugin.getAmigos().getString(PATH_NAME + arg, aux_UUID);
        }

        try {
            return UUID.fromString(uuid);
        } catch (Exception e) {
            return UUID.fromString(aux_UUID);
        }
    }

    /**
     * Flips the enabled flag and persists it. Under YML the return is the old value: from true or
     * unset it stores false and returns true, and from false it stores true and returns false.
     * Under MySQL the result of setActivador is returned.
     */
    public boolean changeActivador(final String uuid) {
        if (type == DataType.MYSQL) {
            boolean actv = friendDatabase.getActivado(uuid);

            return friendDatabase.setActivador(uuid, !(actv));
        }


        FileConfiguration amigos = plugin.getAmigos();
        boolean activado = amigos.getBoolean(PATH + uuid + ".Activador", true);

        if (activado) {
            amigos.set(PATH + uuid + ".Activador", false);
            plugin.saveAmigos();
            return true;
        } else {
            amigos.set(PATH + uuid + ".Activador", true);
            plugin.saveAmigos();
            return false;
        }
    }

    public boolean setEstado(final String uuid, final String estado) {
        if (type == DataType.MYSQL) {
            return friendDatabase.setEstado(uuid, estado);
        }

        FileConfiguration amigos = plugin.getAmigos();
        amigos.set(PATH + uuid + ".Estado", estado);
        plugin.saveAmigos();
        return true;
    }

    public String getNombre(final String uuid) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getNameByUUID(uuid);
        }

        return plugin.getAmigos().getString(PATH + uuid + ".Nombre");
    }

    /**
     * Under YML this walks two levels under data.<uuid>.mensajes, sender UUID then fecha, and
     * builds one Correo per entry that has a mensaje. An absent section gives an empty list, and
     * each sender key must parse as a UUID or UUID.fromString throws.
     */
    public List<Correo> getCorreoAll(final String uuid_player) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getMensajes(uuid_player);
        }

        List<Correo> correos = new ArrayList<>();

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

    public void guardarCorreo(final String uuid_a_enviar, final Correo correo) {
        if (type == DataType.MYSQL) {
            friendDatabase.saveCorreo(uuid_a_enviar, correo);
        } else {
            guardarCorreoYML(uuid_a_enviar, correo);
        }
    }
    /**
     * Writes to the same layout that getCorreoAll reads. The fecha is the key, so a mail whose
     * sender already has one at that second (or that has no date) moves to the next free second;
     * every mail is kept and ".size" stays equal to the number of mails.
     */
    public void guardarCorreoYML(final String uuid_a_enviar, Correo correo) {
        // A mail without a date is stamped with the current time.
        Date date = correo.getDate() != null ? correo.getDate() : new Date();
        String path = PATH + uuid_a_enviar + ".mensajes." + correo.getJugador() + ".";
        correo = new Correo(correo.getMensaje(), date, correo.getJugador());
        // Example: if the sender already has a mail keyed at date D, the loop tries D plus 1000
        // ms, then D plus 2000 ms, until the key is free.
        while (plugin.getCorreo().contains(path + correo.getFecha())) {
            date = new Date(date.getTime() + 1000L);
            correo = new Correo(correo.getMensaje(), date, correo.getJugador());
        }
        plugin.getCorreo().set(path + correo.getFecha() + ".mensaje", correo.getMensaje());

        // The counter is read with a default of 0, so a player never initialized has 1 after the
        // first mail.
        long siz = plugin.getCorreo().getLong(PATH + uuid_a_enviar + ".size", 0L);
        plugin.getCorreo().set(PATH + uuid_a_enviar + ".size", siz + 1L);
        plugin.saveCorreo();
    }

    /**
     * uuid is the receiver, uuidE the sender and fecha the date key of the mail to remove.
     */
    public void eliminarCorreo(final String uuid, final String uuidE, final String fecha) {
        if (type == DataType.MYSQL) {
            friendDatabase.eliminarCorreo(uuid, uuidE, fecha);
        } else {
            // The counter is clamped at zero and only counts a mail that exists at the given path.
            long size = plugin.getCorreo().getLong(PATH + uuid + ".size", 0L);
            if (size > 0L && plugin.getCorreo().contains(PATH + uuid + ".mensajes." + uuidE + "." + fecha + ".mensaje")) {
                size--;
            }

            plugin.getCorreo().set(PATH + uuid + ".size", size);
            // Setting the node to null removes the whole date entry; the sender section above it
            // stays, possibly empty.
            plugin.getCorreo().set(PATH + uuid + ".mensajes." + uuidE + "." + fecha, null);
            plugin.saveCorreo();
        }
    }

    public long getNumMensajes(final String uuid) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getNumMensajes(uuid);
        }

        // Under YML this is the stored counter kept by guardarCorreoYML and eliminarCorreo, not a
        // count of entries.
        return plugin.getCorreo().getLong(PATH + uuid + ".size", 0L);
    }

    /**
     * Returns only one mail from this sender: the first date key the section yields, with empty
     * text if that entry has no mensaje. It returns null when the sender has no section or the
     * section has no keys.
     */
    public Correo getCorreoByRedactor(final String uuid, final String redactor) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getMensajesByRedactor(uuid, redactor);
        }

        ConfigurationSection pat = plugin.getCorreo().getConfigurationSection(PATH + uuid + ".mensajes." + redactor);

        if (pat == null) {
            return null;
        }

        for (String key : pat.getKeys(false)) {
            String mensaje = plugin.getCorreo().getString(PATH + uuid + ".mensajes." + redactor + "." + key + ".mensaje", "");
            return new Correo(mensaje, key, UUID.fromString(redactor));
        }

        return null;
    }

    /**
     * Looks up one mail by its exact receiver, sender and date key, returning null when no mensaje
     * is stored there.
     */
    public Correo getCorreoByFechaRedactor(final String uuid, final String fecha, final String uuidE) {
        if (type == DataType.MYSQL) {
            return friendDatabase.getMensajesByFecha(uuid, fecha, uuidE);
        }

        String mensaje = plugin.getCorreo().getString(PATH + uuid + ".mensajes." + uuidE + "." + fecha + ".mensaje", null);

        if (mensaje == null) {
            return null;
        }

        return new Correo(mensaje, fecha, UUID.fromString(uuidE));
    }

    /**
     * Under YML this lists one Nombre per UUID under data. A UUID without a Nombre adds a null
     * entry, and an absent data section gives an empty list.
     */
    public List<String> getAllPlayer() {
        if (type == DataType.MYSQL) {
            return friendDatabase.getAllPlayersName();
        }

        List<String> players = new ArrayList<>();
        ConfigurationSection configurationSection = plugin.getAmigos().getConfigurationSection(PATH_NO_P);

        if (configurationSection == null) {
            return players;
        }

        for (String uuid : configurationSection.getKeys(false)) {
            players.add(plugin.getAmigos().getString(PATH + uuid + ".Nombre"));
        }

        return players;
    }

    /**
     * Removes the friendship in both directions only if the named player is in uuid's list, and
     * returns true in that case, false otherwise. Under YML the name is resolved through
     * data-name.; an unknown name resolves to null, which no list contains, so the result is
     * false.
     */
    public boolean eliminarFriend(final String uuid, final String name_aeliminar) {
        if (type == DataType.MYSQL) {
            String uidel = friendDatabase.getUUIDByName(name_aeliminar);

            if (!friendDatabase.isFriend(uuid, uidel)) {
                return false;
            }

            friendDatabase.eliminarFriendByName(uuid, name_aeliminar);
            friendDatabase.eliminarFriendByUUID(uidel, uuid);

            return true;
        }

        FileConfiguration amigos = plugin.getAmigos();

        List<String> l_amigos = amigos.getStringList(PATH + uuid + ".Amigos");

        String uuid_aeliminar = amigos.getString("data-name." + name_aeliminar);
        if (l_amigos.contains(uuid_aeliminar)) {
            List<String> l_aeliminar = amigos.getStringList(PATH + uuid_aeliminar + ".Amigos");
            l_aeliminar.remove(uuid);
            l_amigos.remove(uuid_aeliminar);

            amigos.set(PATH + uuid + ".Amigos", l_amigos);
            amigos.set(PATH + uuid_aeliminar + ".Amigos", l_aeliminar);
            plugin.saveAmigos();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds each UUID to the other's friend list so the link is mutual. No membership check is made
     * here, so a repeated call appends the UUIDs again.
     */
    public void addFriend(final String string_uuid_enviado, final String string_uuid_jugador) {
        if (type == DataType.MYSQL) {
            friendDatabase.addFriend(string_uuid_enviado, string_uuid_jugador);
        } else {
            FileConfiguration amigos = plugin.getAmigos();

            List<String> l_enviado = amigos.getStringList(PATH + string_uuid_enviado + ".Amigos");
            List<String> l2_jugador = amigos.getStringList(PATH + string_uuid_jugador + ".Amigos");
            l_enviado.add(string_uuid_jugador);
            l2_jugador.add(string_uuid_enviado);

            amigos.set(PATH + string_uuid_jugador + ".Amigos", l2_jugador);
            amigos.set(PATH + string_uuid_enviado + ".Amigos", l_enviado);
            plugin.saveAmigos();
        }
    }

    /**
     * Creates a player's defaults: status "L", enabled flag true, an empty friend list, the name
     * index entry and a mail counter of 0. Under YML each value is written only when missing, so
     * existing data is kept and a stored Nombre is not replaced by a new name. Under MySQL,
     * insertInicial is called every time.
     */
    protected void initialize(final String uuid, final String name) {
        if (type == DataType.MYSQL) {
            friendDatabase.insertInicial(uuid, 'L', name, true);
        } else {
            FileConfiguration config = plugin.getAmigos();

            if (!config.contains(PATH + uuid + ".Nombre")) {
                config.set(PATH + uuid + ".Nombre", name);
                plugin.saveAmigos();
            }
            if (!config.contains(PATH + uuid + ".Estado")) {
                config.set(PATH + uuid + ".Estado", "L");
                plugin.saveAmigos();
            }

            if (!config.contains(PATH + uuid + ".Activador")) {
                config.set(PATH + uuid + ".Activador", true);
                plugin.saveAmigos();
            }

            if (!config.contains(PATH + uuid + ".Amigos")) {
                List<String> amigos = new ArrayList<>();
                config.set(PATH + uuid + ".Amigos", amigos);
                plugin.saveAmigos();
            }

            if (!config.contains(PATH_NAME + name)) {
                config.set(PATH_NAME + name, uuid);
                plugin.saveAmigos();
            }

            if (!plugin.getCorreo().contains(PATH + uuid + ".size")) {
                plugin.getCorreo().set(PATH + uuid + ".size", 0);
                plugin.saveCorreo();
            }

        }
    }

    /**
     * Has no effect unless the MySQL backend is active. Player rows are copied first on a
     * single-thread executor. A Bukkit async task then polls isDone on that future, shuts the
     * executor down, runs DetectarAllFriends the same way and waits again, and finally tells the
     * player if they are still online.
     */
    protected void mergeAmigosYMLToMysql(final Player player) {
        if (type != DataType.MYSQL) {
            return;
        }

        if (friendDatabase == null) {
            return;
        }

        player.sendMessage(ChatColor.YELLOW + "This action may take a few minutes.");
        player.sendMessage(ChatColor.GREEN + "Merging... " + ChatColor.GRAY + "please wait");

        InsertarInicialAsync asc = new InsertarInicialAsync(plugin, friendDatabase, PATH_NO_P, PATH);

        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture future = scheduledExecutorService.schedule(asc, 0, TimeUnit.SECONDS);

        new BukkitRunnable() {
            @Override
            public void run() {
                // players must be inserted before their friendships
                while (!future.isDone()) {}
                scheduledExecutorService.shutdown();
                DetectarAllFriends asc = new DetectarAllFriends(plugin, friendDatabase, PATH_NO_P, PATH);

                ScheduledExecutorService scheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
                ScheduledFuture future2 = scheduledExecutorService2.schedule(asc, 0, TimeUnit.SECONDS);

                while (!future2.isDone()) {}
                scheduledExecutorService2.shutdown();


                if (player.isOnline()) {
                    player.sendMessage(ChatColor.GREEN + "DONE!.");
                }
                this.cancel();
            }
        }.runTaskAsynchronously(friend);

    }

    /**
     * Same two-step sequence as mergeAmigosYMLToMysql; it differs only in running
     * DetectarAllCorreos as the second step.
     */
    protected void mergeCorreosYMLToMysql(final Player player) {
        if (type != DataType.MYSQL) {
            return;
        }

        if (friendDatabase == null) {
            return;
        }

        player.sendMessage(ChatColor.YELLOW + "This action may take a few minutes.");
        player.sendMessage(ChatColor.GREEN + "Merging... " + ChatColor.GRAY + "please wait");

        InsertarInicialAsync asc = new InsertarInicialAsync(plugin, friendDatabase, PATH_NO_P, PATH);

        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture future = scheduledExecutorService.schedule(asc, 0, TimeUnit.SECONDS);

        new BukkitRunnable() {
            @Override
            public void run() {
                // players must be inserted before their messages
                while (!future.isDone()) {}
                scheduledExecutorService.shutdown();
                DetectarAllCorreos asc = new DetectarAllCorreos(plugin, friendDatabase, PATH_NO_P, PATH);

                ScheduledExecutorService scheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
                ScheduledFuture future2 = scheduledExecutorService2.schedule(asc, 0, TimeUnit.SECONDS);

                while (!future2.isDone()) {}
                scheduledExecutorService2.shutdown();

                if (player.isOnline()) {
                    player.sendMessage(ChatColor.GREEN + "DONE!.");
                }
                this.cancel();
            }
        }.runTaskAsynchronously(friend);

    }

    public boolean isMysql() {
        return type == DataType.MYSQL;
    }
}
