/*
 * Main plugin class for a Bukkit server: onEnable runs a fixed chain that loads the language and
 * YAML files, builds the static FriendsPluginApi over the mail/friends YAML handler, moves
 * old-format mail into its current layout, and optionally checks for a newer release. It then
 * hooks optional plugins, picks a version-specific NMS implementation, registers the command and
 * listeners, loads heads and prints a framed status banner to the console. Several YAML files
 * (inventory.yml, commands.yml, data/amigos.yml, data/correo.yml) share one pattern: register
 * creates the file from the jar defaults when absent, get loads it lazily, save writes it back.
 * Public per-player maps live on the plugin instance, which each listener receives. On disable the
 * connection is closed, the banner is printed again, and if a reload was flagged the running
 * datatype is written back to config.yml.
 */
package me.lornebex.friendsplugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.UUID;

import me.lornebex.friendsplugin.clases.FriendsEmailYML;
import me.lornebex.friendsplugin.clases.Heads;
import me.lornebex.friendsplugin.clases.ManagerEssentials;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.LorePath;
import me.lornebex.friendsplugin.clases.nms.FriendsPlugin1_16;
import me.lornebex.friendsplugin.clases.nms.FriendsPluginNMS;
import me.lornebex.friendsplugin.clases.nms.api.Correo;
import me.lornebex.friendsplugin.clases.nms.api.FriendDatabase;
import me.lornebex.friendsplugin.clases.nms.api.FriendsPluginApi;
import me.lornebex.friendsplugin.clases.nms.api.FriendsSafe;
import me.lornebex.friendsplugin.clases.placeholder.StatusPlaceholderAPI;
import me.lornebex.friendsplugin.comandos.General;
import me.lornebex.friendsplugin.database.DataType;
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
import me.lornebex.friendsplugin.utils.ExternalFunc;

import net.skinsrestorer.api.SkinsRestorerAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Friend extends JavaPlugin {
    private static final String NombreBuscar = "FriendPlugin";
    private static final String link_download = "https://www.spigotmc.org/resources/friendsplugin-1-8-1-19-customs-inventories-customs-commands-mysql"+"."+"88690/";

    public Map<String, SkullMeta> heads = null;

    public Map<UUID, List<UUID>> agregar = new HashMap<>();
    public Map<UUID, EditionGeneral> mapEdition = new HashMap<>();
    public Map<UUID, LorePath> loreMap = new HashMap<>();
    /**
     * Static so getApi can hand it out without a plugin instance; it is assigned only in
     * registerFriendDB, so it is null until onEnable reaches that step.
     */
    private static FriendsPluginApi friendsApi;

    private FriendsPluginNMS managerNMS;
    public SkinsRestorerAPI skinsRestorerAPI = null;
    private ManagerEssentials managerEsentials;

    private FileConfiguration inventory = null;
    private File inventoryFile;
    private FileConfiguration commands = null;
    private File commandsFile;
    private FriendsEmailYML friendsEmailYML;
    private FriendDatabase friendDatabase;
    private DataType type;

    //Inicio de mis ficheros de configuracion
    private FileConfiguration amigos = null;
    private File amigosFile = null;
    private FileConfiguration email = null;
    private File emailFile;
    //Fin

    public String rutaConfig;
    public String rutaAmigos;


    /**
     * Read during field initialization, so every banner string below is built once when the plugin
     * object is constructed; Author takes the first listed author, and List.get throws if the
     * description lists none.
     */
    PluginDescriptionFile pdffile = getDescription();
    public String version = pdffile.getVersion();
    public String latestversion;
    public String nombre = ChatColor.YELLOW + pdffile.getName()+ChatColor.AQUA;
    public String Plugin = ChatColor.WHITE+"Plugin: "+nombre+ChatColor.AQUA;
    public String Author = ChatColor.WHITE+"Author: "+ChatColor.GOLD+pdffile.getAuthors().get(0)+ChatColor.AQUA;
    public String Version = ChatColor.WHITE+"Version: "+ChatColor.BLUE+version+ChatColor.AQUA;
    public String WorkingON = ChatColor.WHITE+"Working: "+ChatColor.GREEN+"ON"+ChatColor.AQUA;
    public String WorkingOFF = ChatColor.WHITE+"Working: "+ChatColor.RED+"OFF"+ChatColor.AQUA;

    /**
     * Set only through setIsReloading and read only in onDisable.
     */
    private boolean isReloading = false;
    private Lenguage lenguage;

    @Override
    public void onEnable() {
        // The order matters: registerYMLs creates friendsEmailYML, which registerFriendDB passes
        // to the API, and comprobarCorreos then needs both the API and the YAML handler.
        registerLenguage();
        registerYMLs();
        registerFriendDB();
        comprobarCorreos();
        checkeoUpdate();
        setupPlaceHolder();
        setupSkinsRestorer();
        registerEssentials();
        setupManager();
        registrarcomandos();
        registrareventos();
        loadHeads();

        // Pintar(true) prints friendsApi.getType(), so it has to run after registerFriendDB.
        Pintar(true);
    }

    @Override
    public void onDisable() {
        destroyConnection();
        Pintar(false);

        // When a reload was flagged, the datatype the running API actually uses is written back
        // over whatever config.yml now says, and the config is saved.
        if(isReloading) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "=================================");
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ERROR: You must shut down the server to change datatype");
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "ERROR: setting datatype to: " + friendsApi.getType());
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "=================================");
            getConfig().set("datatype", friendsApi.getTypeString());
            saveConfig();
        }
    }

    public void registrareventos(){
        PluginManager pm = getServer().getPluginManager();
        // Every listener except CheckClicksInventory is built with this plugin, so each can reach
        // its maps, files and API.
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

    public void registrarcomandos(){
        // The aliases come first: General reads them when built, so it must not see a value that
        // initCustomCommands refuses (one starting with "friends" would call itself without end).
        ExternalFunc.initCustomCommands(this, null);
        // getCommand returns null when "friends" is not declared in the plugin description, and
        // requireNonNull then stops the enable with a NullPointerException.
        Objects.requireNonNull(getCommand("friends")).setExecutor(new General(this));
    }

    public void setupPlaceHolder() {
        // The hook is created only when PlaceholderAPI is loaded, so its classes are not touched
        // on servers without it.
        if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new StatusPlaceholderAPI(this).register();
        }
    }

    // Picks the NMS implementation from the server package version
    private void setupManager() {
        String version;
        try {
            // The fourth dot-separated part of the server class package holds the version, e.g.
            // "org.bukkit.craftbukkit.v1_12_R1" gives "v1_12_R1".
            version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
        } catch (ArrayIndexOutOfBoundsException e){
            // A package with fewer than four parts leaves managerNMS null, and getManagerNMS then
            // returns null.
            return;
        }
        // Checks run in order with contains: "v1_12_R1" skips the 1.8 test and matches the second
        // branch, giving FriendsPlugin1_9.
        if(version.contains("v1_8")){
            managerNMS = new FriendsPlugin1_8();
        } else if(version.contains("v1_9") || version.contains("v1_10") || version.contains("v1_11") || version.contains("v1_12")){
            managerNMS = new FriendsPlugin1_9();
        } else if(version.contains("v1_13"))
            managerNMS = new FriendsPlugin1_13();
        else {
            // Any version not matched above, such as v1_14 or v1_17, falls through to this
            // implementation.
            managerNMS = new FriendsPlugin1_16();
        }
    }

    public FriendsPluginNMS getManagerNMS() {
        return managerNMS;
    }







/////////////////////////////////////////////////////////////////
//******************* CONFIGURACIONES ************************//
///////////////////////////////////////////////////////////////

    public void registerConfig(){
        // When config.yml is absent, copyDefaults makes saveConfig write the jar's default config
        // into the data folder; reloadConfig then reads the file from disk in either case.
        File config = new File(getDataFolder(), "config.yml");
        if (!config.exists()){
            getConfig().options().copyDefaults(true);
            saveConfig();
        }
        reloadConfig();
    }
    public void registerYMLs() {
        // config.yml is loaded first, then the friends and mail files through FriendsEmailYML,
        // then inventory.yml and commands.yml.
        registerConfig();
        friendsEmailYML = new FriendsEmailYML(this);
        friendsEmailYML.registerAmigos();
        friendsEmailYML.registerCorreo();

        registerInventory();
        registerCommands();
    }

    public void checkeoUpdate(){
        // The check is off unless Config.check-update is set to true.
        if(!getConfig().getBoolean("Config.check-update", false))
            return;

        try{
            URL url = new URL("https://plugin-versions.example/");
            Scanner sc = new Scanner(url.openStream());
            String cadena = "vacio";
            boolean end = false;
            StringBuffer sb = new StringBuffer();
            // Tokens split on whitespace are appended to one buffer with no separator, and the
            // scan stops at the first token after which the buffer contains "FriendPlugin"; that
            // token becomes cadena, which otherwise keeps its initial value.
            while (sc.hasNext() && !end){
                String abc = sc.next();
                sb.append(abc);
                if(sb.toString().contains(NombreBuscar)){
                    cadena = abc;
                    end = true;
                }
            }
            // The prefix is stripped from the chosen token, e.g. "FriendPlugin-2.5.1" becomes
            // "2.5.1".
            latestversion = cadena.replaceAll(NombreBuscar+"-", "");
            // Only results of seven characters or fewer are compared with the running version; a
            // longer result prints nothing.
            if(latestversion.length() <= 7)
                if(!version.equals(latestversion)){
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"There is a new version available. "+ChatColor.YELLOW+"("+ChatColor.GRAY+latestversion+ChatColor.YELLOW+")");
                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"You can download it at: "+ChatColor.WHITE+link_download);
                } else {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"No need update");
                }

            sc.close();

        } catch (Exception ex) {
            // Any failure, from the connection to reading, ends the check with this single console
            // line.
            Bukkit.getConsoleSender().sendMessage(nombre+ChatColor.RED + "Error while checking update.");
        }
    }
    private void registerFriendDB() {
        // friendsEmailYML is set in registerYMLs, so this must run after it, as onEnable does.
        friendsApi = new FriendsPluginApi(friendsEmailYML, this);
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

    public void comprobarCorreos(){
        // Without a "Data" section there is nothing in the old layout, and the method returns
        // before touching "Data2".
        ConfigurationSection dataSection = friendsEmailYML.getCorreo().getConfigurationSection("Data");

        if(dataSection == null)
            return;

        // Moves mail from the "Data.<receiver>.<sender>" lists into storage through
        // guardarCorreoYML, sets the receiver's size to the mails stored, then removes the
        // receiver's section. The walk is sequential, as the configuration is not thread-safe.
        dataSection.getKeys(false).forEach(key -> {
            ConfigurationSection dataSectionInner = friendsEmailYML.getCorreo().getConfigurationSection("Data."+key);
            if(dataSectionInner == null)
                return;
            dataSectionInner.getKeys(false).forEach(key2 -> {
                // Sender keys must be UUID strings; any other key makes UUID.fromString throw
                // IllegalArgumentException, which leaves this loop and the enable sequence.
                UUID enviador = UUID.fromString(key2);
                List<String> Los_mensajes = friendsEmailYML.getCorreo().getStringList("Data."+key+"."+enviador+".mensaje");
                List<String> Las_Fechas = friendsEmailYML.getCorreo().getStringList("Data."+key+"."+enviador+".date");

                for (int i=0;i<Los_mensajes.size(); i++){
                    // Dates are read by the same index as messages; a missing or unreadable date
                    // is stored as the current time. guardarCorreoYML keeps every mail.
                    Correo c_correo = new Correo(Los_mensajes.get(i), i < Las_Fechas.size() ? Las_Fechas.get(i) : "", enviador);
                    friendsApi.guardarCorreoYML(key, c_correo);
                }
            });
            // The counter is set to the mails now stored, whatever an older counter said.
            ConfigurationSection mensajes = friendsEmailYML.getCorreo().getConfigurationSection(getApi().getPATH()+key+".mensajes");
            // The total counts the date keys under every sender: two senders holding 3 and 1 dated
            // mails give a size of 4.
            long total = 0;
            if (mensajes != null) {
                for (String redactor : mensajes.getKeys(false)) {
                    ConfigurationSection fechas = mensajes.getConfigurationSection(redactor);
                    total += fechas != null ? fechas.getKeys(false).size() : 0;
                }
            }
            friendsEmailYML.getCorreo().set(getApi().getPATH()+key+".size", total);
            // Each receiver's old section is removed and the file saved before the next receiver
            // is handled, so a failure partway keeps the receivers already moved.
            friendsEmailYML.getCorreo().set("Data."+key, null);
            friendsEmailYML.saveCorreo();
        });
        // "Data2" is cleared only when a "Data" section exists, since a missing "Data" returns
        // earlier. The emptied "Data" goes too.
        friendsEmailYML.getCorreo().set("Data", null);
        friendsEmailYML.getCorreo().set("Data2", null);
        friendsEmailYML.saveCorreo();
    }


    public static FriendsPluginApi getApi() { return friendsApi; }

    private void destroyConnection() {
        FriendsSafe.destroyConnection();
    }

    public String getVersion() {
        return version;
    }
    public String getLatestversion() {
        return latestversion;
    }

    /////////////////////////////////////////////////////////////////
//******************* CONFIG DE INVENTORYS ********************//
///////////////////////////////////////////////////////////////
    public void reloadInventory(){
        // A null inventory means no load has happened yet, so the file is pointed at the data
        // folder first; later calls reuse the stored file.
        if (inventory == null)
            inventoryFile = new File(getDataFolder(), "inventory.yml");
        inventory = YamlConfiguration.loadConfiguration(inventoryFile);
        // Defaults come from the jar's inventory.yml, so missing keys fall back to those values;
        // requireNonNull throws if the jar lacks the resource.
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("inventory.yml")), StandardCharsets.UTF_8);
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        inventory.setDefaults(defConfig);
    }
    public void saveInventory(){
        try {
            inventory.save(inventoryFile);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void registerInventory(){
        // For a missing file, getInventory loads an empty configuration, and copyDefaults with
        // saveInventory writes the jar defaults to disk before the final reload.
        inventoryFile = new File(getDataFolder(), "inventory.yml");
        if (!inventoryFile.exists())
        {
            getInventory().options().copyDefaults(true);
            saveInventory();
        }
        reloadInventory();
    }

    /**
     * Lazily loads on first use, so callers get a configuration even before registerInventory has
     * run.
     */
    public FileConfiguration getInventory(){
        if (inventory == null)
            reloadInventory();
        return inventory;
    }

    /**
     * Same steps as reloadInventory, for commands.yml and its jar defaults.
     */
    public void reloadCommands(){
        if (commands == null)
            commandsFile = new File(getDataFolder(), "commands.yml");
        commands = YamlConfiguration.loadConfiguration(commandsFile);
        Reader defConfigStream = new InputStreamReader(Objects.requireNonNull(this.getResource("commands.yml")), StandardCharsets.UTF_8);
        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
        commands.setDefaults(defConfig);
    }
    public void saveCommands(){
        try {
            commands.save(commandsFile);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void registerCommands(){
        commandsFile = new File(getDataFolder(), "commands.yml");
        if (!commandsFile.exists())
        {
            // As with inventory.yml, getCommands loads an empty configuration for the missing file
            // and saving with copyDefaults writes the jar defaults.
            getCommands().options().copyDefaults(true);
            saveCommands();
        }
        reloadCommands();
    }

    public FileConfiguration getCommands(){
        if (commands == null)
            reloadCommands();
        return commands;
    }

    public void Pintar(boolean verdad){
        // The banner is n = 8 rows of k = 50 columns, each row built in aux and sent on its own;
        // rows 0 and 7 are all "=".
        int n = 8;
        int k = 50;
        String aux= "";
        String Working;
        if(verdad){
            Working = WorkingON;
            Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"DataType: "+ friendsApi.getType());
        } else Working = WorkingOFF;
        for (int i=0; i<n; i++){
            for (int j=0; j<k; j++){
                if(i==0){
                    aux += "=";
                }
                else if (i==n-1){
                    aux += "=";
                }
                else if(j==0 || ((i==1 || i==6) && (j == k-3))){
                    aux += "||";
                }
                else if (i==2 && (j == k-Author.length()+3)){
                    aux += "||";
                }
                else if (i==3 && (j == k-Plugin.length()+5)){
                    aux += "||";
                }
                else if (i==4 && (j == k-Version.length()+3)){
                    // The closing column moves left by the length of the inserted text, colour
                    // codes included: Version is 15 characters plus the version, so "1.0" gives 18
                    // and the bar at column 50 - 18 + 3 = 35.
                    aux += "||";
                }
                else if (i==5 && (j == k-Working.length()+3)){
                    // WorkingON is 17 characters, putting the bar at column 36; WorkingOFF is 18,
                    // putting it at 35.
                    aux += "||";
                }
                else {
                    // Every other column adds one space, and column 7 of rows 2 to 5 also appends
                    // that row's text after the space.
                    aux += " ";
                    if(i==3 && j==7){
                        aux += Plugin;
                    }
                    else if(i==2 && j==7){
                        aux += Author;
                    }
                    else if(i==4 && j==7){
                        aux += Version;
                    }
                    else if(i==5 && j==7){
                        aux += Working;
                    }
                }
            }
            // Row 3's bar uses +5 instead of +3 in its column formula; aux is cleared after
            // sending so the next row starts empty.
            Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA+aux);
            aux = "";
        }
    }

    public void setSkinsRestorerAPI(SkinsRestorerAPI skinsRestorerAPI) {
        this.skinsRestorerAPI = skinsRestorerAPI;
    }
    public void setupSkinsRestorer(){
        // skinsRestorerAPI stays null unless the SkinsRestorer plugin is loaded, so users of the
        // field must handle null.
        if(Bukkit.getPluginManager().getPlugin("SkinsRestorer") != null)
            setSkinsRestorerAPI(SkinsRestorerAPI.getApi());
    }

    public void setIsReloading(boolean b) {
        isReloading = b;
    }

    private void loadHeads() {
        Heads.loadHeads(this);
    }


    private void registerEssentials() {
        // Without Essentials, managerEsentials stays null and getEssentials returns null.
        if(getServer().getPluginManager().getPlugin("Essentials") == null) return;
        managerEsentials = new ManagerEssentials(this);
    }

    public DataType parseDataType(String dt) {
        DataType t;
        // Only "mysql", in any letter case, gives MYSQL; every other string, empty included, gives
        // YML, and a null argument throws NullPointerException.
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

    public FriendDatabase getFriendDatabase() {
        return friendDatabase;
    }

    // AMIGOS
    // reloadAmigos
    public void reloadAmigos() {
        // The file path is set only on the first load; the jar's data/amigos.yml provides
        // defaults, and requireNonNull throws if that resource is missing.
        if (amigos == null) {
            amigosFile = new File(getDataFolder(), "data/amigos.yml");
        }
        amigos = YamlConfiguration.loadConfiguration(amigosFile);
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

    /**
     * Records the file path in rutaAmigos; unlike registerInventory it does not reload afterwards,
     * so an existing file is first read when getAmigos runs.
     */
    public void registerAmigos() {
        amigosFile = new File(getDataFolder(), "data/amigos.yml");
        rutaAmigos = amigosFile.getPath();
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

    //CORREO
    // reloadCorreo
    public void reloadCorreo() {
        // Mirrors reloadAmigos for data/correo.yml, taking defaults from the jar resource of the
        // same name.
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

    /**
     * Writes the jar defaults only when data/correo.yml is absent; an existing file is read lazily
     * by getCorreo.
     */
    public void registerCorreo() {
        emailFile = new File(getDataFolder(), "data/correo.yml");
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
}
