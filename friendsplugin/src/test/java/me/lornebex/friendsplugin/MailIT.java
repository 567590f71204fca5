/*
 * Drives a scripted TestServer through mail between friends and checks two things for every
 * action: the lines each player receives, and the YAML the plugin writes to data/correo.yml. Each
 * test starts its own server in the JUnit temp directory. Some tests seed correo.yml with prepared
 * mail first. The server is closed through try-with-resources. After a send, receive, delete or
 * start-up migration, assertCounter parses the file again and checks that the per-recipient size
 * field matches the number of mails actually stored. uuid rebuilds the UUID the server gives a
 * name, so seeded data and lookups line up with the players who join.
 */
package me.lornebex.friendsplugin;

import static me.lornebex.friendsplugin.StatusIT.resource;
import static me.lornebex.friendsplugin.StatusIT.slot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mail between friends on YML storage: send, receive, the Emails menu, the counter, old mail. */
class MailIT {
    /**
     * JUnit gives each test an empty directory, so the server's plugin and data files never leak
     * between tests.
     */
    @TempDir
    Path dir;

    /**
     * The prefix a received mail carries when dates are on: two digits, two digits and four
     * digits, then a time and one space. It matches, for example, "02-01-2024 10:00:00 ".
     */
    static final String DATE = "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d ";

    @Test
    void sendStoresTheMailTellsBothAndRefuses() throws Exception {
        // start() with no names loads no extra plugins. Mail needs an accepted friendship, so
        // every send below happens after the add/accept pair.
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "join Carol", "Alice /friends add Bob", "Bob /friends accept Alice");
            // run returns the output of the whole script, and to(name, out) keeps only the lines
            // that reached that player.
            String out = server.run("Alice /friends email send Bob hello there");
            assertEquals(List.of("&aMail sent to Bob."), server.to("Alice", out));
            assertEquals(List.of("&eYou have new mail from Alice."), server.to("Bob", out));
            assertTrue(server.read("data/correo.yml").contains("mensaje: hello there"));
            assertCounter(server, "Bob", 1);
            // Each row holds the arguments after "send" and the only line Alice should get back.
            // The rows cover sending to yourself, an unknown name, a non-friend and a
            // 1001-character body.
            String[][] refused = {
                {"Alice hi", "&cYou cannot send mail to yourself."},
                {"Zed hi", "&cZed has never played here."},
                {"Carol hi", "&cCarol is not your friend."},
                {"Bob " + "x".repeat(1001), "&cThe message is too long: at most 1000 characters."}};
            for (String[] r : refused) {
                out = server.run("Alice /friends email send " + r[0]);
                assertEquals(List.of(r[1]), server.to("Alice", out));
            }
            // Exactly 1000 characters is accepted, so the limit is inclusive.
            out = server.run("Alice /friends email send Bob " + "x".repeat(1000));
            assertEquals(List.of("&aMail sent to Bob."), server.to("Alice", out));
            // Offline: stored, and nobody whose name starts with "Bob" is told.
            out = server.run("join Bobby", "quit Bob", "Alice /friends email send Bob later");
            assertEquals(List.of("&aMail sent to Bob."), server.to("Alice", out));
            assertEquals(List.of(), server.to("Bobby", out));
            // The three stored mails are "hello there", the 1000-character one and "later". None
            // of the refused sends added anything.
            assertCounter(server, "Bob", 3);
        }
    }

    @Test
    void senderIgnoredInEssentialsIsRefused() throws Exception {
        // Loads Essentials as well, so its /ignore list is in force.
        try (TestServer server = new TestServer(dir).start("Essentials")) {
            server.run("join Alice", "join Bob", "Alice /friends add Bob", "Bob /friends accept Alice", "Bob /ignore Alice");
            String out = server.run("Alice /friends email send Bob hi");
            assertEquals(List.of("&cBob is ignoring you."), server.to("Alice", out));
            assertEquals(List.of(), server.to("Bob", out));
            // The refused mail is neither stored nor announced to Bob.
            assertCounter(server, "Bob", 0);
            // Running /ignore a second time lifts the ignore, and the same send then goes through.
            out = server.run("Bob /ignore Alice", "Alice /friends email send Bob hi");
            assertEquals(List.of("&aMail sent to Bob."), server.to("Alice", out));
            assertCounter(server, "Bob", 1);
        }
    }

    @Test
    void receiveShowsTheSendersMailAndDeletesIt() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "join Carol", "Alice /friends add Bob", "Bob /friends accept Alice");
            // With nothing stored at all, the generic message is shown whatever sender is named.
            assertEquals(List.of("&cYou have no mail."), server.to("Bob", server.run("Bob /friends email receive Alice")));
            server.run("Alice /friends email send Bob first", "Alice /friends email send Bob second");
            // Once other mail exists, asking for a sender with none gives the per-sender message
            // instead.
            assertEquals(List.of("&cYou have no mail from Carol."), server.to("Bob", server.run("Bob /friends email receive Carol")));
            // Each receive returns one mail from Alice, oldest first, and deletes it. The second
            // call therefore gets "second".
            for (String text : List.of("first", "second")) {
                List<String> out = server.to("Bob", server.run("Bob /friends email receive Alice"));
                assertTrue(out.size() == 1 && out.get(0).matches(DATE + "&eAlice: &f" + text), out.toString());
            }
            // After both mails are read, the generic message returns and the stored count drops to
            // zero.
            assertEquals(List.of("&cYou have no mail."), server.to("Bob", server.run("Bob /friends email receive Alice")));
            assertCounter(server, "Bob", 0);
        }
        // Config.Email.receive.date: false leaves the date out.
        Path other = dir.resolve("nodate");
        // A separate subdirectory is needed because the first server's files still sit in dir.
        // config.yml is the bundled one with date switched off.
        try (TestServer server = new TestServer(other).file("config.yml", resource("config.yml").replace("date: true", "date: false")).start()) {
            server.run("join Alice", "join Bob", "Alice /friends add Bob", "Bob /friends accept Alice", "Alice /friends email send Bob hi");
            assertEquals(List.of("&eAlice: &fhi"), server.to("Bob", server.run("Bob /friends email receive Alice")));
        }
    }

    @Test
    void emailsMenuListsOldestFirstReadsDeletesAndReturns() throws Exception {
        // The seeded file has size 3 and three mails under two senders, keyed by their date
        // strings.
        String b = uuid("Bob");
        TestServer server = new TestServer(dir).file("data/correo.yml", "data:\n  " + b + ":\n    size: 3\n    mensajes:\n"
                + "      " + uuid("Alice") + ":\n        '02-01-2024 10:00:00': {mensaje: two}\n        '03-01-2024 10:00:00': {mensaje: three}\n"
                + "      " + uuid("Carol") + ":\n        '01-01-2024 10:00:00': {mensaje: one}\n");
        // The server is built outside the try so file() can seed data before start. try (server)
        // still closes it if start throws.
        try (server) {
            server.start();
            // The wait gives the menu time to open before view prints it.
            server.run("join Alice", "join Bob", "join Carol", "Bob /friends email", "wait 2");
            List<String> menu = server.to("Bob", server.run("Bob view"));
            assertEquals("menu \"&2&lEmails\" (45 slots)", menu.get(0));
            String lore = "&7Left Click to &2read, &7Right Click to &4delete] flags=[HIDE_ATTRIBUTES]";
            // Entries are ordered by date across all senders, starting at slot 10. Carol's 01
            // comes before Alice's 02 and 03.
            assertEquals("  10: BOOK x1 \"&4&lCarol\" lore=[&601-01-2024 10:00:00, " + lore, slot(menu, 10));
            assertEquals("  11: BOOK x1 \"&4&lAlice\" lore=[&602-01-2024 10:00:00, " + lore, slot(menu, 11));
            assertEquals("  12: BOOK x1 \"&4&lAlice\" lore=[&603-01-2024 10:00:00, " + lore, slot(menu, 12));
            // A plain click on slot 11 prints Alice's "two" and deletes it, taking the count from
            // 3 to 2.
            List<String> out = server.to("Bob", server.run("Bob click 11"));
            assertEquals("02-01-2024 10:00:00 &eAlice: &ftwo", out.get(0));
            assertCounter(server, "Bob", 2);
            server.run("wait 2");
            menu = server.to("Bob", server.run("Bob view"));
            // The remaining mails close the gap: "three" moves from slot 12 to 11.
            assertTrue(slot(menu, 11).contains("03-01-2024"), menu.toString());
            assertTrue(slot(menu, 12).startsWith("(empty"), menu.toString());
            // A right click deletes without printing. Slot lines begin with a space, so the check
            // looks only at chat lines for "three".
            out = server.to("Bob", server.run("Bob click 11 right", "wait 2", "Bob view"));
            assertFalse(out.stream().anyMatch(l -> l.contains("three") && !l.startsWith(" ")), out.toString());
            assertTrue(slot(out, 11).startsWith("(empty"), out.toString());
            assertCounter(server, "Bob", 1);
            // Slot 40 is the return button, leading back to the Profile menu.
            server.run("Bob click 40");
            assertEquals("menu \"&b&lProfile\" (9 slots)", server.to("Bob", server.run("Bob view")).get(0));
        }
    }

    @Test
    void emailsMenuPagesThroughMoreMailThanFits() throws Exception {
        // 23 mails from Alice, one second apart, seconds 00 to 22.
        StringBuilder mails = new StringBuilder("data:\n  " + uuid("Bob") + ":\n    size: 23\n    mensajes:\n      " + uuid("Alice") + ":\n");
        for (int i = 0; i < 23; i++) {
            mails.append(String.format("        '01-01-2024 10:00:%02d': {mensaje: m%d}\n", i, i));
        }
        TestServer server = new TestServer(dir).file("data/correo.yml", mails.toString());
        try (server) {
            server.start();
            server.run("join Alice", "join Bob", "Bob /friends email", "wait 2");
            List<String> menu = server.to("Bob", server.run("Bob view"));
            // 21 entry slots: rows 1 to 3, columns 1 to 7.
            assertTrue(slot(menu, 10).contains("10:00:00,"), menu.toString());
            // The 21st entry, second 20, lands in the last entry slot, 34.
            assertTrue(slot(menu, 34).contains("10:00:20,"), menu.toString());
            // Slot 41 moves to page two, which holds only seconds 21 and 22.
            menu = server.to("Bob", server.run("Bob click 41", "wait 2", "Bob view"));
            assertTrue(slot(menu, 10).contains("10:00:21,"), menu.toString());
            assertTrue(slot(menu, 11).contains("10:00:22,"), menu.toString());
            assertTrue(slot(menu, 12).startsWith("(empty"), menu.toString());
            // Slot 39 goes back to the first page.
            menu = server.to("Bob", server.run("Bob click 39", "wait 2", "Bob view"));
            assertTrue(slot(menu, 10).contains("10:00:00,"), menu.toString());
        }
    }

    @Test
    void counterFollowsTheMailsAndTheProfileShowsIt() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "Alice /friends add Bob", "Bob /friends accept Alice");
            // Three mails in the same second are all kept.
            server.run("Alice /friends email send Bob a", "Alice /friends email send Bob b", "Alice /friends email send Bob c");
            assertCounter(server, "Bob", 3);
            server.run("Bob /friends profile", "wait 2");
            // The Emails item in profile slot 7 uses the mail count as its stack size (x3).
            assertTrue(slot(server.to("Bob", server.run("Bob view")), 7).startsWith("  7: ACACIA_SIGN x3 "));
            // The menu is closed before the receive command runs.
            server.run("Bob close", "Bob /friends email receive Alice");
            assertCounter(server, "Bob", 2);
            server.run("Bob /friends profile", "wait 2");
            assertTrue(slot(server.to("Bob", server.run("Bob view")), 7).startsWith("  7: ACACIA_SIGN x2 "));
        }
    }

    @Test
    void oldMailIsMovedAtStart() throws Exception {
        String a = uuid("Alice"), b = uuid("Bob"), c = uuid("Carol");
        // The file holds a "data" section with only a stale size of 5, an older "Data" section in
        // which each sender has parallel mensaje and date lists, and a "Data2" section.
        TestServer server = new TestServer(dir).file("data/correo.yml", "data:\n  " + b + ":\n    size: 5\n"
                + "Data:\n  " + b + ":\n"
                + "    " + a + ":\n      mensaje: [one, two]\n      date: ['01-02-2020 10:00:00', '01-02-2020 10:00:00']\n"
                + "    " + c + ":\n      mensaje: [hi]\n      date: ['03-02-2020 11:00:00']\n"
                + "  " + c + ":\n    " + a + ":\n      mensaje: [x]\n      date: ['04-02-2020 12:00:00']\n"
                + "Data2:\n  old: 1\n");
        try (server) {
            server.start();
            String file = server.read("data/correo.yml");
            // Both old sections are gone after start.
            assertFalse(file.contains("Data:") || file.contains("Data2"), file);
            // Bob's count is recomputed as 2 from Alice plus 1 from Carol. The seeded size of 5
            // does not survive.
            assertCounter(server, "Bob", 3);
            assertCounter(server, "Carol", 1);
            server.run("join Alice", "join Bob", "join Carol");
            assertEquals(List.of("01-02-2020 10:00:00 &eAlice: &fone"), server.to("Bob", server.run("Bob /friends email receive Alice")));
            // Two mails with the same timestamp are kept apart: the second comes back one second
            // later, at 10:00:01.
            assertEquals(List.of("01-02-2020 10:00:01 &eAlice: &ftwo"), server.to("Bob", server.run("Bob /friends email receive Alice")));
            assertEquals(List.of("03-02-2020 11:00:00 &eCarol: &fhi"), server.to("Bob", server.run("Bob /friends email receive Carol")));
            assertEquals(List.of("04-02-2020 12:00:00 &eAlice: &fx"), server.to("Carol", server.run("Carol /friends email receive Alice")));
            assertCounter(server, "Bob", 0);
        }
    }

    static String uuid(String name) {
        // This is the name-based UUID of "OfflinePlayer:" plus the name in UTF-8, the id Bukkit
        // gives players in offline mode. Seeded keys therefore match the joined players.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** data.<uuid>.size and the mails stored under data.<uuid>.mensajes both equal expected. */
    static void assertCounter(TestServer server, String name, int expected) throws Exception {
        YamlConfiguration correo = new YamlConfiguration();
        // The file is parsed fresh on every call, so the check sees what the plugin last wrote to
        // disk.
        correo.loadFromString(server.read("data/correo.yml"));
        ConfigurationSection mensajes = correo.getConfigurationSection("data." + uuid(name) + ".mensajes");
        int stored = 0;
        // A missing mensajes section counts as zero stored mails.
        if (mensajes != null) {
            for (String sender : mensajes.getKeys(false)) {
                // Under each sender, every child key is one mail.
                stored += mensajes.getConfigurationSection(sender).getKeys(false).size();
            }
        }
        assertEquals(expected, stored, "mails stored for " + name);
        // The default of -1 makes a missing size field fail even when zero mails are expected.
        assertEquals(expected, correo.getLong("data." + uuid(name) + ".size", -1), "data.<uuid>.size of " + name);
    }
}
