/*
 * Stores friends, online state, a toggle flag and mail for players in three SQL tables, using the
 * connection that the inherited Database setup opens. The constructor registers the database and
 * then creates the tables, and every later method runs one or more prepared statements against
 * that shared connection. Every method first checks for a null connection and returns a fixed
 * fallback value instead of querying. SQL errors are caught and printed in red to the server
 * console, and the method then returns the same kind of fallback, so callers get no exception.
 * Friendships are stored once per pair, and reads, checks and deletes match them in both
 * directions.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class FriendDatabase extends Database{
    /**
     * Prefix passed to the base Database constructor together with the plugin and file.
     */
    private static final String PATH = "MySQL.";
    /**
     * Player table keyed by uuid; the friend and mail tables point their uuid columns at it
     * through foreign keys.
     */
    private final String tablaUser;
    private final String tablaFriend;
    private final String tablaCorreo;

    /**
     * Order matters: registerDatabase runs before initializeDatabase, and table creation is
     * skipped when it leaves the connection null.
     */
    public FriendDatabase( File file, FriendsPluginAbs plugin ) {
        super(plugin,file,PATH);
        this.tablaUser = "okramtfriendpluginuser";
        this.tablaFriend = "okramtfriendpluginfriends";
        this.tablaCorreo = "okramtfriendplugincorreo";
        this.registerDatabase();
        this.initializeDatabase();
    }

    public void initializeDatabase(){
        if ( super.connection == null)return;
        try {
            // The user table must be created first because the two later tables declare foreign
            // keys that reference its uuid column.
            PreparedStatement st = super.connection.prepareStatement( "CREATE TABLE IF NOT EXISTS  "+tablaUser+" (uuid varchar(100) primary key," +
                    "estado varchar(1),nombre varchar(100),activador varchar(10));"  );
            st.execute();
            // A friendship is one row per pair, with no key on the pair itself, so the duplicate
            // guard lives in insertFriend's NOT EXISTS clause.
            st = super.connection.prepareStatement( "CREATE TABLE IF NOT EXISTS "+tablaFriend+" (uuid varchar(100) NOT NULL, friend varchar(100), " +
                    " FOREIGN KEY(uuid) REFERENCES  " + tablaUser +"(uuid), FOREIGN KEY(friend) REFERENCES  " + tablaUser +"(uuid));" );
            st.execute();
            // fecha is free text up to 1000 characters; together with uuid and redactor it
            // identifies a single mail in saveCorreo, eliminarCorreo and getMensajesByFecha.
            st = super.connection.prepareStatement( "CREATE TABLE IF NOT EXISTS "+tablaCorreo+"(uuid varchar(100) NOT NULL, mensaje varchar(1000), redactor varchar(100), fecha varchar(1000)," +
                    " FOREIGN KEY(uuid) REFERENCES " + tablaUser +"(uuid));" );
            st.execute();
        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(org.bukkit.ChatColor.RED+"[ERROR => EconomyDatabase CREATE TABLE]");
        }
    }

    public void destroyConnection() throws SQLException {
        if ( super.connection != null )super.connection.close();
    }

    /**
     * Returns "" when the uuid has no row, and null when there is no connection or the query
     * fails, so callers can tell "unknown player" apart from "database unavailable".
     */
    public String getNameByUUID(String uuid){
        if ( super.connection == null )return null;
        try {
            PreparedStatement statement = super.connection.prepareStatement( "SELECT nombre FROM "+tablaUser+" WHERE uuid=?;" );
            statement.setString(1, uuid);
            ResultSet rs = statement.executeQuery();
            String str = "";
            // uuid is the primary key, so at most one row comes back and the loop keeps that row's
            // name.
            while (rs.next()){
                str = rs.getString("nombre");
            }
            return str;
        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR => getNameByUUID "+throwables+"]");
            return null;
        }
    }

    /**
     * Answers true both when the row exists and when the lookup cannot run, so insertInicial skips
     * its insert whenever it cannot confirm that the player is missing.
     */
    private boolean isInTable(String uuid){
        if ( super.connection == null )return true;
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT nombre FROM " + tablaUser + " WHERE uuid=?;" );
            statement.setString(1, uuid);
            ResultSet rs = statement.executeQuery();
            if ( !rs.next() )return false;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR => isInTable "+throwables+"]");
            return true;
        }
            return true;
    }

    /**
     * nombre is not unique, so if several players share a name the last row read wins; it returns
     * "" when no row matches and null when there is no connection or an error occurs.
     */
    public String getUUIDByName(String nombre){
        if ( super.connection == null )return null;
        try {
            PreparedStatement statement = super.connection.prepareStatement( "SELECT uuid FROM "+tablaUser+" WHERE nombre=?;" );
            statement.setString(1, nombre);
            ResultSet rs = statement.executeQuery();
            String n = "";
            while (rs.next()){
                n = rs.getString("uuid");
            }
            return n;
        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR => getUUIDByName "+throwables+"]");
            return null;
        }
    }

    /**
     * Same lookup, but aux is returned when no row matches, when there is no connection and when
     * the query fails, so the caller picks the fallback, for example the name itself.
     */
    public String getUUIDByName(String nombre,String aux){
        if ( super.connection == null )
            return aux;
        try {
            PreparedStatement statement = super.connection.prepareStatement( "SELECT uuid FROM "+tablaUser+" WHERE nombre=?;" );
            statement.setString(1, nombre);
            ResultSet rs = statement.executeQuery();
            String n = aux;
            while (rs.next()){
                n = rs.getString("uuid");
            }
            return n;
        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR => getUUIDByName "+throwables+"]");
            return aux;
        }
    }

    /**
     * Builds one Correo per mail addressed to uuid, in the order the database returns them; the
     * list is empty when there is no mail, no connection or an error.
     */
    public List<Correo> getMensajes(String uuid){
        if ( super.connection == null )return new ArrayList<>();
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT * FROM " + tablaCorreo + " WHERE uuid=?;" );
            statement.setString(1, uuid);
            ResultSet result = statement.executeQuery();
            List<Correo> mensajes = new ArrayList<>();
            while (result.next()){
                String redactor = result.getString("redactor");
                String fecha = result.getString("fecha");
                String mens = result.getString("mensaje");
                // redactor holds the sender's UUID as text, as saveCorreo writes it, so it is
                // parsed back into a UUID here.
                Correo correo = new Correo( mens, fecha, UUID.fromString(redactor) );
                mensajes.add(  correo );
            }
            return mensajes;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR => getMensajes "+throwables+"]");
            return new ArrayList<>();
        }

    }

    /**
     * Counts rows one by one instead of using COUNT. For example, 3 mails give 3, while 100 mails
     * give 64 because the loop returns as soon as i reaches 64.
     */
    public long getNumMensajes(String uuid){
        if ( super.connection == null )return 0L;
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT * FROM " + tablaCorreo + " WHERE uuid=?;" );
            statement.setString(1, uuid);
            ResultSet rs = statement.executeQuery();
            long i = 0;
            // counting stops at 64
            while (rs.next()){
                i++;
                if ( i >= 64 )
                    return i;
            }
                return i;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR => getNumMensajes "+throwables+"]");
            return 0L;
        }
    }

    /**
     * Writes "true" or "false" into activador and returns the opposite of setter on success. For
     * example, setActivador(u, false) returns true. It returns false on no connection or error,
     * and it does not check whether any row matched.
     */
    public boolean setActivador(String uuid,boolean setter){
        if (super.connection == null)return false;
        try
        {
            PreparedStatement ps = super.connection.prepareStatement("UPDATE "+tablaUser+" SET activador=? WHERE uuid=?;");
            ps.setString(1, String.valueOf(setter));
            ps.setString(2, uuid);
            ps.execute();
            return !setter;
        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR setActivador => "+throwables+"]");
            return false;
        }
    }

    /**
     * Returns "L" when the player has no row, and null when there is no connection or an error.
     */
    public String getEstado(String uuid){
        if ( super.connection == null )return null;
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT estado FROM " + tablaUser + " WHERE uuid=?;" );
            statement.setString(1, uuid);
            ResultSet rs = statement.executeQuery();
            String n = "L";
            while (rs.next()){
                n = rs.getString("estado");
            }
            return n;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR getEstado => "+throwables+"]");
            return null;
        }
    }

    /**
     * Checks both directions through isFriend before inserting, so adding B to A fails once A to B
     * is already stored; false also covers no connection and errors.
     */
    public boolean addFriend(String uuid, String friend){
        if ( super.connection == null )return false;
        if ( isFriend(uuid,friend) )return false;
        return insertFriend(uuid,friend);
    }

    /**
     * True only when at least one row links the two uuids in either order; false when none does,
     * with no connection, or on error.
     */
    public boolean isFriend(String me1, String friend){
        if ( super.connection == null )return false;
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT * FROM " + tablaFriend + " WHERE ((uuid=? and friend=?) or (uuid=? and friend=?));" );
            // second pair is the reversed relation
            statement.setString(1, me1);
            statement.setString(2, friend);
            statement.setString(4, me1);
            statement.setString(3, friend);
            ResultSet rs = statement.executeQuery();
            if ( !rs.next() )return false;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR isFriend => "+throwables+"]");
            return false;
        }
        return true;

    }

    /**
     * Creates the player's row if it is absent and returns true both when it inserts and when the
     * row already exists. estado becomes a one-character string to fit varchar(1), and activa is
     * stored as "true" or "false", the form getActivado compares against.
     */
    public boolean insertInicial(String uuid, char estado, String nombre,boolean activa){
        if ( super.connection == null )return false;
        try {
            // isInTable is true on errors, so a failed lookup leads to no insert rather than an
            // attempt.
            if (!isInTable(uuid)) {
                // The NOT EXISTS subquery repeats the existence check inside the statement itself,
                // so a row added between the check and the insert is not duplicated.
                PreparedStatement statement = super.connection.prepareStatement(
                        "INSERT INTO " + tablaUser + " (estado,uuid,nombre,activador) " +
                                "SELECT ?,?,?,? WHERE NOT EXISTS " +
                                "(SELECT * FROM " + tablaUser + " WHERE uuid=?);");
                statement.setString(1, String.valueOf(estado));
                statement.setString(2, uuid);
                statement.setString(3, nombre);
                statement.setString(4, String.valueOf(activa));
                statement.setString(5,uuid);
                statement.execute();
            }else return true;
            return true;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR insertInicial => "+throwables+"]");
            return false;
        }
    }

    /**
     * Returns true whenever the statement runs, including when the NOT EXISTS guard inserts
     * nothing because the pair is already stored.
     */
    public boolean insertFriend(String uuid, String amigo){
        if ( super.connection == null )return false;
        try {
            PreparedStatement statement = super.connection.prepareStatement(
                    "INSERT INTO " + tablaFriend + " (uuid,friend) " +
                            "SELECT ?,? WHERE NOT EXISTS " +
                            "(SELECT * FROM " + tablaFriend + " WHERE ((uuid=? and friend=?) or (uuid=? and friend=?)) );" );
            statement.setString(1, uuid);
            statement.setString(2, amigo);
            statement.setString(3, uuid);
            statement.setString(4, amigo);
            // Placeholders 5 and 6 are filled crosswise, so the guard's second pair is (uuid=amigo
            // and friend=uuid) and the reversed pair also blocks the insert.
            statement.setString(6, uuid);
            statement.setString(5, amigo);
            statement.execute();
            return true;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR insertFriend => "+throwables+"]");
            return false;
        }
    }

    /**
     * Since a pair is stored once in either column, this selects rows where uuid appears on either
     * side and returns the other side's value.
     */
    public List<String> getUUIDAmigos(String uuid){
        if ( super.connection == null )return new ArrayList<>();
        try {
            PreparedStatement statement = super.connection.prepareStatement( "SELECT * FROM " + tablaFriend +" WHERE (uuid=? or friend=?);" );
            statement.setString(1, uuid);
            statement.setString(2, uuid);
            ResultSet rs = statement.executeQuery();
            List<String> nom = new ArrayList<>();
            while (rs.next()){
                String nom2 = rs.getString("friend");
                // For example, for the row (A, B) queried with B, friend equals B, so the uuid
                // column A is taken instead.
                if ( nom2.equals(uuid) )
                    nom2 = rs.getString("uuid");
                nom.add(nom2);
            }
            return nom;
        }
        catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR getUUIDAmigos => "+throwables+"]");
            return new ArrayList<>();
        }
    }

    /**
     * Issues one getNameByUUID query per friend. It drops only the null results from connection
     * loss or errors, while a friend without a user row adds "".
     */
    public List<String> getNameAmigos(String uuid){
        List<String> ap =getUUIDAmigos(uuid);
        if ( ap == null )return new ArrayList<>();
        List<String> msms = new ArrayList<>();
        for ( String nom : ap ){
            String name = getNameByUUID(nom);
            if ( name != null )msms.add(name);
        }
        return msms;
    }

    /**
     * Deletes the pair in both stored directions and returns true whenever the statement runs,
     * even if nothing matched.
     */
    public boolean eliminarFriendByUUID(String uuid, String friend){
        if ( super.connection == null )return false;
        try {
            PreparedStatement statement = super.connection.prepareStatement( "DELETE FROM " + tablaFriend + " WHERE ((uuid=? and friend=?) or (uuid=? and friend=?));" );
            statement.setString(1,uuid);
            statement.setString(2,friend);
            statement.setString(4,uuid);
            statement.setString(3,friend);
            statement.execute();
            return true;
        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR eliminarFriendByUUID => "+throwables+"]");
            return false;
        }
    }

    /**
     * An unknown name resolves to "", which matches no row, and the result of the delete is
     * ignored, so this returns true whenever a connection exists.
     */
    public boolean eliminarFriendByName(String uuid, String friend){
        if ( super.connection == null )return false;
        String uuid_f = getUUIDByName(friend);
        eliminarFriendByUUID(uuid,uuid_f);
        return true;
    }


    /**
     * Defaults to true: it returns false only when the stored activador is exactly "false", and it
     * returns true for a missing row, no connection or an error.
     */
    public boolean getActivado(String uuid){
        if ( super.connection == null )return true;
        try {
            PreparedStatement statement = super.connection.prepareStatement( "SELECT activador FROM " + tablaUser + " WHERE uuid=?;" );
            statement.setString(1, uuid);
            ResultSet rs = statement.executeQuery();
            boolean n = true;
            while (rs.next()){
                String auxnom = rs.getString("activador");
                if ( auxnom.equals("false") )n = false;
            }
            return n;
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR getActivado => "+throwables+"]");
            return true;
        }
    }

    /**
     * Returns true when the update runs, even if no row has that uuid; estado is the varchar(1)
     * column, so only one-character values fit.
     */
    public boolean setEstado(String uuid, String estado){
        if ( super.connection == null )return false;
        try {
            PreparedStatement ps = super.connection.prepareStatement("UPDATE "+tablaUser+" SET estado=? WHERE uuid=?;");
            ps.setString(1,estado);
            ps.setString(2,uuid);
            ps.execute();
            return true;

        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR setEstado => "+throwables+"]");
            return false;
        }
    }

    /**
     * Stores the sender as the UUID's string form and the date string as given; nothing happens
     * without a connection, and errors are only logged.
     */
    public void saveCorreo(String uuid_a_enviar,Correo correo){
        if ( super.connection == null )return;
        try {
            PreparedStatement statement = super.connection.prepareStatement(
                    "INSERT INTO " + tablaCorreo + " (uuid,mensaje,redactor,fecha) " +
                            "SELECT ?,?,?,? WHERE NOT EXISTS " +
                            "(SELECT * FROM " + tablaCorreo + " WHERE uuid=? and redactor=? and fecha=?);" );
            statement.setString(1, uuid_a_enviar);
            statement.setString(2, correo.getMensaje());
            statement.setString(3, correo.getJugador().toString());
            statement.setString(4, correo.getFecha());
            // One mail per recipient, sender and second, the key the YML layout has; a second
            // merge of the same mails inserts nothing.
            statement.setString(5, uuid_a_enviar);
            statement.setString(6, correo.getJugador().toString());
            statement.setString(7, correo.getFecha());
            statement.execute();
        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR saveCorreo => "+throwables+"]");
        }
    }

    /**
     * Returns only the first matching mail from this sender, or null when there is none, no
     * connection, or an error.
     */
    public Correo getMensajesByRedactor(String uuid,String uuidRedactor){
        if ( super.connection == null )return null;
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT mensaje,redactor,fecha FROM " + tablaCorreo + " WHERE (uuid=? and redactor=?);" );
            statement.setString(1, uuid);
            statement.setString(2, uuidRedactor);
            ResultSet result = statement.executeQuery();
            if ( !result.next() )return null;
            String mens = result.getString("mensaje");
            String fecha = result.getString("fecha");
            String redactor = result.getString("redactor");
            return new Correo( mens, fecha, UUID.fromString(redactor) );

        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR getMensajesByRedactor => "+throwables+"]");
            return null;
        }
    }

    /**
     * Removes the mail matching recipient, sender and date; because saveCorreo inserts only one
     * row per such triple, this removes a single mail.
     */
    public void eliminarCorreo(String uuid, String uuidE, String fecha) {
        if ( super.connection == null )return;
        try {
            PreparedStatement statement = super.connection.prepareStatement( "DELETE FROM " +
                    tablaCorreo + " WHERE (uuid=? and fecha=? and redactor=?);" );
            statement.setString(1,uuid);
            statement.setString(2,fecha);
            statement.setString(3,uuidE);
            statement.execute();
        } catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR eliminarCorreo => "+throwables+"]");
        }
    }

    /**
     * Only mensaje is read from the row; the Correo is built from the fecha and uuidE arguments,
     * which equal the matched columns.
     */
    public Correo getMensajesByFecha(String uuid,String fecha,String uuidE) {
        if ( super.connection == null )return null;
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT mensaje,redactor,fecha FROM " + tablaCorreo + " WHERE (uuid=? and fecha=? and redactor=?);" );
            statement.setString(1, uuid);
            statement.setString(2, fecha);
            statement.setString(3, uuidE);
            ResultSet result = statement.executeQuery();
            if ( !result.next() )return null;
            String mens = result.getString("mensaje");
            return new Correo( mens, fecha, UUID.fromString(uuidE) );

        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR getMensajesByFecha => "+throwables+"]");
            return null;
        }
    }

    /**
     * Lists every stored name in the order the database returns them, including duplicates; the
     * list is empty when there is no connection or on error.
     */
    public List<String> getAllPlayersName() {
        List<String> players = new ArrayList<>();
        if ( super.connection == null )return players;
        try{
            PreparedStatement statement = super.connection.prepareStatement( "SELECT nombre FROM " + tablaUser + ";" );
            ResultSet result = statement.executeQuery();
            while ( result.next() ){
                String mens = result.getString("nombre");
                players.add( mens );
            }
            return players;

        }catch (SQLException throwables) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[ERROR getMensajesByFecha => "+throwables+"]");
            return players;
        }
    }

}
