/*
 * Reads connection settings from the plugin config under a prefix given by the caller and opens
 * one JDBC connection, kept in the protected connection field. registerDatabase must be called
 * after construction. If <prefix>enabled is true, it builds a MySQL URL from host, port, database,
 * user and password; otherwise it builds an SQLite file URL inside the plugin folder. A missing
 * required key or a failed connect is only reported to the console and leaves connection unset.
 */
package me.lornebex.friendsplugin.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Database {

    protected Connection connection = null;

    protected DataType type = null;

    /**
     * Static, as is connectionURL, so every Database instance shares both, and constructing or
     * registering another instance replaces the values.
     */
    private static Friend plugin = null;
    /**
     * A sentinel used as the config default, so a missing key can be detected by comparing against
     * it.
     */
    private static final String NOTFOUND = "ERROR_404";
    private static String connectionURL = null;

    private final File folder;
    private final String PATH;
    private static final String PATH_DATABASE = "database";
    private static final String PATH_USER = "user";
    private static final String PATH_PASSWORD = "password";
    private static final String PATH_HOST = "host";

    private static final String DATATYPE = "mysql";
    private static final String DATATYPE2 = "sqlite";

    public Database(Friend pl, File f, String p)
    {
        plugin = pl;
        PATH = p;
        folder = f; //directorio plugin
    }

    public void registerDatabase() {

        // The driver lookup comes before both branches, so if the class is absent no connection is
        // opened at all, the SQLite branch included.
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            Bukkit.getConsoleSender().sendMessage("MYSQL Driver not found");
            return;
        }

        //Database name
        String name_db = plugin.getConfig().getString(PATH+PATH_DATABASE, NOTFOUND);

        if(name_db.equals(NOTFOUND)) {
            Bukkit.getConsoleSender().sendMessage(" ===> Set database name: " + PATH + PATH_DATABASE);
            return;
        }

        String dir_name = plugin.getConfig().getString(PATH+"dir", NOTFOUND);

        //Quitar .db si lo tiene
        name_db = name_db.replace(".db", "");

        if (plugin.getConfig().getBoolean(PATH+"enabled", false)) {
//MYYYYY SQL
                String host = plugin.getConfig().getString(PATH+PATH_HOST, NOTFOUND);

                if(host.equals(NOTFOUND)) {
                    Bukkit.getConsoleSender().sendMessage(" ===> Set a host: " + PATH + PATH_HOST);
                    return;
                }

                String port = plugin.getConfig().getString(PATH+"port", NOTFOUND);

                if(port.equals(NOTFOUND)) {
                    Bukkit.getConsoleSender().sendMessage(" ===> Set a port: " + PATH + "port");
                    return;
                }

                String user = plugin.getConfig().getString(PATH+PATH_USER, NOTFOUND);

                if(user.equals(NOTFOUND)) {
                    Bukkit.getConsoleSender().sendMessage(" ===> Set an user: " + PATH + PATH_USER);
                    return;
                }

                // The password defaults to empty text, so unlike host, port and user, a missing
                // password does not stop the setup.
                String password = plugin.getConfig().getString(PATH+PATH_PASSWORD, "");

               connectionURL = "jdbc:"+DATATYPE+"://"+host+":"+port+"/"+name_db+"?useSSL=false";

                type = DataType.MYSQL;
                setConnectionHost(user, password);

            }else { /* SQLLLLLLLLLLLLL*/

                name_db = name_db + ".db";

                //Directorio de la db
                name_db = dir_name.equals(NOTFOUND) ? name_db : dir_name + File.separator + name_db;

                //Crear carpeta
                createFolderData(folder, dir_name);

                //jdbc:sqlite: + directorio plugin + directorio + file
                type = DataType.MYSQL;

                connectionURL = "jdbc:"+DATATYPE2+":" + folder.getPath() + File.separator + name_db;

                setConnection();
            }

    }

    /**
     * A failure is only printed, and connection keeps its previous value, which is null on a first
     * call. setConnection behaves the same way without credentials.
     */
    private void setConnectionHost(String user, String password){
        if(connectionURL == null){
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[MySQL Connection failed.]");
            return;
        }
        try
        {
            connection = DriverManager.getConnection(connectionURL, user, password);

        } catch (SQLException e)
        {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + e.toString());
        }
    }

    private void setConnection(){
        if(connectionURL == null){
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[SQLITE Connection failed.]");
            return;
        }
        try
        {
            connection = DriverManager.getConnection(connectionURL);

        } catch (SQLException e)
        {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + e.toString());
        }
    }

    /**
     * Does nothing when no dir is configured. mkdir creates a single level only, so the parents of
     * the dir path must already exist.
     */
    private void createFolderData(File folder, String dir_name)
    {
        if(dir_name.equals(NOTFOUND))
            return;
        File pathAsFile = new File(folder, dir_name);

        if(!pathAsFile.exists()){
            pathAsFile.mkdir();
        }//Directorio creado
    }

}
