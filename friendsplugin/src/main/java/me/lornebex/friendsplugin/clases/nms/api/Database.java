/*
 * Opens the JDBC connection described under a configuration prefix, either to a MySQL server or to
 * a local SQLite file. registerDatabase reads the database name first. When the prefix's enabled
 * flag is true it then reads host, port, user and password for MySQL; otherwise it builds a file
 * path inside the data folder. A missing required key prints which key to set, and driver or
 * connect failures are reported on the console rather than thrown, so connection stays null and
 * callers must check it.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

class Database {

    protected Connection connection = null;
    protected DataType type = null;
    /**
     * Static, so the last Database constructed sets the plugin whose configuration every instance
     * reads.
     */
    private static FriendsPluginAbs plugin;
    /**
     * Sentinel default for getString, so a missing key can be told apart from a value that is
     * present.
     */
    private static final String NOTFOUND = "ERROR_404";
    /**
     * Static and shared by all instances, and each registerDatabase call overwrites it before
     * connecting.
     */
    private static String connectionURL = null;

    private final File folder;
    private final String PATH;
    private static final String PATH_DATABASE = "database";
    private static final String PATH_USER = "user";
    private static final String PATH_PASSWORD = "password";
    private static final String PATH_HOST = "host";
    private static final String DATATYPE = "mysql";
    private static final String DATATYPE2 = "sqlite";

    /**
     * path is prepended directly to each key, so it must end with its own separator, e.g. a prefix
     * ending in a dot.
     */
    public Database(FriendsPluginAbs friendsPlugin, File dataFolder, String path) {
        plugin = friendsPlugin;
        this.PATH = path;
        this.folder = dataFolder;
    }

    public void registerDatabase() {
        try {
            // Loading this driver class comes before either branch, and without it no connection
            // is opened.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            Bukkit.getConsoleSender().sendMessage("MYSQL Driver not found");
            return;
        }

        String name_db = plugin.getConfig().getString(PATH+PATH_DATABASE, NOTFOUND);
        if(name_db.equals(NOTFOUND))
        {
            Bukkit.getConsoleSender().sendMessage(" ===> Set database name: "+PATH+PATH_DATABASE);
            return;
        }
        String dir_name = plugin.getConfig().getString(PATH+"dir", NOTFOUND);
        // Strips .db so one name serves both the MySQL URL and the SQLite file, where it is added
        // back: friends.db and friends both become friends.
        name_db = name_db.replace(".db","");


        if(plugin.getConfig().getBoolean(PATH+"enabled", false))
        {
            String host = plugin.getConfig().getString(PATH+PATH_HOST, NOTFOUND);
            if(host.equals(NOTFOUND))
            {
                Bukkit.getConsoleSender().sendMessage(" ===> Set a host: "+PATH+PATH_HOST);
                return;
            }
            String port = plugin.getConfig().getString(PATH+"port", NOTFOUND);
            if(port.equals(NOTFOUND))
            {
                Bukkit.getConsoleSender().sendMessage(" ===> Set a port: "+PATH+"port");
                return;
            }
            String user = plugin.getConfig().getString(PATH+PATH_USER, NOTFOUND);
            if(user.equals(NOTFOUND))
            {
                Bukkit.getConsoleSender().sendMessage(" ===> Set an user: "+PATH+PATH_USER);
                return;
            }
            // Only the password is optional, and it defaults to an empty string.
            String password = plugin.getConfig().getString(PATH+PATH_PASSWORD, "");
            this.connectionURL = "jdbc:mysql://"+host+":"+port+"/"+name_db+"?useSSL=false";
            this.type = DataType.MYSQL;
            setConnectionHost(user, password);
        }
        else {
            name_db = name_db + ".db";
            // With dir data and name friends the file becomes data/friends.db inside the data
            // folder; without a dir it sits at the folder's root.
            name_db = dir_name.equals(NOTFOUND) ? name_db : dir_name + File.separator + name_db;
            // The sub-folder must exist before SQLite creates the file in it, and mkdir makes only
            // this one level.
            createFolderData(this.folder, dir_name);
            this.type = DataType.MYSQL;
            this.connectionURL = "jdbc:sqlite:"+this.folder.getPath() + File.separator+name_db;
            setConnection();
        }
    }

    private void setConnectionHost(String user, String password)
    {
        if(connectionURL == null)
        {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+ "[MySQL Connection failed.]");
            return;
        }
        try {
            this.connection = DriverManager.getConnection(this.connectionURL, user, password);
        } catch (SQLException e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+e.toString());
        }
    }

    private void setConnection()
    {
        if(connectionURL == null)
        {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+ "[SQLITE Connection failed.]");
            return;
        }
        try {
            this.connection = DriverManager.getConnection(this.connectionURL);
        } catch (SQLException e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED+e.toString());
        }
    }


    private void createFolderData(File folder, String dir_name) {
        if(dir_name.equals(NOTFOUND))
            return;
        File pathAsFile = new File(folder, dir_name);
        if (!pathAsFile.exists()) {
            pathAsFile.mkdir();
        }
    }
}
