/*
 * Runs the plug-in with datatype mysql on SQLite and, when connection properties are given, on a
 * MariaDB server. The same scripted play, spread over two server runs in one folder, must show the
 * players exactly what it shows on YML. Further tests merge the YML data into an empty database,
 * report bad or missing MySQL settings while the plug-in still enables, and check that reloads
 * keep the running datatype. The helpers build configs from the bundled config.yml, run scripts on
 * successive servers and reduce a log to the players' lines, with mail dates masked.
 */
package me.lornebex.friendsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * datatype: mysql on SQLite and on a MariaDB server (the latter only with -Dmysql.host, .port,
 * .user, .password and .database, see the README), compared with the same play on YML.
 */
class StorageIT {
    @TempDir
    Path dir;

    /**
     * The script covers a friendship, a denied then accepted request, ignored requests, the busy
     * status, several mails with waits between sends, reading one mail, deleting a friend and
     * opening the profile.
     */
    static final String[] PLAY = {"join Alice", "join Bob", "join Carol", "Alice /friends add Bob",
            "Bob /friends accept Alice", "Carol /friends add Alice", "Alice /friends requests", "wait 3",
            "Alice close", "Alice /friends deny Carol", "Carol /friends add Alice", "Alice /friends accept Carol",
            "Bob /friends ignore requests", "Carol /friends add Bob", "Alice /friends change status",
            "Bob /friends email send Alice hello", "Carol /friends email send Alice hi", "wait 21",
            "Bob /friends email send Alice again", "Alice /friends email receive Bob",
            "Alice /friends delete Carol", "Alice /friends profile", "wait 3"};
    /** After a restart: what the first play left, then mails read and deleted in the menu. */
    static final String[] REPLAY = {"join Alice", "join Bob", "join Carol", "wait 21", "Bob /friends email send Alice bye",
            "Alice /friends email", "wait 3", "Alice click 10", "wait 2", "Alice click 11 right", "wait 2", "Alice close",
            "Alice /friends friends", "wait 3", "Alice close", "Carol /friends add Bob"};
    /**
     * The script views Alice's friends, mails and status, then Bob's friends. Carol's request to
     * Bob shows whether Bob still ignores requests.
     */
    static final String[] LOOK = {"Alice /friends friends", "wait 3", "Alice close", "Alice /friends email",
            "wait 3", "Alice close", "Alice /friends status", "wait 3", "Alice close", "Bob /friends friends",
            "wait 3", "Bob close", "Carol /friends add Bob"};

    /** The bundled config.yml with texts replaced: old, new, old, new... */
    static String config(String... edits) throws Exception {
        // Edits come in old/new pairs and are applied in order, each replacing every occurrence.
        // The contains check makes a changed bundled file fail the test instead of silently
        // leaving a setting untouched.
        try (JarFile jar = new JarFile(System.getProperty("plugin.jar"))) {
            String text = new String(jar.getInputStream(jar.getEntry("config.yml")).readAllBytes(), StandardCharsets.UTF_8);
            for (int i = 0; i < edits.length; i += 2) {
                assertTrue(text.contains(edits[i]), edits[i]);
                text = text.replace(edits[i], edits[i + 1]);
            }
            return text;
        }
    }

    /** The config edits for a back end; MariaDB starts empty: its tables are dropped. */
    static String[] edits(String db) throws Exception {
        // The leading newline makes the edit match only the top-level datatype key. For SQLite
        // only the datatype changes and MySQL.enabled stays false; the test then expects a
        // database/friendsplugin.db file.
        if (db.equals("sqlite")) return new String[] {"\ndatatype: YML", "\ndatatype: mysql"};
        // assumeTrue aborts the run as skipped, not failed, when no host is given.
        assumeTrue(System.getProperty("mysql.host") != null, "no -Dmysql.host: the MariaDB test is skipped");
        try (Connection c = mariadb(); Statement st = c.createStatement()) {
            // The three prefixed tables are dropped so each MariaDB run starts empty.
            for (String t : List.of("correo", "friends", "user")) st.execute("DROP TABLE IF EXISTS okramtfriendplugin" + t);
        }
        // Each bundled default is swapped for the matching system property; the port falls back to
        // 3306 and the password to an empty string.
        return new String[] {"\ndatatype: YML", "\ndatatype: mysql", "enabled: false", "enabled: true",
                "host: 127.0.0.1", "host: " + System.getProperty("mysql.host"),
                "port: 3306", "port: " + System.getProperty("mysql.port", "3306"),
                "database: friendsplugin", "database: " + System.getProperty("mysql.database"),
                "user: root", "user: " + System.getProperty("mysql.user"),
                "password: ''", "password: '" + System.getProperty("mysql.password", "") + "'"};
    }

    static Connection mariadb() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://" + System.getProperty("mysql.host") + ":"
                + System.getProperty("mysql.port", "3306") + "/" + System.getProperty("mysql.database") + "?useSSL=false",
                System.getProperty("mysql.user"), System.getProperty("mysql.password", ""));
    }

    /** Connections of the test user to MariaDB other than the asking one. */
    static int connections() throws Exception {
        // This counts the test user's other connections, so the plug-in's own connections can be
        // checked while it runs and after it stops.
        try (Connection c = mariadb(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER='"
                     + System.getProperty("mysql.user") + "' AND ID<>CONNECTION_ID()")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** What the players saw, with the mail dates masked. */
    static String seen(String out) {
        // Only lines opened by a player name in brackets are kept. Mail timestamps, given as
        // two-digit day and month, four-digit year and a time, become "DATE" so two runs can be
        // compared.
        return out.lines().filter(l -> l.matches("\\[(Alice|Bob|Carol|Dave)\\] .*"))
                .map(l -> l.replaceAll("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d", "DATE"))
                .collect(Collectors.joining("\n"));
    }

    /** Runs each list of lines on a server of its own, one after the other, in the same folder. */
    static String play(Path root, String config, String[]... runs) throws Exception {
        StringBuilder out = new StringBuilder();
        // The config is placed in the folder once, before the first server; later servers reuse
        // the folder, so each run sees the data the previous one left.
        new TestServer(root).file("config.yml", config);
        for (String[] lines : runs) {
            try (TestServer s = new TestServer(root).start()) {
                s.run(lines);
                // The server is stopped before its log is taken so the shutdown lines are
                // included.
                s.stop();
                out.append(s.all()).append('\n');
            }
        }
        return out.toString();
    }

    static void awaitDone(TestServer s, int times) {
        // split with limit -1 keeps trailing empty parts, so the number of parts is one more than
        // the count of "DONE!." lines. The loop waits while that count is below times, for up to
        // 600 rounds of "wait 2". For example, with times 2 it stops once a second DONE appears.
        for (int i = 0; i < 600 && s.all().split("\\[Dave\\] &aDONE!\\.", -1).length <= times; i++) s.run("wait 2");
    }

    @ParameterizedTest
    @ValueSource(strings = {"sqlite", "mariadb"})
    void storesLikeYmlKeepsItOverARestartAndTakesTheYmlData(String db) throws Exception {
        // Edits are built first, so a MariaDB run without a host is skipped before anything runs,
        // and its tables are dropped beforehand.
        String[] edits = edits(db);
        String yml = play(dir.resolve("yml"), config(), PLAY, REPLAY);
        String out = play(dir.resolve(db), config(edits), PLAY, REPLAY);
        assertEquals(seen(yml), seen(out));
        assertTrue(out.contains("[Console] &aDataType: MYSQL"), out);
        Path data = dir.resolve(db + "/plugins/FriendsPlugin");
        // Only SQLite leaves a database file in the plug-in folder.
        assertEquals(db.equals("sqlite"), Files.isRegularFile(data.resolve("database/friendsplugin.db")));
        // Alice's data went to the database, not to amigos.yml.
        assertFalse(Files.readString(data.resolve("data/amigos.yml")).contains("Alice"));
        // After the restart: the status, friends, ignored requests and mails are still there.
        for (String line : List.of("[Alice]   7: ACACIA_SIGN x2 \"&2&lEmails\"", "[Alice] DATE &eCarol: &fhi",
                "[Carol] &cBob does not accept friend requests.", "[Alice]   10: PLAYER_HEAD x1 \"&2&lBob\"",
                "[Alice]   10: BOOK x1 \"&4&lCarol\"")) {
            assertTrue(seen(out).contains(line), line + "\n" + out);
        }

        // The YML data (two friendships, a mail, a busy status...) merged into an empty database.
        Path root = dir.resolve("yml");
        String look;
        try (TestServer s = new TestServer(root).start()) {
            s.run("join Alice", "join Bob", "join Carol", "join Dave", "op Dave");
            look = seen(s.run(LOOK));
            // While datatype is still YML, the merge is refused with an error followed by the help
            // hint.
            assertEquals(List.of("&cDataType must to be MySQL", "/friends help"),
                    s.to("Dave", s.run("Dave /friends merge friends yml mysql")));
        }
        // Before the merge, the YML view shows Bob as a friend, the busy status and a single mail
        // from Bob in slot 10.
        assertTrue(look.contains("PLAYER_HEAD x1 \"&2&lBob\"") && look.contains("&cBusy")
                && look.contains("10: BOOK x1 \"&4&lBob\"") && !look.contains("11: BOOK"), look);
        // The YML folder is switched to mysql, and calling edits again drops the MariaDB tables,
        // so the merge targets an empty database.
        new TestServer(root).file("config.yml", config(edits(db)));
        try (TestServer s = new TestServer(root).start()) {
            s.run("join Dave", "op Dave", "Dave /friends merge friends yml mysql");
            // Each merge finishes later with a DONE line, so the next one waits for it.
            awaitDone(s, 1);
            // While the plug-in runs it holds exactly one MariaDB connection.
            if (db.equals("mariadb")) assertEquals(1, connections());
            s.run("Dave /friends merge emails yml mysql");
            awaitDone(s, 2);
            List<String> merge = List.of("&eThis action may take a few minutes.", "&aMerging... &7please wait", "&aDONE!.");
            // Dave's lines over the whole log are the three merge messages, repeated once for each
            // merge.
            assertEquals(Stream.of(merge, merge).flatMap(List::stream).collect(Collectors.toList()), s.to("Dave", s.all()));
            // "mails" is not a merge kind, so only the help lines come back.
            assertEquals(List.of("&b/friends help", "/friends help"),
                    s.to("Dave", s.run("Dave /friends merge mails yml mysql")));
            s.run("join Alice", "join Bob", "join Carol");
            // After both merges the database shows what the YML view showed.
            assertEquals(look, seen(s.run(LOOK)));
            s.stop();
            if (db.equals("mariadb")) assertEquals(0, connections());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"  database: friendsplugin\n|| ===> Set database name: MySQL.database",
            "  host: 127.0.0.1\n|| ===> Set a host: MySQL.host", "  port: 3306\n|| ===> Set a port: MySQL.port",
            "  user: root\n|| ===> Set an user: MySQL.user",
            "port: 3306|port: 1|&ccom.mysql.cj.jdbc.exceptions.CommunicationsException"})
    void aMissingSettingOrServerIsReportedAndThePluginStillEnables(String c) throws Exception {
        String[] p = c.split("\\|", -1);
        // MySQL.enabled is turned on in every case except the database one, where it stays false;
        // the missing name is still reported there.
        String config = config("\ndatatype: YML", "\ndatatype: mysql", "enabled: false",
                "enabled: " + !p[0].contains("database"), p[0], p[1]);
        try (TestServer s = new TestServer(dir).file("config.yml", config).start()) {
            assertTrue(s.all().contains("[Console] " + p[2]), s.all());
            assertTrue(s.all().contains("[Console] &aDataType: MYSQL") && s.all().contains("&fWorking: &aON"), s.all());
            assertTrue(s.to("Alice", s.run("join Alice", "Alice /friends help"))
                    .contains("&b/fr friends&7 => To see your friends"));
        }
    }

    /** Sets datatype: YML in the config.yml on disk, runs the command and checks that MYSQL is written back. */
    static String reloadAsYml(TestServer s, String command) throws Exception {
        // Only the first line that starts with "datatype:" is rewritten to YML; after the command,
        // config.yml on disk must say MYSQL again.
        s.file("config.yml", s.read("config.yml").replaceFirst("(?m)^datatype: \\w+", "datatype: YML"));
        String out = s.run(command);
        assertTrue(Pattern.compile("(?m)^datatype: MYSQL$").matcher(s.read("config.yml")).find(), command);
        return out;
    }

    @Test
    void reloadsKeepTheRunningDatatype() throws Exception {
        try (TestServer s = new TestServer(dir).file("config.yml", config("\ndatatype: YML", "\ndatatype: mysql")).start()) {
            s.run("join Alice", "join Bob", "op Alice", "Alice /friends add Bob", "Bob /friends accept Alice");
            List<String> warning = List.of("&e=================================",
                    "&cERROR: You must shut down the server to change datatype", "&cERROR: setting datatype to MYSQL",
                    "&e=================================");
            List<String> reload = s.to("Alice", reloadAsYml(s, "Alice /friends reload"));
            // The plug-in's reload reports both files, then prints the four-line warning.
            assertEquals(List.of("&bconfig.yml &areloaded.", "&binventory.yml &areloaded."), reload.subList(0, 2));
            assertEquals(warning, reload.subList(2, reload.size()));
            String out = reloadAsYml(s, "console reload");
            // A console reload logs the error with a colon and announces the MYSQL datatype again.
            assertTrue(out.contains("[Console] &cERROR: setting datatype to: MYSQL")
                    && out.contains("[Console] &aDataType: MYSQL"), out);
            // A player's /reload receives the same warning as its first four lines.
            assertEquals(warning, s.to("Alice", reloadAsYml(s, "Alice /reload")).subList(0, 4));
            // The database is open again after the reloads.
            assertEquals(List.of("&cBob is already your friend."), s.to("Alice", s.run("Alice /friends add Bob")));
        }
    }
}
