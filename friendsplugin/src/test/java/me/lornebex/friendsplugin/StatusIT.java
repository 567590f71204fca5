/*
 * Exercises a player's status, which is stored as "Estado: O" for busy and "Estado: L" for
 * available in data/amigos.yml. The tests toggle it with the change command and through the Status
 * menu, and resolve the %friendplugin_status% token in menus, lore, clickable commands and
 * messages, with and without PlaceholderAPI. The last test shows that a busy player gets no prompt
 * for a request or a mail but still keeps both. The slot and resource helpers pick one slot out of
 * a printed menu and read files bundled in the built jar.
 */
package me.lornebex.friendsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipFile;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

/** Status (L/O), the Status menu and %friendplugin_status%, with and without PlaceholderAPI. */
class StatusIT {
    @TempDir
    Path dir;

    /**
     * This is the fixed start of the slot-4 line in the printed Status menu; the item's name, any
     * lore and its flags follow it, and it begins with the same "  4: " prefix that slot() looks
     * for.
     */
    static final String CHEST = "  4: DIAMOND_CHESTPLATE x1 ";

    @Test
    void changeStatusTogglesBetweenAvailableAndBusy() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice");
            String out = server.run("Alice /friends change status");
            assertEquals(List.of("&7Your status is now &cBusy"), server.to("Alice", out));
            assertTrue(server.read("data/amigos.yml").contains("Estado: O"));
            out = server.run("Alice /friends change status");
            assertEquals(List.of("&7Your status is now &aAvailable"), server.to("Alice", out));
            assertTrue(server.read("data/amigos.yml").contains("Estado: L"));
            // Without the node the status stays.
            out = server.run("perm Alice friendsplugin.change false", "Alice /friends change status");
            assertEquals("&cYou don't have enough permissions!", server.to("Alice", out).get(0));
            assertTrue(server.read("data/amigos.yml").contains("Estado: L"));
        }
    }

    @Test
    void statusMenuShowsTheStatusAndItsButtonChangesIt() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "Alice /friends status");
            // The first printed line of the view is the menu title with its slot count.
            List<String> menu = server.to("Alice", server.run("Alice view"));
            assertEquals("menu \"&4&lStatus\" (9 slots)", menu.get(0));
            assertEquals(CHEST + "\"&aAvailable\" flags=[HIDE_ATTRIBUTES]", slot(menu, 4));
            // The clickables run "friends change status", then "friends profile".
            List<String> out = server.to("Alice", server.run("Alice click 4"));
            assertEquals("&7Your status is now &cBusy", out.get(0), out.toString());
            // After the status clicks the open menu is Profile, which shows that the second
            // clickable ran after the first.
            assertEquals("menu \"&b&lProfile\" (9 slots)", server.to("Alice", server.run("Alice view")).get(0));
            server.run("Alice /friends status");
            assertEquals(CHEST + "\"&cBusy\" flags=[HIDE_ATTRIBUTES]", slot(server.to("Alice", server.run("Alice view")), 4));
            // A right click on the same slot also toggles the status, here back from Busy to
            // Available.
            out = server.to("Alice", server.run("Alice click 4 right"));
            assertEquals("&7Your status is now &aAvailable", out.get(0), out.toString());
        }
    }

    @Test
    void placeholderWithoutPlaceholderApiGoesThroughPlaceHolderStatus() throws Exception {
        placeholderEverywhere(false);
    }

    @Test
    void placeholderWithPlaceholderApiGoesThroughTheExpansion() throws Exception {
        placeholderEverywhere(true);
    }

    /**
     * The status token in a menu title, an item name and lore, a clickable command, a friend's
     * lore-main and a message, for a busy Alice and an available Bob. "%probe_name%" is answered
     * only by PlaceholderAPI, so it shows which way the texts went.
     */
    private void placeholderEverywhere(boolean papi) throws Exception {
        // The bundled inventory.yml is edited so the token appears in the Status title, in a new
        // slot-8 clickable that runs "friends add" with the token, and in a two-line lore on the
        // status item. The second lore line holds the probe token, which only PlaceholderAPI
        // answers. A lore-main is also added to friend entries so they show the friend's status.
        String inv = resource("inventory.yml")
                .replace("title: '&4&lStatus'", "title: '&4&lStatus %friendplugin_status%'")
                .replace("- 4/L/friends change status", "- 8/L/friends add %friendplugin_status%\n    - 4/L/friends change status")
                .replace("display-name: '%friendplugin_status%'",
                        "display-name: '%friendplugin_status%'\n        lore:\n        - '&7Now %friendplugin_status%'\n        - '%probe_name%'")
                .replace("  Friends:\n", "  Friends:\n    lore-main:\n    - '%friendplugin_status%'\n");
        // The edited file is placed before the server starts, so the plug-in reads it when it
        // enables.
        TestServer server = new TestServer(dir).file("inventory.yml", inv);
        try (server) {
            server.start(papi ? new String[] {"PlaceholderAPI"} : new String[0]);
            // Alice and Bob become friends and Alice then turns busy, so in every check Alice is
            // "&cBusy" and Bob is "&aAvailable".
            server.run("join Alice", "join Bob", "Alice /friends add Bob", "Bob /friends accept Alice",
                    "Alice /friends change status");
            if (papi) {
                // The probe expansion returns the viewing player's name, so "%probe_name%" turns
                // into that name only when PlaceholderAPI processed the text.
                new PlaceholderExpansion() {
                    public String getIdentifier() { return "probe"; }
                    public String getAuthor() { return "test"; }
                    public String getVersion() { return "1"; }
                    public String onPlaceholderRequest(org.bukkit.entity.Player p, String params) { return p.getName(); }
                }.register();
                // The plug-in's expansion answers through PlaceholderAPI itself.
                assertEquals("\u00a7cBusy", PlaceholderAPI.setPlaceholders(Bukkit.getPlayer("Alice"), "%friendplugin_status%"));
                assertEquals("\u00a7aAvailable", PlaceholderAPI.setPlaceholders(Bukkit.getPlayer("Bob"), "%friendplugin_status%"));
            }
            // Each row holds the viewer, the viewer's status, the viewer's friend and the friend's
            // status.
            for (String[] p : new String[][] {{"Alice", "&cBusy", "Bob", "&aAvailable"}, {"Bob", "&aAvailable", "Alice", "&cBusy"}}) {
                // With PlaceholderAPI the probe line becomes the viewer's name; without it the
                // token stays literal.
                String name = p[0], status = p[1], probe = papi ? name : "%probe_name%";
                server.run(name + " /friends status");
                List<String> menu = server.to(name, server.run(name + " view"));
                assertEquals("menu \"&4&lStatus " + status + "\" (9 slots)", menu.get(0));
                assertEquals(CHEST + "\"" + status + "\" lore=[&7Now " + status + ", " + probe + "] flags=[HIDE_ATTRIBUTES]", slot(menu, 4));
                // Slot 8 runs "friends add" with the resolved status, so for Alice it tries to add
                // a player named "&cBusy". The not-online reply proves the clickable's command had
                // its token replaced.
                List<String> out = server.to(name, server.run(name + " click 8"));
                assertEquals(List.of("&c" + status + " is not online."), out);
                // The friend's entry shows the friend's status.
                server.run(name + " /friends friends", "wait 2");
                // The friend's name is coloured &4 when the friend is busy and &2 when available.
                // For example, Alice viewing Bob expects "&2&lBob" with the lore [&aAvailable].
                assertEquals("  10: PLAYER_HEAD x1 \"&" + (p[3].equals("&cBusy") ? "4" : "2") + "&l" + p[2] + "\" lore=[" + p[3]
                        + "] flags=[HIDE_ATTRIBUTES] owner=" + p[2], slot(server.to(name, server.run(name + " view")), 10));
                server.run(name + " close");
            }
            // A final toggle shows the change command still works with the edited inventory.
            String out = server.run("Alice /friends change status");
            assertEquals(List.of("&7Your status is now &aAvailable"), server.to("Alice", out));
        }
    }

    @Test
    void busyPlayerGetsNoRequestPromptNorMailNoticeButKeepsBoth() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "Alice /friends change status");
            String out = server.run("Bob /friends add Alice");
            // Busy Alice receives nothing, yet the request is kept: it shows as paper in slot 10
            // of her requests menu.
            assertEquals(List.of(), server.to("Alice", out));
            assertEquals(List.of("&aYou sent a friend request to Alice."), server.to("Bob", out));
            server.run("Alice /friends requests", "wait 2");
            assertTrue(slot(server.to("Alice", server.run("Alice view")), 10).startsWith("  10: PAPER x1 \"&2&lBob\""));
            server.run("Alice close");
            out = server.run("Alice /friends accept Bob");
            assertEquals(List.of("&aYou and Bob are friends now."), server.to("Alice", out));
            out = server.run("Bob /friends email send Alice see you");
            assertEquals(List.of(), server.to("Alice", out));
            assertEquals(List.of("&aMail sent to Alice."), server.to("Bob", out));
            // This is Alice's offline-mode UUID, built from "OfflinePlayer:" plus her name; it
            // keys her mails in correo.yml, where size 1 shows the mail was stored.
            String alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)).toString();
            assertTrue(server.read("data/correo.yml").contains(alice + ":\n    size: 1"), server.read("data/correo.yml"));
            out = server.run("Alice /friends email receive Bob");
            assertTrue(server.to("Alice", out).get(0).endsWith(" &eBob: &fsee you"), out);
            // Available again: the notice comes.
            out = server.run("Alice /friends change status", "Bob /friends email send Alice back");
            assertEquals(List.of("&7Your status is now &aAvailable", "&eYou have new mail from Bob."), server.to("Alice", out));
        }
    }

    /**
     * When slot n is missing, the result is a marker followed by the whole menu, so a failing
     * assertEquals shows what the menu did hold.
     */
    static String slot(List<String> menu, int n) {
        return menu.stream().filter(l -> l.startsWith("  " + n + ": ")).findFirst().orElse("(empty " + n + ") " + menu);
    }

    /** A resource of the built plug-in jar, e.g. the bundled inventory.yml. */
    static String resource(String name) throws Exception {
        // The jar path comes from the plugin.jar system property.
        try (ZipFile jar = new ZipFile(System.getProperty("plugin.jar"))) {
            return new String(jar.getInputStream(jar.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
