/*
 * Checks the plugin's five menus, its default and reload commands, reloads of the whole server and
 * the head preload, all through a scripted TestServer. menus() turns printed menu dumps into Menu
 * snapshots, using null for a closing, and last() returns the newest one, so tests compare titles
 * and slot text. befriend sets up accepted friendships, and replace edits a plugin file on disk;
 * the tests show such edits taking effect after /friends reload, a server reload or a fresh start.
 * Several tests reflect into the running plugin to trigger the head cache directly.
 */
package me.lornebex.friendsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The five player menus, /friends default, /friends reload, the server's reload and the heads preload. */
class MenusIT {
    /**
     * Each test gets a fresh server directory.
     */
    @TempDir
    Path dir;

    /**
     * The frame filler as printed. entries() drops every slot equal to it, so assertions see only
     * the meaningful items.
     */
    private static final String PANE = "BLACK_STAINED_GLASS_PANE x1 \" \"";
    /**
     * The default text a player gets when a menu cannot open. A later test shows it comes from
     * config.yml's Inventory.message-error.
     */
    private static final String ERROR = "&cThis menu cannot be opened, tell an operator.";

    /** A menu as printed: its title and its filled slots. */
    static final class Menu {
        /**
         * Title text as printed, with its & colour codes.
         */
        final String title;
        /**
         * Slot count parsed from the header.
         */
        final int size;
        /**
         * Maps slot number to printed description, in the order the slots were printed.
         */
        final Map<Integer, String> slots = new LinkedHashMap<>();

        Menu(String title, int size) {
            this.title = title;
            this.size = size;
        }

        /** Slot descriptions with the frame panes left out. */
        Map<Integer, String> entries() {
            // Works on a copy, so slots itself keeps the panes for exact comparisons such as the
            // one in clicksCannotTakeItemsOutOfAnyMenu.
            Map<Integer, String> m = new LinkedHashMap<>(slots);
            m.values().removeIf(PANE::equals);
            return m;
        }
    }

    /** Every menu printed for the player in the output, in order. */
    static List<Menu> menus(TestServer server, String player, String out) {
        List<Menu> menus = new ArrayList<>();
        Menu cur = null;
        for (String line : server.to(player, out)) {
            // The first ": " separates a slot number from its description.
            int colon = line.indexOf(": ");
            if (line.startsWith("menu \"")) {
                // lastIndexOf finds the header's closing quote even if the title contains quotes.
                // For menu "&2&lEmails" (45 slots), the title runs from index 6 up to that quote,
                // and the size is the text after `" (` up to the next space, 45.
                int end = line.lastIndexOf("\" (");
                cur = new Menu(line.substring(6, end), Integer.parseInt(line.substring(end + 3, line.indexOf(' ', end + 3))));
                menus.add(cur);
            } else if (cur != null && line.startsWith("  ") && colon > 0 && line.substring(0, colon).trim().matches("\\d+")) {
                cur.slots.put(Integer.parseInt(line.substring(0, colon).trim()), line.substring(colon + 2));
            } else {
                // Any other line ends the current menu, so later indented lines such as an
                // inventory dump are not attached to it.
                cur = null;
                if (line.equals("menu closed")) {
                    // A closing is recorded as null, letting last() fail when the newest event was
                    // a close.
                    menus.add(null);
                }
            }
        }
        return menus;
    }

    static Menu last(TestServer server, String player, String out) {
        // Fails with the whole output when no menu was printed, or when the last entry is a
        // closing.
        List<Menu> menus = menus(server, player, out);
        assertFalse(menus.isEmpty(), "no menu for " + player + " in:\n" + out);
        Menu m = menus.get(menus.size() - 1);
        assertNotNull(m, "the menu was closed:\n" + out);
        return m;
    }

    static String head(String name, String colour) {
        // The expected print of a friend's head, with owner equal to the name and colour being the
        // prefix, for example "&2&l".
        return "PLAYER_HEAD x1 \"" + colour + name + "\" flags=[HIDE_ATTRIBUTES] owner=" + name;
    }

    /** Makes each named player join and become a friend of the (online) player. */
    static void befriend(TestServer server, String player, String... names) {
        for (String n : names) {
            // The friend sends the request and the player accepts, so the player must already be
            // online.
            server.run("join " + n, n + " /friends add " + player, player + " /friends accept " + n);
        }
    }

    static void replace(TestServer server, String file, String from, String to) throws Exception {
        String text = server.read(file);
        // Fails loudly when the text is absent, so a fixture that no longer matches does not turn
        // into an edit that changes nothing.
        assertTrue(text.contains(from), from + " not in " + file + ":\n" + text);
        server.file(file, text.replace(from, to));
    }

    // ------------------------------------------------------------------ 1. profile

    @Test
    void profileOpensTheOtherMenusAndCountsRequestsAndMails() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice");
            befriend(server, "Alice", "Dan", "Eve");
            // Bob's pending request and Dan's mail give the two counters a value of 1 each.
            server.run("join Bob", "Bob /friends add Alice", "Dan /friends email send Alice hello");
            String out = server.run("Alice /friends profile", "wait 3");
            Menu m = last(server, "Alice", out);
            assertEquals("&b&lProfile", m.title);
            assertEquals(9, m.size);
            // The stack sizes of the Requests and Emails items carry the counters, both x1 here.
            assertEquals(Map.of(1, "BOOK x1 \"&a&lFriends\"", 3, "PAPER x1 \"&6&lRequests\"",
                    5, "NETHER_STAR x1 \"&4&lStatus\"", 7, "ACACIA_SIGN x1 \"&2&lEmails\""), m.entries());
            // A new request and a new mail raise the counters while the menu stays open.
            out = server.run("join Carol", "Carol /friends add Alice", "Eve /friends email send Alice hi", "wait 3");
            m = last(server, "Alice", out);
            assertEquals("PAPER x2 \"&6&lRequests\"", m.slots.get(3));
            assertEquals("ACACIA_SIGN x2 \"&2&lEmails\"", m.slots.get(7));
            // The frame panes stay in place around the items.
            assertEquals(PANE, m.slots.get(0));

            // Each item opens its menu, with a left or a right click.
            String[][] clicks = {{"1", "left", "&a&lFriends"}, {"1", "right", "&a&lFriends"}, {"3", "left", "&6&lRequests"},
                {"3", "right", "&6&lRequests"}, {"5", "left", "&4&lStatus"}, {"7", "right", "&2&lEmails"}, {"7", "left", "&2&lEmails"}};
            // The profile is reopened each round because each click replaces it with another menu.
            for (String[] c : clicks) {
                server.run("Alice /friends profile", "wait 1");
                out = server.run("Alice click " + c[0] + " " + c[1], "wait 2");
                assertEquals(c[2], last(server, "Alice", out).title, out);
            }
            // The status item changes the status and the status menu opens the profile again.
            out = server.run("Alice /friends status", "wait 1", "Alice click 4", "wait 2");
            assertTrue(server.to("Alice", out).contains("&7Your status is now &cBusy"), out);
            assertEquals("&b&lProfile", last(server, "Alice", out).title);
        }
    }

    @Test
    void aCounterWithoutPositionLeavesItsItemAlone() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            // Alice is made an operator because /friends reload requires it.
            server.run("join Alice", "op Alice");
            // A pos-item of -1 takes the requests counter off its item.
            replace(server, "inventory.yml", "        pos-item: 3\n", "        pos-item: -1\n");
            server.run("Alice /friends reload", "join Bob", "Bob /friends add Alice", "join Carol", "Carol /friends add Alice");
            String out = server.run("Alice /friends profile", "wait 3");
            // The item stays x1 even though two requests are pending.
            assertEquals("PAPER x1 \"&6&lRequests\"", last(server, "Alice", out).slots.get(3));
            assertTrue(server.to("Alice", out).stream().noneMatch(l -> l.contains("PAPER x2")), out);
        }
    }

    // ------------------------------------------------------------------ 2. friends

    @Test
    void friendsListsOnlineFirstSortedColouredAndPages() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice");
            List<String> offline = new ArrayList<>();
            // The names are added from F20 down to F01, so a correctly sorted list cannot simply
            // come from join order.
            for (int i = 20; i >= 1; i--) {
                offline.add(String.format("F%02d", i));
            }
            befriend(server, "Alice", "Zoe");
            befriend(server, "Alice", offline.toArray(new String[0]));
            befriend(server, "Alice", "Bea");
            for (String n : offline) {
                server.run("quit " + n);
            }
            // Bea switches to busy, which shows her head in red.
            server.run("Bea /friends change status");
            String out = server.run("Alice /friends friends", "wait 3");
            Menu m = last(server, "Alice", out);
            assertEquals("&a&lFriends", m.title);
            // Online first (busy red, available green), then offline in gray; each group sorted.
            List<String> expected = new ArrayList<>(List.of(head("Bea", "&4&l"), head("Zoe", "&2&l")));
            // Only F01 to F19 fit on page one: 2 online heads plus 19 offline heads fill the 21
            // entry slots.
            for (int i = 1; i <= 19; i++) {
                expected.add(head(String.format("F%02d", i), "&7&l"));
            }
            // The entry slots are columns 1 to 7 of rows 1 to 3 in the 45-slot chest.
            int[] entrySlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
            for (int i = 0; i < entrySlots.length; i++) {
                assertEquals(expected.get(i), m.slots.get(entrySlots[i]), "slot " + entrySlots[i]);
            }
            assertEquals("STONE_BUTTON x1 \"&anext\"", m.slots.get(41));
            // next shows the 22nd friend; next on a page that is not full stays; back returns.
            out = server.run("Alice click 41", "wait 2");
            m = last(server, "Alice", out);
            assertEquals(Map.of(10, head("F20", "&7&l"), 39, "STONE_BUTTON x1 \"&aback\"", 40, "HOPPER x1 \"&4return\"",
                    41, "STONE_BUTTON x1 \"&anext\""), m.entries());
            // Next on a page that is not full leaves F20 in place.
            out = server.run("Alice click 41", "wait 2", "Alice view");
            assertEquals(head("F20", "&7&l"), last(server, "Alice", out).slots.get(10));
            out = server.run("Alice click 39", "wait 2");
            assertEquals(head("Bea", "&4&l"), last(server, "Alice", out).slots.get(10));
            // A friend who comes online moves up while the menu is open.
            out = server.run("join F05", "wait 2");
            m = last(server, "Alice", out);
            assertEquals(head("F05", "&2&l"), m.slots.get(11));
            assertEquals(head("Zoe", "&2&l"), m.slots.get(12));
            // Clicking a friend does nothing; return opens the profile.
            out = server.run("Alice click 10", "wait 1");
            // Clicking a friend's head opens no menu at all.
            assertTrue(menus(server, "Alice", out).isEmpty(), out);
            out = server.run("Alice click 40", "wait 2");
            assertEquals("&b&lProfile", last(server, "Alice", out).title);
        }
    }

    @Test
    void clicksCannotTakeItemsOutOfAnyMenu() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice");
            befriend(server, "Alice", "Bob");
            // Five books are placed in hotbar slot 0.
            server.run("join Carol", "Carol /friends add Alice", "Bob /friends email send Alice hi", "Alice give BOOK 5");
            for (String menu : List.of("profile", "friends", "requests", "email", "status")) {
                String out = server.run("Alice /friends " + menu, "wait 2");
                Menu m = last(server, "Alice", out);
                int own = m.size + 27; // hotbar slot 0, where the books are
                // Each menu gets one slot of its own to click: 8 in the 9-slot menus, 10 (the
                // first entry) in the others.
                int entry = menu.equals("profile") || menu.equals("status") ? 8 : 10;
                List<String> lines = new ArrayList<>();
                for (String kind : List.of("left", "right", "shift-left", "shift-right")) {
                    lines.add("Alice click 0 " + kind);
                    lines.add("Alice click " + own + " " + kind);
                    if (!menu.equals("requests") && !menu.equals("email")) { // their entries act on a click
                        lines.add("Alice click " + entry + " " + kind);
                    }
                }
                lines.add("wait 2");
                out = server.run(lines.toArray(new String[0]));
                out = server.run("Alice view", "Alice inv");
                // The menu matches its first print slot for slot, panes included, so no click
                // moved anything.
                assertEquals(m.slots, last(server, "Alice", out).slots, menu + ":\n" + out);
                List<String> inv = server.to("Alice", out);
                // The inventory dump still shows all five books in slot 0.
                assertEquals(List.of("inventory", "  0: BOOK x5"), inv.subList(inv.indexOf("inventory"), inv.size()), menu);
                // The menu is closed so the next round starts from a clean state.
                server.run("Alice close");
            }
        }
    }

    // ------------------------------------------------------------------ 3. requests

    @Test
    void requestsAcceptOnRightClickDenyOnLeftClickAndRefresh() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            // Dan quits after sending his request, so his entry is offline.
            server.run("join Alice", "join Carol", "join Bob", "join Dan", "Carol /friends add Alice", "Bob /friends add Alice",
                    "Dan /friends add Alice", "quit Dan");
            String out = server.run("Alice /friends requests", "wait 2");
            Menu m = last(server, "Alice", out);
            assertEquals("&6&lRequests", m.title);
            String lore = " lore=[&7Left Click to &crefuse, &7Right Click to &aaccept] flags=[HIDE_ATTRIBUTES]";
            // Online senders in green first, offline in red, each group sorted.
            assertEquals("PAPER x1 \"&2&lBob\"" + lore, m.slots.get(10));
            assertEquals("PAPER x1 \"&2&lCarol\"" + lore, m.slots.get(11));
            assertEquals("PAPER x1 \"&4&lDan\"" + lore, m.slots.get(12));
            out = server.run("Alice click 10 right", "wait 2");
            assertTrue(server.to("Alice", out).contains("&aYou and Bob are friends now."), out);
            assertTrue(server.to("Bob", out).contains("&aAlice accepted your friend request."), out);
            m = last(server, "Alice", out);
            assertEquals("PAPER x1 \"&2&lCarol\"" + lore, m.slots.get(10));
            assertEquals("PAPER x1 \"&4&lDan\"" + lore, m.slots.get(11));
            // Accepting removes Bob's entry and shrinks the list.
            assertNull(m.slots.get(12));
            out = server.run("Alice click 10 left", "wait 2");
            assertTrue(server.to("Alice", out).contains("&eYou denied the friend request of Carol."), out);
            assertTrue(server.to("Carol", out).contains("&cAlice denied your friend request."), out);
            m = last(server, "Alice", out);
            assertEquals("PAPER x1 \"&4&lDan\"" + lore, m.slots.get(10));
            // A request sent while the menu is open shows up.
            out = server.run("join Eve", "Eve /friends add Alice", "wait 2");
            assertEquals("PAPER x1 \"&2&lEve\"" + lore, last(server, "Alice", out).slots.get(10));
            out = server.run("Alice /friends friends", "wait 2");
            // Bob now heads Alice's friend list.
            assertEquals(head("Bob", "&2&l"), last(server, "Alice", out).slots.get(10));
        }
    }

    // ------------------------------------------------------------------ 4. default

    @Test
    void defaultWritesTheBuiltInLayoutForOperators() throws Exception {
        // An empty Inventory section means none of the menus is in the file yet.
        try (TestServer server = new TestServer(dir).file("inventory.yml", "Inventory: {}\n").start()) {
            server.run("join Alice", "op Alice", "join Bob");
            String out = server.run("Alice /friends default");
            List<String> list = server.to("Alice", out);
            // The usage list runs to seven lines, one per menu among them.
            assertEquals(7, list.size(), out);
            for (String menu : List.of("friends", "requests", "emails", "profile", "status")) {
                assertTrue(list.stream().anyMatch(l -> l.startsWith("&b/friends default &e" + menu + "&7 => ")), out);
            }
            // An unknown menu gets the list again.
            assertEquals(list, server.to("Alice", server.run("Alice /friends default nothing")));
            // Not in the file: the layout is written at once.
            out = server.run("Alice /friends default profile");
            assertEquals(List.of("&aDone."), server.to("Alice", out));
            // The file is read back from disk. Colour codes are stored with §, while menu prints
            // show &.
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "plugins/FriendsPlugin/inventory.yml"));
            assertEquals(9, yml.getInt("Inventory.Profile.size"));
            assertEquals("§b§lProfile", yml.getString("Inventory.Profile.title"));
            assertEquals(3, yml.getInt("Inventory.Profile.increment.requests.pos-item"));
            assertEquals(7, yml.getInt("Inventory.Profile.increment.emails.pos-item"));
            // Each clickable entry reads slot/click/command.
            assertEquals(List.of("1/L/friends friends", "1/R/friends friends", "3/L/friends requests", "3/R/friends requests",
                    "5/L/friends status", "5/R/friends status", "7/R/friends email", "7/L/friends email"),
                    yml.getStringList("Inventory.Profile.clickable"));
            // There is one item per slot, 9 in all.
            assertEquals(9, yml.getList("Inventory.Profile.items").size());
            out = server.run("Alice /friends profile", "wait 2");
            Menu m = last(server, "Alice", out);
            assertEquals("&b&lProfile", m.title);
            assertEquals(Map.of(1, "BOOK x1 \"&a&lFriends\"", 3, "PAPER x1 \"&6&lRequests\"",
                    5, "NETHER_STAR x1 \"&4&lStatus\"", 7, "ACACIA_SIGN x1 \"&2&lEmails\""), m.entries());
            assertEquals(PANE, m.slots.get(0));
            // In the file: --force is asked for.
            out = server.run("Alice /friends default profile");
            assertEquals(List.of("&cYou will lose the config", "&cDo you want to continue? type: &e/friends default profile --force"),
                    server.to("Alice", out));
            // Operators only: nothing is written for Bob.
            out = server.run("Bob /friends default friends --force", "Bob /friends default friends", "Bob /friends default");
            assertTrue(server.to("Bob", out).stream().allMatch(l -> l.equals("&cYou don't have enough permissions!")
                    || l.equals("/friends help")), out);
            yml = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "plugins/FriendsPlugin/inventory.yml"));
            // Only Profile has been written so far.
            assertEquals(java.util.Set.of("Profile"), yml.getConfigurationSection("Inventory").getKeys(false));
            // --force writes over the menu the owner changed.
            out = server.run("Alice /friends default friends --force", "Alice /friends default requests --force",
                    "Alice /friends default emails --force", "Alice /friends default status");
            assertEquals(List.of("&aDone.", "&aDone.", "&aDone.", "&aDone."), server.to("Alice", out));
            // This stands in for an owner's edit, picked up by the reload on the next line.
            replace(server, "inventory.yml", "title: §a§lFriends", "title: '&e&lPals'");
            server.run("Alice /friends reload");
            assertEquals("&e&lPals", last(server, "Alice", server.run("Alice /friends friends", "wait 1")).title);
            // Without --force the command only warns. With --force it restores the built-in title.
            out = server.run("Alice /friends default friends", "Alice /friends default friends --force", "Alice /friends friends", "wait 1");
            assertTrue(server.to("Alice", out).contains("&cDo you want to continue? type: &e/friends default friends --force"), out);
            m = last(server, "Alice", out);
            assertEquals("&a&lFriends", m.title);
            // The built-in Friends layout is a 45-slot chest with back, return and next in slots
            // 39 to 41.
            assertEquals(45, m.size);
            assertEquals(Map.of(39, "STONE_BUTTON x1 \"&aback\"", 40, "HOPPER x1 \"&4return\"", 41, "STONE_BUTTON x1 \"&anext\""),
                    m.entries());
            yml = YamlConfiguration.loadConfiguration(new File(dir.toFile(), "plugins/FriendsPlugin/inventory.yml"));
            for (String menu : List.of("Friends", "Requests", "Emails")) {
                assertEquals(45, yml.getInt("Inventory." + menu + ".size"), menu);
                assertEquals(41, yml.getInt("Inventory." + menu + ".buttons.next"), menu);
                assertEquals(39, yml.getInt("Inventory." + menu + ".buttons.back"), menu);
                assertEquals(40, yml.getInt("Inventory." + menu + ".buttons.return"), menu);
                assertEquals(45, yml.getList("Inventory." + menu + ".items").size(), menu);
            }
            assertEquals("§6§lRequests", yml.getString("Inventory.Requests.title"));
            assertEquals("§2§lEmails", yml.getString("Inventory.Emails.title"));
            // The status item at slot 4 both changes the status and opens the profile, on either
            // click.
            assertEquals(List.of("4/L/friends change status", "4/R/friends change status", "4/L/friends profile", "4/R/friends profile"),
                    yml.getStringList("Inventory.Status.clickable"));
            out = server.run("Alice /friends status", "wait 2");
            m = last(server, "Alice", out);
            assertEquals("&4&lStatus", m.title);
            assertEquals(Map.of(4, "DIAMOND_CHESTPLATE x1 \"&aAvailable\" flags=[HIDE_ATTRIBUTES]"), m.entries());
            // The written file loads again on the next start.
            server.stop();
        }
        // A second start from the same directory loads the file that default wrote.
        try (TestServer server = new TestServer(dir).start()) {
            String out = server.run("join Alice", "Alice /friends profile", "wait 1");
            assertEquals("&b&lProfile", last(server, "Alice", out).title);
        }
    }

    // ------------------------------------------------------------------ 5. reload

    @Test
    void friendsReloadShowsEditsAndKeepsTheRunningDatatype() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "op Alice", "join Bob");
            // These edits are on disk but not loaded, so the next command still shows the old
            // texts.
            replace(server, "config.yml", "'&cYou cannot send a friend request to yourself.'", "'&cNot yourself!'");
            replace(server, "inventory.yml", "title: '&a&lFriends'", "title: '&e&lPals'");
            String out = server.run("Alice /friends add Alice", "Alice /friends friends", "wait 1");
            assertTrue(server.to("Alice", out).contains("&cYou cannot send a friend request to yourself."), out);
            assertEquals("&a&lFriends", last(server, "Alice", out).title);
            out = server.run("Alice close", "Alice /friends reload");
            // Closing the menu prints "menu closed", and the reload reports both files.
            assertEquals(List.of("menu closed", "&bconfig.yml &areloaded.", "&binventory.yml &areloaded."), server.to("Alice", out));
            out = server.run("Alice /friends add Alice", "Alice /friends friends", "wait 1");
            assertTrue(server.to("Alice", out).contains("&cNot yourself!"), out);
            assertEquals("&e&lPals", last(server, "Alice", out).title);
            // A new datatype is refused and the file gets the running one back.
            replace(server, "config.yml", "datatype: YML", "datatype: mysql");
            out = server.run("Alice close", "Alice /friends reload");
            assertEquals(List.of("menu closed", "&bconfig.yml &areloaded.", "&binventory.yml &areloaded.", "&e=================================",
                    "&cERROR: You must shut down the server to change datatype", "&cERROR: setting datatype to YML",
                    "&e================================="), server.to("Alice", out));
            // The datatype is written back to YML while the other edit, "'&cNot yourself!'", is
            // kept.
            assertTrue(server.read("config.yml").contains("datatype: YML"));
            assertTrue(server.read("config.yml").contains("'&cNot yourself!'"));
            // Operators only.
            replace(server, "config.yml", "'&cNot yourself!'", "'&cAgain'");
            out = server.run("Bob /friends reload", "Alice /friends add Alice");
            // Bob's reload is refused, so Alice still sees the message loaded before "'&cAgain'".
            assertEquals(List.of("&cYou don't have enough permissions!", "/friends help"), server.to("Bob", out));
            assertEquals(List.of("&cNot yourself!"), server.to("Alice", out));
            server.stop();
            // The datatype is still YML after the server stops.
            assertTrue(server.read("config.yml").contains("datatype: YML"));
        }
    }

    @Test
    void serverReloadFromAPlayerWritesTheRunningDatatypeBack() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "op Alice");
            // An unchanged datatype reloads without a word.
            String out = server.run("Alice /reload");
            // With the datatype unchanged, the player sees only the completion line, while the
            // console logs the datatype.
            assertEquals(List.of("&aReload complete."), server.to("Alice", out));
            assertTrue(out.contains("[Console] &aDataType: YML"), out);
            replace(server, "config.yml", "datatype: YML", "datatype: MYSQL");
            out = server.run("Alice /reload");
            assertEquals(List.of("&e=================================", "&cERROR: You must shut down the server to change datatype",
                    "&cERROR: setting datatype to YML", "&e=================================", "&aReload complete."), server.to("Alice", out));
            assertTrue(out.contains("[Console] &cERROR: setting datatype to: YML"), out);
            // The correction is logged before the reloaded plugin reports its datatype.
            assertTrue(out.indexOf("[Console] &cERROR: setting datatype to: YML") < out.indexOf("[Console] &aDataType: YML"), out);
            assertFalse(out.contains("DataType: MYSQL"), out);
            assertTrue(server.read("config.yml").contains("datatype: YML"));
            // The reloaded plug-in works: its command, its alias and its menus.
            out = server.run("Alice /fr add Alice", "Alice /friends profile", "wait 1");
            assertTrue(server.to("Alice", out).contains("&cYou cannot send a friend request to yourself."), out);
            assertEquals("&b&lProfile", last(server, "Alice", out).title);
        }
    }

    @Test
    void serverReloadFromTheConsoleWritesTheRunningDatatypeBack() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            replace(server, "config.yml", "datatype: YML", "datatype: mysql");
            // Console commands are prefixed with "console".
            String out = server.run("console reload");
            assertTrue(out.contains("[Console] &cERROR: setting datatype to: YML"), out);
            assertTrue(out.contains("[Console] &aReload complete."), out);
            assertTrue(out.contains("[Console] &aDataType: YML"), out);
            assertTrue(server.read("config.yml").contains("datatype: YML"));
            // The file was already corrected, so a second reload logs no error.
            out = server.run("console reload");
            assertFalse(out.contains("ERROR"), out);
        }
    }

    // ------------------------------------------------------------------ 6. invalid menus

    @Test
    void aMenuWithAMissingOrInvalidSizeOrButtonDoesNotOpen() throws Exception {
        // Profile has size 50, Status no size, Friends size 0, Requests lacks a back button and
        // Emails has size 63. Each case below lists the console lines that menu should produce.
        String inventory = "Inventory:\n"
                + "  Profile:\n    size: 50\n    title: '&b&lProfile'\n"
                + "  Status:\n    title: '&4&lStatus'\n"
                + "  Friends:\n    size: 0\n    title: '&a&lFriends'\n    buttons:\n      next: 41\n      back: 39\n"
                + "  Requests:\n    size: 45\n    title: '&6&lRequests'\n    buttons:\n      next: 41\n"
                + "  Emails:\n    size: 63\n    title: '&2&lEmails'\n    buttons:\n      next: 41\n      back: 39\n";
        try (TestServer server = new TestServer(dir).file("inventory.yml", inventory).start()) {
            server.run("join Alice", "op Alice");
            String size = "&c============ERROR: size not found";
            String[][] cases = {{"profile", size}, {"status", size}, {"email", size},
                {"friends", "&c============ERROR: back button not found", "&c============ERROR: next button not found"},
                {"requests", "&c============ERROR: back button not found"}};
            for (String[] c : cases) {
                String out = server.run("Alice /friends " + c[0], "wait 1");
                assertEquals(List.of(ERROR), server.to("Alice", out), c[0]);
                // The console gets exactly the lines after the command name in the case row.
                assertEquals(List.of(c).subList(1, c.length), server.to("Console", out), c[0]);
            }
            // A size of 0 is no chest size either.
            replace(server, "inventory.yml", "  Status:\n    title: '&4&lStatus'\n", "  Status:\n    size: 0\n");
            server.run("Alice /friends reload");
            String out = server.run("Alice /friends status", "wait 1");
            assertEquals(List.of(ERROR), server.to("Alice", out));
            assertEquals(List.of(size), server.to("Console", out));
            // A title taken out of the file comes back from the bundled inventory.yml (the size has no
            // such default, as above).
            replace(server, "inventory.yml", "  Status:\n    size: 0\n", "  Status:\n    size: 9\n");
            server.run("Alice /friends reload");
            out = server.run("Alice /friends status", "wait 1");
            assertEquals("&4&lStatus", last(server, "Alice", out).title);
            // The player's message is config.yml's Inventory.message-error.
            replace(server, "config.yml", "'&cThis menu cannot be opened, tell an operator.'", "'&cNo menu today'");
            server.run("Alice close", "Alice /friends reload");
            out = server.run("Alice /friends profile", "wait 1");
            assertEquals(List.of("&cNo menu today"), server.to("Alice", out));
            assertEquals(List.of(size), server.to("Console", out));
        }
    }

    // ------------------------------------------------------------------ 7. heads

    private static String bundledConfig() throws Exception {
        // Reads the config.yml packed in the plugin jar named by the plugin.jar system property,
        // so the test starts from the unmodified default.
        try (JarFile jar = new JarFile(Paths.get(System.getProperty("plugin.jar")).toFile())) {
            return new String(jar.getInputStream(jar.getJarEntry("config.yml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void headsBeforeWithoutTheHeadServicePrintsTheFailureAndGoesOn() throws Exception {
        // Heads-before on makes the plugin try to load heads at start-up.
        String config = bundledConfig().replace("heads-before: false", "heads-before: true");
        // SkinsRestorer is loaded as well, so the plugin takes its skinsRestorerAPI path.
        try (TestServer server = new TestServer(dir).file("config.yml", config).start("SkinsRestorer")) {
            String all = server.all();
            // The plugin logs this failure during start-up and carries on.
            String failed = "[Console] &cHeads could not be loaded (mojang api status is not OK)";
            assertTrue(all.contains(failed), all);
            // The failure appears before the datatype line, and the plugin still reports itself
            // working.
            assertTrue(all.indexOf(failed) < all.indexOf("[Console] &aDataType: YML"), all);
            assertTrue(all.contains("&fWorking: &aON"), all);
            assertFalse(all.contains("Loading heads"), all);
            server.run("join Alice");
            befriend(server, "Alice", "Bob", "Carol");
            // Each join's own head refresh (Heads.loadHeads for one player) fails the same way off the
            // main thread and leaves no cache; the wait lets those finish before the cache is set below.
            server.run("Bob /skin Steve", "wait 40");
            // No head cache: each head is owned by the friend's name.
            String out = server.run("Alice /friends friends", "wait 2");
            Menu m = last(server, "Alice", out);
            assertEquals(head("Bob", "&2&l"), m.slots.get(10));
            assertEquals(head("Carol", "&2&l"), m.slots.get(11));
            server.run("Alice close");

            // Past the service check, the preload (DetectAllSkinsAsync and SkinAsync, as Heads.loadHeads
            // runs them) fills the cache with heads owned by the SkinsRestorer skin name, or the player name.
            Plugin plugin = Bukkit.getPluginManager().getPlugin("FriendsPlugin");
            // skinsRestorerAPI is a public field and must be set when SkinsRestorer is loaded.
            Object api = plugin.getClass().getField("skinsRestorerAPI").get(plugin);
            assertNotNull(api);
            // The class comes from the plugin's own class loader because it lives in the plugin
            // jar.
            Class<?> detect = plugin.getClass().getClassLoader().loadClass("me.lornebex.friendsplugin.utils.async.DetectAllSkinsAsync");
            Constructor<?> make = detect.getConstructor(plugin.getClass(), List.class);
            // The preload runs as a task on the server's main thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                try {
                    // A fresh, empty map replaces the cache, so only what this preload adds is
                    // counted.
                    plugin.getClass().getField("heads").set(plugin, new java.util.concurrent.ConcurrentHashMap<>());
                    // getApi is invoked with a null target because it is static.
                    Object api2 = plugin.getClass().getMethod("getApi").invoke(null);
                    Object names = api2.getClass().getMethod("getAllPlayer").invoke(api2);
                    ((Runnable) make.newInstance(plugin, names)).run();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            // The wait lets the scheduled task run before the cache is read.
            server.run("wait 2");
            @SuppressWarnings("unchecked")
            Map<String, ?> heads = (Map<String, ?>) plugin.getClass().getField("heads").get(plugin);
            // There is one cache entry per player: Alice, Bob and Carol.
            assertEquals(3, heads.size(), String.valueOf(heads));
            out = server.run("Alice /friends friends", "wait 2");
            m = last(server, "Alice", out);
            // Bob's head is owned by his skin, Steve, and Carol's by her own name. Cached heads
            // print without the flags that head() expects.
            assertEquals("PLAYER_HEAD x1 \"&2&lBob\" owner=Steve", m.slots.get(10));
            assertEquals("PLAYER_HEAD x1 \"&2&lCarol\" owner=Carol", m.slots.get(11));
        }
    }
}
