package me.lornebex.friendsplugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.UUID;

import me.lornebex.friendsplugin.clases.Correo;
import me.lornebex.friendsplugin.clases.Heads;
import me.lornebex.friendsplugin.clases.ManagerEssentials;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.LorePath;
import me.lornebex.friendsplugin.clases.placeholder.StatusPlaceholderAPI;
import me.lornebex.friendsplugin.comandos.General;
import me.lornebex.friendsplugin.database.BaseUtil;
import me.lornebex.friendsplugin.database.DataType;
import me.lornebex.friendsplugin.database.FriendDatabase;
import me.lornebex.friendsplugin.eventos.CheckClicksInventory;
import me.lornebex.friendsplugin.eventos.CheckCommandReload;
import me.lornebex.friendsplugin.eventos.CheckCommandsAndChat;
import me.lornebex.friendsplugin.eventos.DeleteMaps;
import me.lornebex.friendsplugin.eventos.Entrar;
import me.lornebex.friendsplugin.eventos.LoreChangeCheck;
import me.lornebex.friendsplugin.eventos.ShiftPlayer;
import me.lornebex.friendsplugin.friendsplugin1_13.FriendsPlugin1_13;
import me.lornebex.friendsplugin.friendsplugin1_8.FriendsPlugin1_8;
import me.lornebex.friendsplugin.friendsplugin1_9.FriendsPlugin1_9;
import me.lornebex.friendsplugin.inventarios.edition.AllClickItemsInventory;
import me.lornebex.friendsplugin.inventarios.edition.ButtonInventory;
import me.lornebex.friendsplugin.inventarios.edition.CommandInventory;
import me.lornebex.friendsplugin.inventarios.edition.EditItemInventory;
import me.lornebex.friendsplugin.inventarios.edition.MainEditionInventory;
import me.lornebex.friendsplugin.inventarios.edition.ProfileEditionInventory;
import me.lornebex.friendsplugin.lenguage.Lenguage;
import me.lornebex.friendsplugin.lenguage.en.English;
import me.lornebex.friendsplugin.nms.FriendsPlugin1_16;
import me.lornebex.friendsplugin.nms.FriendsPluginNMS;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import net.skinsrestorer.api.SkinsRestorerAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Friend extends JavaPlugin {
    //Main Class Plugin

    private final static String NombreBuscar = "FriendPlugin";
    public Map<UUID, List<UUID>> agregar = new HashMap<>();
    public Map<UUID, EditionGeneral> mapEdition = new HashMap<>();
    public Map<UUID, LorePath> loreMap = new HashMap<>();
    /**
     * Stays null until loadHeads runs near the end of onEnable.
     */
    public Map<String, SkullMeta> heads = null;
    private FriendDatabase friendDatabase;
    private DataType type;
    private ManagerEssentials managerEsentials;
    private FriendsPluginNMS managerNMS;
    public SkinsRestorerAPI skinsRestorerAPI = null; // SkinsRestorer

    //Inicio de mis ficheros de configuracion
    private FileConfiguration amigos = null;
    private File amigosFile = null;
    private FileConfiguration email = null;
    private File emailFile;
    private FileConfiguration inventory = null;
    private File inventoryFile;
    private FileConfiguration commands = null;
    private File commandsFile;
    //Fin

    public String rutaConfig;
    public String rutaAmigos;
    PluginDescriptionFile pdffile = this.getDescription();
    public String version = pdffile.getVersion();
    public String latestversion;

    //NO ELIMINAR ESTAS ASIGNACIONES ABAJO! SE USAN EL LA FUNCION Pintar();
    public String nombre = ChatColor.YELLOW + pdffile.getName() + ChatColor.AQUA;
    public String Plugin = ChatColor.WHITE + "Plugin: " + nombre + ChatColor.AQUA;
    /**
     * These fields are built at construction time. plugin.yml must list at least one author, or
     * get(0) throws before onEnable runs.
     */
    public String Author = ChatColor.WHITE + "Author: " + ChatColor.GOLD + pdffile.getAuthors().get(0) + ChatColor.AQUA;
    public String Version = ChatColor.WHITE + "Version: " + ChatColor.BLUE + version + ChatColor.AQUA;
    public String WorkingON = ChatColor.WHITE + "Working: " + ChatColor.GREEN + "ON" + ChatColor.AQUA;
    public String WorkingOFF = ChatColor.WHITE + "Working: " + ChatColor.RED + "OFF" + ChatColor.AQUA;

    private boolean isReloading = false;
    private Lenguage lenguage;

    public void onEnable() {
        // Order matters. Pintar prints type, so registerFriendDB must run first. comprobarCorreos
        // can run before registerYMLs because getCorreo loads the file on first use.
        registerLenguage();
        registerFriendDB(); // Registrando base de datos
        comprobarCorreos(); // Migrando correos antiguos a nuevo metodo
        checkeoUpdate(); //checantdo update
        setupPlaceHolder(); // PlaceHolderAPI
        setupSkinsRestorer(); // SkinsRestorer
        registerEssentials(); // Essentials
        registerYMLs(); //Esquema de YMLs
        setupManager(); //Comprobando version para crear/cargar Manager de NMS.
        registrarcomandos(); // Funcion para reigstrar comandos
        registrareventos(); // Funcion para registrar todos los eventos
        loadHeads();
        Pintar(true); //Pinta en consola
    }

    public void onDisable() {
        destroyConnection();
        Pintar(false);
        // The datatype read at startup is written back to config.yml, so a datatype edited during
        // a reload is reverted. Only a full shutdown makes a new value take effect.
        if (isReloading) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "=================================");
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ERROR: You must shut down the server to change datatype");
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ERROR: setting datatype to: " + type);
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "=================================");
            this.getConfig().set("datatype", type.toString());
            this.saveConfig();
        }
    }

    public void registrareventos() {
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new Entrar(this), this);
        pm.registerEvents(new CheckCommandReload(this), this);
        pm.registerEvents(new CheckClicksInventory(), this);
        pm.registerEvents(new ShiftPlayer(this), this);
        pm.registerEvents(new MainEditionInventory(this), this);
        pm.registerEvents(new AllClickItemsInventory(this), this);
        pm.registerEvents(new EditItemInventory(this), this);
        pm.registerEvents(new CommandInventory(this), this);
        pm.registerEvents(new ProfileEditionInventory(this), this);
        pm.registerEvents(new CheckCommandsAndChat(this), this);
        pm.registerEvents(new ButtonInventory(this), this);
        pm.registerEvents(new LoreChangeCheck(this), this);
        pm.registerEvents(new DeleteMaps(this), this);
    }

    public void registrarcomandos() {
        // requireNonNull fails enable if "friends" is not declared in plugin.yml.
        Objects.requireNonNull(this.getCommand("friends")).setExecutor(new General(this));
        ExternalFunc.initCustomCommands(this, null);
    }

    public void setupPlaceHolder() {
        // The expansion is registered only when PlaceholderAPI is installed. Otherwise no
        // placeholders exist.
        if (Bukkit.getPluginManager().getPlugin("PlaceHolderAPI") != null)
            new StatusPlaceholderAPI(this).register();
    }

    private void setupManager() {
        String version;
        try {
            // The server implementation package is split on dots and segment 3 is taken, e.g.
            // "org.bukkit.craftbukkit.v1_16_R3" gives "v1_16_R3". With fewer segments the method
            // returns early and managerNMS stays null, so getManagerNMS() callers must handle
            // null.
            version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
        } catch (ArrayIndexOutOfBoundsException e) {
            return;
        }
        // Every tag not matched below, newer ones included, falls through to FriendsPlugin1_16.
        if (version.contains("v1_8")) {
            managerNMS = new FriendsPlugin1_8();
        } else if (version.contains("v1_9") || version.contains("v1_10") || version.contains("v1_11") || version.contains("v1_12")) {
            managerNMS = new FriendsPlugin1_9();
        } else if (version.contains("v1_13")) {
            managerNMS = new FriendsPlugin1_13();
        } else {
            managerNMS = new FriendsPlugin1_16();
        }
    }

    public FriendsPluginNMS getManagerNMS() {
        return managerNMS;
    }

    public void registerConfig() {
        File config = new File(this.getDataFolder(), "config.yml");
        rutaConfig = config.getPath();
        // Defaults are copied only when the file is missing. reloadConfig then rereads from disk
        // so later getConfig calls match the file.
        if (!config.exists()) {
            this.getConfig().options().copyDefaults(true);
            this.saveConfig();
        }
        this.reloadConfig();
    }

    public void registerYMLs() {
        registerConfig();
        registerAmigos();
        registerCorreo();
        registerInventory();
        registerCommands();
    }

    public void checkeoUpdate() {
        // getConfig() loads config.yml lazily, so this works before registerConfig. If the key is
        // absent, no request is made.
        if (!this.getConfig().getBoolean("Config.check-update", false)) return;
        try {
            URL url = new URL("https://versions.example/");
            Scanner sc = new Scanner(url.openStream());
            String cadena = "vacio";
            boolean end = false;
            StringBuffer sb = new StringBuffer();
            while (sc.hasNext() && !end) {
                String abc = sc.next();
                sb.append(abc);
                // Tokens are appended until the accumulated text contains "FriendPlugin". The
                // token that completes the match is kept, e.g. "FriendPlugin-2.3.1", and the
                // prefix is then stripped to give "2.3.1".
                if (sb.toString().contains(NombreBuscar)) {
                    cadena = abc;
                    end = true;
                }
            }
            latestversion = cadena.replaceAll(NombreBuscar + "-", "");
            // Only results of up to 7 characters are treated as a version, e.g. "2.3.1" is
            // compared but "10.10.10" is ignored silently.
            if (latestversion.length() <= 7) {
                if (!version.equals(latestversion)) {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "There is a new version available. " + ChatColor.YELLOW + "(" + ChatColor.GRAY + latestversion + ChatColor.YELLOW + ")");
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "You can download it at: " + ChatColor.WHITE + "https://www.spigotmc.org/resources/94615/");
                } else {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "No need update");
                }
            }
        } catch (Exception ex) {
            Bukkit.getConsoleSender().sendMessage(nombre + ChatColor.RED + "Error while checking update.");
        }
    }

    private void registerFriendDB() {
        String dt = this.getConfig().getString("datatype", "YML");
        this.type = this.parseDataType(dt);
        // Any value other than "mysql", in any letter case, means YML. In that case friendDatabase
        // stays null and destroyConnection skips it.
        if (dt.equalsIgnoreCase("mysql"))
            friendDatabase = new FriendDatabase(this.getDataFolder(), this);
    }


    public ManagerEssentials getEssentials() {
        return managerEsentials;
    }

    private void registerLenguage() {
        lenguage = new English();
    }

    public Lenguage getLenguage() {
        return lenguage;
    }

    // Este metodo se encarga si fuese el caso de tener correos con el metodo antiguo
    // y migrarlos al metodo nuevo.
    public void comprobarCorreos() {
        ConfigurationSection pt = this.getCorreo().getConfigurationSection("Data");

        if (pt == null) return;
        // Legacy mail sits under "Data.<key>.<sender>" with "mensaje" and "date" lists. Each key
        // is rewritten through BaseUtil and its "Data" entry is removed, so a later run finds
        // nothing left to migrate.
        pt.getKeys(false).parallelStream().forEach(key -> {
            ConfigurationSection pt2 = this.getCorreo().getConfigurationSection("Data");
            if (pt2 == null) return;
            pt2.getKeys(false).parallelStream().forEach(key2 -> {
                // A key that is not a UUID string makes UUID.fromString throw
                // IllegalArgumentException, which aborts the migration during enable.
                UUID enviador = UUID.fromString(key2);

                List<String> Los_mensajes = this.getCorreo().getStringList("Data." + key + "." + enviador + ".mensaje");
                List<String> Las_Fechas = this.getCorreo().getStringList("Data." + key + "." + enviador + ".date");

                // YAML keys are case-sensitive, so this lowercase "data" section is separate from
                // the legacy "Data" one.
                this.getCorreo().set("data." + key + ".size", Los_mensajes.size());
                this.saveCorreo();

                // Messages and dates are paired by index, so the date list must be at least as
                // long as the message list or get(i) throws.
                for (int i = 0; i < Los_mensajes.size(); i++) {
                    Correo c_correo = new Correo(Los_mensajes.get(i), Las_Fechas.get(i), enviador);
                    BaseUtil.guardarCorreoYML(this, key, c_correo);
                }
                this.getCorreo().set("Data." + key, null);
                this.saveCorreo();
            });
        });
        this.getCorreo().set("Data2", null); // Para borrar el "Data2"
        this.saveCorreo(); // guardar
    }

    public DataType parseDataType(String dt) {
        DataType t;
        if (dt.equalsIgnoreCase("mysql")) {
            t = DataType.MYSQL;
        } else {
            t = DataType.YML;
        }

        return t;
    }

    public DataType getType() {
        return type;
    }

    private void destroyConnection() {
        // friendDatabase is set only for the MySQL datatype. An SQLException is printed so the
        // rest of shutdown still runs.
        if (friendDatabase == null) return;
        try {
            friendDatabase.destroyConnection();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    public FriendDatabase getFriendDatabase() {
        return friendDatabase;
    }


    public String getVersion() {
        return version;
    }

    public String getLatestversion() {
        return latestversion;
    }

    ////////////////////////// Inicio de nuevos ficheros de configuración////////////////////////////////

    // AMIGOS
    // reloadAmigos
    public void reloadAmigos() {
        // The File object is created only on the first load. Later reloads reread the same path.
        if (amigos == null) {
            amigosFile = new File(getDataFolder(), "data/amigos.yml");
        }
        amigos = YamlConfiguration.loadConfiguration(amigosFile);
        // The bundled data/amigos.yml is required: requireNonNull throws if the jar lacks it. Its
        // values act as defaults for missing keys but are not written to disk here.
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("data/amigos.yml")), StandardCharsets.UTF_8);
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        amigos.setDefaults(defConfig);
    }

    public void saveAmigos() {
        try {
            amigos.save(amigosFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerAmigos() {
        amigosFile = new File(getDataFolder(), "data/amigos.yml");
        rutaAmigos = amigosFile.getPath();
        // For a new file, copyDefaults plus save writes the bundled defaults to disk. Unlike
        // inventory and commands, no reload follows, and getAmigos loads on first use.
        if (!amigosFile.exists()) {
            this.getAmigos().options().copyDefaults(true);
            saveAmigos();
        }
    }

    public FileConfiguration getAmigos() {
        if (amigos == null) {
            reloadAmigos();
        }
        return amigos;
    }


    // INVENTARIO
    // reloadInventory
    public void reloadInventory() {
        if (inventory == null) {
            inventoryFile = new File(getDataFolder(), "inventory.yml");
        }
        inventory = YamlConfiguration.loadConfiguration(inventoryFile);
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("inventory.yml")), StandardCharsets.UTF_8);
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        inventory.setDefaults(defConfig);
    }

    public void saveInventory() {
        try {
            inventory.save(inventoryFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerInventory() {
        inventoryFile = new File(getDataFolder(), "inventory.yml");

        // After the file is created from defaults it is reread, so the in-memory copy reflects
        // what is on disk.
        if (!inventoryFile.exists()) {
            this.getInventory().options().copyDefaults(true);
            saveInventory();
        }
        reloadInventory();
    }

    public FileConfiguration getInventory() {
        if (inventory == null) {
            reloadInventory();
        }
        return inventory;
    }


    //COMMANDS
    // reloadCommands
    public void reloadCommands() {
        if (commands == null) {
            commandsFile = new File(getDataFolder(), "commands.yml");
        }
        commands = YamlConfiguration.loadConfiguration(commandsFile);
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("commands.yml")), StandardCharsets.UTF_8);
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        commands.setDefaults(defConfig);
    }

    public void saveCommands() {
        try {
            commands.save(commandsFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerCommands() {
        commandsFile = new File(getDataFolder(), "commands.yml");
        if (!commandsFile.exists()) {
            this.getCommands().options().copyDefaults(true);
            saveCommands();
        }
        reloadCommands();
    }

    public FileConfiguration getCommands() {
        if (commands == null) {
            reloadCommands();
        }
        return commands;
    }


    //CORREO
    // reloadCorreo
    public void reloadCorreo() {
        if (email == null) {
            emailFile = new File(getDataFolder(), "data/correo.yml");
        }
        email = YamlConfiguration.loadConfiguration(emailFile);
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("data/correo.yml")), StandardCharsets.UTF_8);
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        email.setDefaults(defConfig);
    }

    public void saveCorreo() {
        try {
            email.save(emailFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerCorreo() {
        emailFile = new File(getDataFolder(), "data/correo.yml");
        // Same pattern as registerAmigos: the file is created from bundled defaults and then
        // loaded lazily by getCorreo.
        if (!emailFile.exists()) {
            this.getCorreo().options().copyDefaults(true);
            saveCorreo();
        }
    }

    public FileConfiguration getCorreo() {
        if (email == null) {
            reloadCorreo();
        }
        return email;
    }

    public void Pintar(boolean verdad) {
        //Este metodo imprime el mensaje informativo en consola

        int n = 8;
        int k = 50;
        String aux = "";
        String Working;
        if (verdad) {
            Working = WorkingON;
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "DataType: " + type);
        } else {
            Working = WorkingOFF;
        }
        // Draws an 8-row, 50-column frame. Rows 0 and 7 are "=" lines, rows 1 and 6 have only side
        // bars, and rows 2 to 5 each hold one label inserted after column 7.
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < k; j++) {
                if (i == 0) {
                    aux = aux + "=";
                } else if (i == n - 1) {
                    aux = aux + "=";
                } else if (j == 0 || ((i == 1 || i == 6 || i == 7 || i == 8) && j == (k - 3))) {
                    aux = aux + "||";
                } else if (i == 2 && j == k - Author.length() + 3) {
                    aux = aux + "||";
                } else if (i == 3 && j == k - Plugin.length() + 5) {
                    aux = aux + "||";
                } else if (i == 4 && j == k - Version.length() + 3) {
                    aux = aux + "||";
                } else if (i == 5 && j == k - Working.length() + 3) {
                    aux = aux + "||";
                } else {
                    aux = aux + " ";
                    // The label follows the single space written for column 7, so each label
                    // starts after an 8-character indent including the left bar.
                    if (i == 3 && j == 7) {
                        aux = aux + Plugin;
                    } else if (i == 2 && j == 7) {
                        aux = aux + Author;
                    } else if (i == 4 && j == 7) {
                        aux = aux + Version;
                    } else if (i == 5 && j == 7) {
                        aux = aux + Working;
                    }
                }
            }
            Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + aux);
            aux = "";
        }
    }

    ///////////////////////////Final de ficheros de configuracion//////////////////////////

    // SKINSRESTORER
    public void setSkinsRestorerAPI(SkinsRestorerAPI skinsRestorerAPI) {
        this.skinsRestorerAPI = skinsRestorerAPI;
    }

    public void setupSkinsRestorer() {
        // skinsRestorerAPI stays null when SkinsRestorer is absent, so users of the field must
        // null-check.
        if (Bukkit.getPluginManager().getPlugin("SkinsRestorer") != null) {
            setSkinsRestorerAPI(SkinsRestorerAPI.getApi());
        }
    }

    /**
     * Set before a reload so onDisable restores the startup datatype.
     */
    public void setIsReloading(boolean b) {
        this.isReloading = b;
    }

    private void loadHeads() {
        Heads.loadHeads(this);
    }

    private void registerEssentials() {
        // managerEsentials stays null without Essentials, and getEssentials() then returns null.
        if (this.getServer().getPluginManager().getPlugin("Essentials") == null) return;
        managerEsentials = new ManagerEssentials(this);
    }
}
