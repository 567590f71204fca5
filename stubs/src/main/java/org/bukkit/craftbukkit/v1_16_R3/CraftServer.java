// Stand-in for the Minecraft server (not CraftBukkit): loads plug-ins from plugins/*.jar, ticks 20 times a second and
// takes console lines (the stand-in's own line language) that play the part of players and the console.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

import com.earth2me.essentials.Essentials;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import net.skinsrestorer.bukkit.SkinsRestorer;

public final class CraftServer implements Server {
    private static final long TICK_NANOS = 50_000_000L;
    private static final List<String> EXTRAS = List.of("PlaceholderAPI", "Essentials", "SkinsRestorer");

    private final File pluginsDir;
    private final PrintStream out;
    private final List<String> extraPlugins;
    /**
     * Only reload is registered here; CraftBukkit's command map also carries built-in commands
     * such as version and plugins.
     */
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final CraftPluginManager pluginManager = new CraftPluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final CraftConsoleSender console = new CraftConsoleSender(this);
    private final List<CraftPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<UUID, PlayerData> playerData = new ConcurrentHashMap<>();
    private final BlockingQueue<Line> lines = new LinkedBlockingQueue<>();
    private volatile Thread mainThread;
    private volatile boolean started;
    private volatile boolean stopping;
    private boolean stopped;
    private long tick;
    private Line waiting;
    private long waitUntil;

    /** What the server keeps of a player across quit and join. */
    static final class PlayerData {
        volatile boolean op;
        final Map<String, Boolean> perms = new ConcurrentHashMap<>();
        final ItemStack[] contents = new ItemStack[36];
    }

    /** A console line and the caller waiting for it. */
    private static final class Line {
        final String text;
        final CountDownLatch done = new CountDownLatch(1);

        Line(String text) {
            this.text = text;
        }
    }

    /** A mistake in a console line: printed as "[Server] message", without a stack trace. */
    static final class LineException extends RuntimeException {
        LineException(String message) {
            super(message);
        }
    }

    /**
     * root holds plugins/; out receives every visible line; extraPlugins names the built-in stand-ins to
     * load ("PlaceholderAPI", "Essentials", "SkinsRestorer").
     */
    public CraftServer(File root, PrintStream out, Collection<String> extraPlugins) {
        this.pluginsDir = new File(root.getAbsoluteFile(), "plugins");
        this.out = out;
        this.extraPlugins = new ArrayList<>();
        for (String name : extraPlugins) {
            if (!EXTRAS.contains(name)) {
                throw new IllegalArgumentException("Unknown stand-in plug-in " + name + "; known: " + EXTRAS);
            }
            if (!this.extraPlugins.contains(name)) {
                this.extraPlugins.add(name);
            }
        }
        commandMap.register("bukkit", new ReloadCommand());
    }

    // ------------------------------------------------------------------ life cycle

    /** Loads the named stand-ins and plugins/*.jar, enables them, then starts the main thread. */
    public void start() {
        synchronized (this) {
            if (started) {
                throw new IllegalStateException("Server already started");
            }
            started = true;
        }
        Bukkit.setServer(this);
        pluginsDir.mkdirs();
        for (String name : EXTRAS) {
            if (extraPlugins.contains(name)) {
                pluginManager.addBuiltIn(createBuiltIn(name));
            }
        }
        pluginManager.loadJars(pluginsDir);
        pluginManager.enableAll();
        Thread thread = new Thread(this::loop, "Server thread");
        mainThread = thread;
        thread.start();
    }

    private org.bukkit.plugin.java.JavaPlugin createBuiltIn(String name) {
        File data = new File(pluginsDir, name);
        switch (name) {
            case "PlaceholderAPI":
                return JavaPluginLoader.create(this, describe("name: PlaceholderAPI\nversion: 1.0-stand-in\n"
                        + "main: me.clip.placeholderapi.PlaceholderAPIPlugin\nauthors: [stand-in]\n"), data, PlaceholderAPIPlugin::new);
            case "Essentials":
                return JavaPluginLoader.create(this, describe("name: Essentials\nversion: 1.0-stand-in\n"
                        + "main: com.earth2me.essentials.Essentials\nauthors: [stand-in]\n"
                        + "commands:\n  ignore:\n    usage: /<command> <player>\n"), data, Essentials::new);
            default:
                return JavaPluginLoader.create(this, describe("name: SkinsRestorer\nversion: 1.0-stand-in\n"
                        + "main: net.skinsrestorer.bukkit.SkinsRestorer\nauthors: [stand-in]\n"
                        + "commands:\n  skin:\n    usage: /<command> <skin name>\n"), data, SkinsRestorer::new);
        }
    }

    private static PluginDescriptionFile describe(String yaml) {
        return new PluginDescriptionFile(new java.io.StringReader(yaml));
    }

    /** The main thread: console lines between ticks, 20 ticks a second. */
    private void loop() {
        long next = System.nanoTime();
        try {
            while (!stopping) {
                long now = System.nanoTime();
                if (now - next >= 0) {
                    doTick();
                    next += TICK_NANOS;
                    if (System.nanoTime() - next > 20 * TICK_NANOS) {
                        next = System.nanoTime();
                    }
                } else if (waiting == null) {
                    Line line = lines.poll(next - now, TimeUnit.NANOSECONDS);
                    if (line != null) {
                        execute(line);
                    }
                } else {
                    LockSupport.parkNanos(next - now);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            releaseWaiting();
        }
    }

    private void doTick() {
        tick++;
        scheduler.heartbeat(tick);
        checkMenus();
        if (waiting != null && tick >= waitUntil) {
            waiting.done.countDown();
            waiting = null;
        }
    }

    private void execute(Line line) {
        try {
            String[] w = line.text.trim().split("\\s+");
            if (w[0].equals("wait")) {
                long n = w.length > 1 ? number(w[1]) : 1;
                if (n > 0) {
                    waiting = line;
                    waitUntil = tick + n;
                    return;
                }
            } else {
                handle(line.text.trim());
            }
        } catch (LineException e) {
            print("[Server] " + e.getMessage());
        } catch (Throwable t) {
            printError("Error in console line \"" + line.text + "\"", t);
        }
        checkMenus();
        line.done.countDown();
    }

    private void releaseWaiting() {
        if (waiting != null) {
            waiting.done.countDown();
            waiting = null;
        }
        drainLines();
    }

    private void drainLines() {
        Line line;
        while ((line = lines.poll()) != null) {
            line.done.countDown();
        }
    }

    /**
     * Hands one console line to the main thread, runs it between ticks and returns when it is done
     * (for "wait N", after N ticks). "stop" stops the server; blank lines and "#" lines are ignored.
     */
    public void run(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        if (trimmed.equals("stop")) {
            stop();
            return;
        }
        if (!started || stopping) {
            throw new IllegalStateException("Server is not running");
        }
        Line line = new Line(text);
        if (Thread.currentThread() == mainThread) {
            execute(line);
            return;
        }
        lines.add(line);
        if (stopping) {
            drainLines();
        }
        try {
            line.done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops ticking, disables plug-ins in reverse order, stops async tasks. Safe to call twice. */
    public void stop() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
        }
        stopping = true;
        Thread thread = mainThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(30_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        pluginManager.disableAll();
        scheduler.shutdown();
        pluginManager.closeAll();
        releaseWaiting();
    }

    /** Console: java -jar server.jar [--with NAME[,NAME...]]... reads lines from standard input until "stop". */
    public static void main(String[] args) throws Exception {
        List<String> extras = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--with") && i + 1 < args.length) {
                for (String name : args[++i].split(",")) {
                    if (!name.isBlank()) {
                        extras.add(name.trim());
                    }
                }
            } else {
                System.err.println("Usage: java -jar server.jar [--with PlaceholderAPI|Essentials|SkinsRestorer]...");
                System.exit(2);
            }
        }
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        CraftServer server = new CraftServer(new File("").getAbsoluteFile(), stdout, extras);
        server.start();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
                server.run(line);
            }
        }
        server.stop();
        stdout.flush();
        System.exit(0);
    }

    // ------------------------------------------------------------------ console lines

    private void handle(String text) {
        String[] w = text.split("\\s+");
        switch (w[0]) {
            case "join":
                join(arg(w, 1, "join <name>"));
                return;
            case "quit":
                quit(player(arg(w, 1, "quit <name>")));
                return;
            case "op":
            case "deop":
                data(arg(w, 1, w[0] + " <name>")).op = w[0].equals("op");
                return;
            case "perm":
                data(arg(w, 1, "perm <name> <node> [true|false]")).perms.put(arg(w, 2, "perm <name> <node> [true|false]"),
                        w.length < 4 || Boolean.parseBoolean(w[3]));
                return;
            case "console": {
                String command = rest(text, 1);
                ServerCommandEvent event = new ServerCommandEvent(console, command);
                pluginManager.callEvent(event);
                if (!event.isCancelled()) {
                    dispatchCommand(console, event.getCommand());
                }
                return;
            }
            case "stop":
                throw new LineException("stop is only accepted as a line of its own");
            default:
                playerLine(player(w[0]), w, text);
        }
    }

    private void playerLine(CraftPlayer p, String[] w, String text) {
        String rest = rest(text, 1);
        if (rest.startsWith("/")) {
            playerCommand(p, rest);
            return;
        }
        String usage = "<name> /<command> | say <text> | click <slot> [left|right|shift-left|shift-right] | close"
                + " | view | inv | give <MATERIAL> [amount] [name] | sneak-click <other>";
        switch (w.length > 1 ? w[1] : "") {
            case "say":
                playerChat(p, rest(text, 2));
                return;
            case "click": {
                int slot = number(arg(w, 2, "click <slot> [left|right|shift-left|shift-right]"));
                String kind = w.length > 3 ? w[3] : "left";
                ClickType type;
                switch (kind) {
                    case "left": type = ClickType.LEFT; break;
                    case "right": type = ClickType.RIGHT; break;
                    case "shift-left": type = ClickType.SHIFT_LEFT; break;
                    case "shift-right": type = ClickType.SHIFT_RIGHT; break;
                    default: throw new LineException("Unknown click " + kind + ": left, right, shift-left or shift-right");
                }
                p.click(slot, type);
                return;
            }
            case "close":
                p.closeInventory();
                return;
            case "view":
                p.printView();
                return;
            case "inv":
                p.printInventory();
                return;
            case "give":
                give(p, w, text);
                return;
            case "sneak-click": {
                CraftPlayer other = player(arg(w, 2, "sneak-click <other>"));
                p.setSneaking(true);
                try {
                    pluginManager.callEvent(new PlayerInteractEntityEvent(p, other, EquipmentSlot.HAND));
                } finally {
                    p.setSneaking(false);
                }
                return;
            }
            default:
                throw new LineException("Unknown line \"" + text + "\"; a player line is " + usage);
        }
    }

    private void give(CraftPlayer p, String[] w, String text) {
        String usage = "give <MATERIAL> [amount] [display name...]";
        Material material;
        try {
            material = Material.valueOf(arg(w, 2, usage).toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new LineException("Unknown material " + w[2]);
        }
        int amount = 1;
        int nameFrom = 3;
        if (w.length > 3 && w[3].matches("\\d+")) {
            amount = Integer.parseInt(w[3]);
            nameFrom = 4;
        }
        ItemStack item = new ItemStack(material, amount);
        String name = rest(text, nameFrom);
        if (!name.isEmpty()) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            item.setItemMeta(meta);
        }
        SimplePlayerInventory inventory = (SimplePlayerInventory) p.getInventory();
        int slot = inventory.firstEmpty(SimpleInventory.range(0, 36));
        if (slot < 0) {
            throw new LineException(p.getName() + "'s inventory is full");
        }
        inventory.setItem(slot, item);
    }

    private void join(String name) {
        if (!name.matches("[A-Za-z0-9_]{1,16}")) {
            throw new LineException("Not a player name: " + name);
        }
        if (findOnline(name) != null) {
            throw new LineException(name + " is already online");
        }
        // This is the offline-mode UUID, which the real server also uses when online-mode is off;
        // with online-mode on, players get their account UUIDs.
        UUID uuid = offlineUuid(name);
        CraftPlayer p = new CraftPlayer(this, name, uuid, playerData.computeIfAbsent(uuid, k -> new PlayerData()));
        online.add(p);
        // No join message follows the event here; the real server sends the event's join message
        // to every player.
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    private void quit(CraftPlayer p) {
        p.closeInventory();
        p.returnCursor();
        // As with join, the event's quit message is not sent to anyone here, unlike on the real
        // server.
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p);
        p.setOffline();
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private PlayerData data(String name) {
        CraftPlayer p = findOnline(name);
        return playerData.computeIfAbsent(p != null ? p.getUniqueId() : offlineUuid(name), k -> new PlayerData());
    }

    private CraftPlayer findOnline(String name) {
        for (CraftPlayer p : online) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    private CraftPlayer player(String name) {
        CraftPlayer p = findOnline(name);
        if (p == null) {
            throw new LineException(name + " is not online");
        }
        return p;
    }

    private static String arg(String[] w, int i, String usage) {
        if (w.length <= i) {
            throw new LineException("Usage: " + usage);
        }
        return w[i];
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new LineException("Not a number: " + s);
        }
    }

    /** The text after the first n words, as typed. */
    private static String rest(String text, int n) {
        String s = text.trim();
        for (int i = 0; i < n && !s.isEmpty(); i++) {
            int space = s.indexOf(' ');
            s = space < 0 ? "" : s.substring(space + 1).stripLeading();
        }
        return s;
    }

    private void checkMenus() {
        for (CraftPlayer p : online) {
            try {
                p.checkMenu();
            } catch (Throwable t) {
                printError("Could not show " + p.getName() + "'s menu", t);
            }
        }
    }

    // ------------------------------------------------------------------ what players and the console do

    /** A "/..." line typed by a player: preprocess event, then the command map. */
    void playerCommand(CraftPlayer p, String message) {
        // The real server also logs "<name> issued server command: /..." to the console; nothing
        // is printed for that here.
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            dispatchCommand(p, event.getMessage().substring(1));
        }
    }

    /** A chat line: the chat event on a thread of its own (waited for), then the line to every recipient. */
    void playerChat(CraftPlayer p, String message) {
        Set<Player> recipients = new LinkedHashSet<>(online);
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, p, message, recipients);
        Thread thread = new Thread(() -> pluginManager.callEvent(event), "Async Chat Thread - " + p.getName());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (event.isCancelled()) {
            return;
        }
        // The formatted line reaches only the recipients here; the real server also writes each
        // chat line to the console.
        String line = String.format(event.getFormat(), p.getDisplayName(), event.getMessage());
        for (Player r : event.getRecipients()) {
            r.sendMessage(line);
        }
    }

    boolean hasPermission(CraftPlayer p, PlayerData data, String node) {
        Boolean set = data.perms.get(node);
        if (set != null) {
            return set;
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            String def = plugin.getDescription().getPermissionDefault(node);
            if (def != null) {
                switch (def) {
                    case "true": return true;
                    case "false": return false;
                    case "op": return data.op;
                    default: return !data.op;
                }
            }
        }
        return data.op;
    }

    /** One visible line; section-sign colour codes are shown as '&'. */
    void print(String line) {
        synchronized (out) {
            out.println(line.replace(ChatColor.COLOR_CHAR, '&'));
            out.flush();
        }
    }

    void printError(String message, Throwable t) {
        synchronized (out) {
            print("[Server] " + message);
            if (t != null) {
                t.printStackTrace(out);
            }
            out.flush();
        }
    }

    /** The built-in "reload": disable every plug-in, load the jars again with fresh class loaders, enable. */
    private final class ReloadCommand extends Command {
        ReloadCommand() {
            super("reload");
            setUsage("/reload");
        }

        @Override
        public boolean execute(CommandSender sender, String label, String[] args) {
            // Checks op status only; Bukkit's reload command checks the bukkit.command.reload
            // permission.
            if (!sender.isOp()) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                return true;
            }
            pluginManager.reload(pluginsDir);
            sender.sendMessage(ChatColor.GREEN + "Reload complete.");
            return true;
        }
    }

    // ------------------------------------------------------------------ Server

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copy here; CraftBukkit returns an unmodifiable live view of the player list.
        return Collections.unmodifiableList(new ArrayList<>(online));
    }

    /** Exact name (any case) first, then the shortest online name starting with it. */
    @Override
    public Player getPlayer(String name) {
        CraftPlayer exact = findOnline(name);
        if (exact != null) {
            return exact;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        CraftPlayer best = null;
        for (CraftPlayer p : online) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)
                    && (best == null || p.getName().length() < best.getName().length())) {
                best = p;
            }
        }
        return best;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (CraftPlayer p : online) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /** Runs a command line (no slash); an unknown command or an exception is reported to the sender. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) {
                return true;
            }
        } catch (Throwable t) {
            printError("Unhandled exception executing command '" + commandLine + "'", t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new SimpleInventory(holder, new ItemStack[size], title == null ? "Chest" : title);
    }
}
