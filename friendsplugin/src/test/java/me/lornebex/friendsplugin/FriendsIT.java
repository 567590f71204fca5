/*
 * Integration tests of friend requests, friendships, the request switch and the help pages. Each
 * test starts its own TestServer in a temporary directory, runs scripted player and console
 * commands, and checks the lines each player received (through server.to) and the YAML stored on
 * disk. The helpers reload amigos.yml on every call, so an assertion sees whatever the plugin has
 * written by that point. uuid reads the data-name index, and friendsOf follows it to the Amigos
 * list of that player's data record.
 */
package me.lornebex.friendsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Friends and friend requests, from joining on (SPEC.md section 7.1). */
class FriendsIT {
    /**
     * The request line as the test server prints it, with each click action in brackets after the
     * text. It names Alice as sender, so it only fits requests Alice sends.
     */
    static final String REQUEST = "&eAlice sent you a friend request: &a[Accept]  &8&l| &c[Deny]"
            + " [click: /friends accept Alice] [click: /friends deny Alice]";

    @TempDir
    Path dir;

    /**
     * A fresh load on every call means no earlier snapshot is reused between steps.
     */
    private YamlConfiguration amigos(TestServer server) {
        return YamlConfiguration.loadConfiguration(new File(server.root.toFile(), "plugins/FriendsPlugin/data/amigos.yml"));
    }

    private String uuid(TestServer server, String name) {
        return amigos(server).getString("data-name." + name);
    }

    /**
     * The friends are stored as UUID strings, not names.
     */
    private List<String> friendsOf(TestServer server, String name) {
        return amigos(server).getStringList("data." + uuid(server, name) + ".Amigos");
    }

    @Test
    void joinCreatesTheRecordAndASecondJoinKeepsIt() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice");
            String uuid = uuid(server, "Alice");
            // 36 is the length of a UUID string with its four hyphens; the file contents are shown
            // if the check fails.
            assertEquals(36, uuid.length(), server.read("data/amigos.yml"));
            YamlConfiguration data = amigos(server);
            assertEquals("Alice", data.getString("data." + uuid + ".Nombre"));
            assertEquals("L", data.getString("data." + uuid + ".Estado"));
            // Requests are switched on for a new player.
            assertTrue(data.getBoolean("data." + uuid + ".Activador", false));
            assertEquals(List.of(), data.getStringList("data." + uuid + ".Amigos"));
            YamlConfiguration correo = YamlConfiguration.loadConfiguration(
                    new File(server.root.toFile(), "plugins/FriendsPlugin/data/correo.yml"));
            // The default of -1 makes a missing mailbox entry fail instead of reading as 0.
            assertEquals(0, correo.getInt("data." + uuid + ".size", -1));

            // Stored data survives a second join: status, requests switch and friends.
            server.run("join Bob", "Alice /friends add Bob", "Bob /friends accept Alice",
                    "Alice /friends change status", "Alice /friends ignore requests", "quit Alice", "join Alice");
            data = amigos(server);
            // The status changed by change status and the switch turned off by ignore requests are
            // kept after rejoining.
            assertEquals("O", data.getString("data." + uuid + ".Estado"));
            assertFalse(data.getBoolean("data." + uuid + ".Activador", true));
            assertEquals(List.of(uuid(server, "Bob")), data.getStringList("data." + uuid + ".Amigos"));
            // The name index still points to the same UUID, so the rejoin did not create a second
            // record.
            assertEquals(uuid, data.getString("data-name.Alice"));
        }
    }

    @Test
    void addSendsTheClickableRequestAndTheConfirmation() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            String out = server.run("join Alice", "join Bob", "Alice /friends add Bob");
            // Bob gets only the clickable request, and Alice only the confirmation.
            assertEquals(List.of(REQUEST), server.to("Bob", out));
            assertEquals(List.of("&aYou sent a friend request to Bob."), server.to("Alice", out));
        }
    }

    @Test
    void addRefusesEachCaseWithItsMessage() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "join Carol");
            // Zed never joined, so the request is refused as not online.
            assertEquals(List.of("&cZed is not online."), server.to("Alice", server.run("Alice /friends add Zed")));
            assertEquals(List.of("&cYou cannot send a friend request to yourself."),
                    server.to("Alice", server.run("Alice /friends add Alice")));
            server.run("Alice /friends add Bob");
            String out = server.run("Alice /friends add Bob");
            assertEquals(List.of("&eYou already sent a request to Bob, wait for an answer."), server.to("Alice", out));
            // A repeated request is refused and Bob is not told again.
            assertEquals(List.of(), server.to("Bob", out));
            server.run("Bob /friends accept Alice");
            // After acceptance, both directions are refused, because the friendship is stored on
            // both sides.
            assertEquals(List.of("&cBob is already your friend."), server.to("Alice", server.run("Alice /friends add Bob")));
            assertEquals(List.of("&cAlice is already your friend."), server.to("Bob", server.run("Bob /friends add Alice")));
            server.run("Carol /friends ignore requests");
            out = server.run("Alice /friends add Carol");
            // Carol has turned requests off, so Alice is refused and Carol sees nothing.
            assertEquals(List.of("&cCarol does not accept friend requests."), server.to("Alice", out));
            assertEquals(List.of(), server.to("Carol", out));
            // A busy target gets no request text, but the request is stored and the sender told.
            server.run("Carol /friends ignore requests", "Carol /friends change status");
            out = server.run("Alice /friends add Carol");
            assertEquals(List.of("&aYou sent a friend request to Carol."), server.to("Alice", out));
            assertEquals(List.of(), server.to("Carol", out));
            // The silently stored request can still be accepted.
            assertEquals(List.of("&aYou and Alice are friends now."), server.to("Carol", server.run("Carol /friends accept Alice")));
        }
    }

    @Test
    void addIsRefusedToAPlayerWhoIgnoresTheSenderThroughEssentials() throws Exception {
        // This server also loads Essentials, whose /ignore command sets the ignore the plugin
        // checks.
        try (TestServer server = new TestServer(dir).start("Essentials")) {
            server.run("join Alice", "join Bob");
            assertEquals(List.of("You are now ignoring Alice"), server.to("Bob", server.run("Bob /ignore Alice")));
            String out = server.run("Alice /friends add Bob");
            assertEquals(List.of("&cBob is ignoring you."), server.to("Alice", out));
            assertEquals(List.of(), server.to("Bob", out));
            // Nothing is pending, and the other way round is not blocked.
            assertEquals(List.of("&cYou have no friend requests."), server.to("Bob", server.run("Bob /friends accept Alice")));
            assertEquals(List.of("&aYou sent a friend request to Alice."), server.to("Bob", server.run("Bob /friends add Alice")));
            server.run("Bob /ignore Alice");
            // The second /ignore lifts the ignore, and Bob gets the request again.
            assertEquals(List.of(REQUEST), server.to("Bob", server.run("Alice /friends add Bob")));
        }
    }

    @Test
    void acceptStoresTheFriendshipOnBothSidesAndTellsBoth() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            String out = server.run("join Alice", "join Bob", "Alice /friends add Bob", "Bob /friends accept Alice");
            // Bob's lines come in order: the request, then the acceptance message.
            assertEquals(List.of(REQUEST, "&aYou and Alice are friends now."), server.to("Bob", out));
            assertEquals(List.of("&aYou sent a friend request to Bob.", "&aBob accepted your friend request."),
                    server.to("Alice", out));
            // Each side lists the other's UUID.
            assertEquals(List.of(uuid(server, "Bob")), friendsOf(server, "Alice"));
            assertEquals(List.of(uuid(server, "Alice")), friendsOf(server, "Bob"));
            // The request is used up.
            assertEquals(List.of("&cYou have no friend request from Alice."),
                    server.to("Bob", server.run("Bob /friends accept Alice")));
        }
    }

    @Test
    void acceptAndDenyAnswerNobodyAndNoRequests() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "join Carol");
            // With nothing pending, accept and deny both give the same general message whatever
            // name is given.
            assertEquals(List.of("&cYou have no friend requests."), server.to("Bob", server.run("Bob /friends accept Alice")));
            assertEquals(List.of("&cYou have no friend requests."), server.to("Bob", server.run("Bob /friends deny Alice")));
            server.run("Alice /friends add Bob");
            // A name never seen, and a known player who sent no request.
            assertEquals(List.of("&cYou have no friend request from Zed."), server.to("Bob", server.run("Bob /friends accept Zed")));
            assertEquals(List.of("&cYou have no friend request from Zed."), server.to("Bob", server.run("Bob /friends deny Zed")));
            // A known player who sent no request gets the same per-name message.
            assertEquals(List.of("&cYou have no friend request from Carol."), server.to("Bob", server.run("Bob /friends accept Carol")));
            assertEquals(List.of("&cYou have no friend request from Carol."), server.to("Bob", server.run("Bob /friends deny Carol")));
            // None of these answers adds a friend.
            assertEquals(List.of(), friendsOf(server, "Bob"));
        }
    }

    @Test
    void denyDropsTheRequestAndTellsBoth() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "Alice /friends add Bob");
            // Deny tells both players and stores no friendship.
            String out = server.run("Bob /friends deny Alice");
            assertEquals(List.of("&eYou denied the friend request of Alice."), server.to("Bob", out));
            assertEquals(List.of("&cBob denied your friend request."), server.to("Alice", out));
            assertEquals(List.of("&cYou have no friend request from Alice."),
                    server.to("Bob", server.run("Bob /friends accept Alice")));
            assertEquals(List.of(), friendsOf(server, "Alice"));
            assertEquals(List.of(), friendsOf(server, "Bob"));
            // A new request can be sent after a denial.
            assertEquals(List.of(REQUEST), server.to("Bob", server.run("Alice /friends add Bob")));
        }
    }

    @Test
    void deleteRemovesTheFriendshipOnBothSides() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob", "join Carol", "Alice /friends add Bob", "Bob /friends accept Alice");
            // A known non-friend and a name never seen get the same message, and the friendship
            // with Bob is untouched.
            assertEquals(List.of("&cCarol is not your friend."), server.to("Alice", server.run("Alice /friends delete Carol")));
            assertEquals(List.of("&cZed is not your friend."), server.to("Alice", server.run("Alice /friends delete Zed")));
            assertEquals(List.of(uuid(server, "Bob")), friendsOf(server, "Alice"));
            assertEquals(List.of("&eBob is no longer your friend."), server.to("Alice", server.run("Alice /friends delete Bob")));
            assertEquals(List.of(), friendsOf(server, "Alice"));
            assertEquals(List.of(), friendsOf(server, "Bob"));
            // Deleting from one side removed the entry on the other side too.
            assertEquals(List.of("&cAlice is not your friend."), server.to("Bob", server.run("Bob /friends delete Alice")));
        }
    }

    @Test
    void ignoreRequestsTogglesWhetherThePlayerTakesRequests() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob");
            // Path of Bob's request switch, built once and reused for both toggles.
            String bob = "data." + uuid(server, "Bob") + ".Activador";
            assertEquals(List.of("&eYou no longer receive friend requests."),
                    server.to("Bob", server.run("Bob /friends ignore requests")));
            // The default of true makes only a stored false pass.
            assertFalse(amigos(server).getBoolean(bob, true));
            assertEquals(List.of("&cBob does not accept friend requests."), server.to("Alice", server.run("Alice /friends add Bob")));
            assertEquals(List.of("&aYou receive friend requests again."),
                    server.to("Bob", server.run("Bob /friends ignore requests")));
            // The default of false makes only a stored true pass.
            assertTrue(amigos(server).getBoolean(bob, false));
            assertEquals(List.of(REQUEST), server.to("Bob", server.run("Alice /friends add Bob")));
        }
    }

    @Test
    void sneakRightClickSendsARequestOnlyWithShiftClickOn() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            // Shift-click is off in the default config, so the sneak-click sends nothing.
            String out = server.run("join Alice", "join Bob", "Alice sneak-click Bob");
            assertEquals(List.of(), server.to("Alice", out));
            assertEquals(List.of(), server.to("Bob", out));
            Path config = dir.resolve("plugins/FriendsPlugin/config.yml");
            // The config in the temporary directory is rewritten in place before reloading.
            Files.writeString(config, Files.readString(config).replace("shift-click: false", "shift-click: true"));
            // Alice is opped only for the reload and deopped after, so the sneak-click runs
            // without op.
            server.run("op Alice", "Alice /friends reload", "deop Alice");
            out = server.run("Alice sneak-click Bob");
            assertEquals(List.of(REQUEST), server.to("Bob", out));
            assertEquals(List.of("&aYou sent a friend request to Bob."), server.to("Alice", out));
        }
    }

    @Test
    void helpListsTheLinesEachPlayerMayUse() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            server.run("join Alice", "join Bob");
            String bar = "&8=========================";
            // Page 1 has seven command lines between the bar and its footer.
            assertEquals(List.of(bar,
                    "&b/fr friends&7 => To see your friends",
                    "&b/fr profile&7 => To open your profile",
                    "&b/fr status&7 => To open your status info",
                    "&b/fr requests&7 => To open your friend requests",
                    "&b/fr email&7 => To open your email",
                    "&b/fr add&e <Player>",
                    "&b/fr delete&e <Player>",
                    "&8===========&e1/2&8==========="), server.to("Alice", server.run("Alice /friends help")));
            assertEquals(List.of(bar,
                    "&b/fr accept&e <Player>",
                    "&b/fr deny&e <Player>",
                    "&b/fr ignore requests",
                    "&b/fr email send&e <Player> &e<Message>",
                    "&b/fr email receive&e <Player>&7 => Receive all player's emails in order",
                    "&b/fr change status&7 => To change your status",
                    "&8===========&e2/2&8==========="), server.to("Alice", server.run("Alice /friends help 2")));

            // An operator also gets reload, merge, edit, item and default.
            server.run("op Bob");
            // An operator's page 1 is checked only by its first four lines and by its size of 12.
            List<String> page1 = server.to("Bob", server.run("Bob /friends help"));
            assertEquals(List.of(bar, "&b/friends reload",
                    "&b/friends merge friends&e yml &emysql &7=> table friends YML to MYSQL",
                    "&b/friends merge emails&e yml &emysql &7=> table emails YML to MYSQL"), page1.subList(0, 4));
            assertEquals(12, page1.size(), page1.toString());
            List<String> page2 = server.to("Bob", server.run("Bob /friends help 2"));
            assertEquals(bar, page2.get(0));
            // Page 2 is checked by its first two command lines, the line before the footer, and
            // its size of 11.
            assertTrue(page2.get(1).startsWith("&b/friends edit &e<inventory>"), page2.toString());
            assertTrue(page2.get(2).startsWith("&b/friends item &e<inventory>"), page2.toString());
            assertEquals("&b/friends default &e<inventory>&7 To set the default config", page2.get(page2.size() - 2));
            assertEquals(11, page2.size(), page2.toString());

            // Lines follow the permission nodes.
            server.run("perm Alice friendsplugin.inventories false", "perm Alice friendsplugin.email false");
            // Without those two permissions, the menu and email lines drop out and the footers
            // still say 1/2 and 2/2.
            assertEquals(List.of(bar, "&b/fr add&e <Player>", "&b/fr delete&e <Player>", "&8===========&e1/2&8==========="),
                    server.to("Alice", server.run("Alice /friends help")));
            assertEquals(List.of(bar, "&b/fr accept&e <Player>", "&b/fr deny&e <Player>", "&b/fr ignore requests",
                    "&b/fr change status&7 => To change your status", "&8===========&e2/2&8==========="),
                    server.to("Alice", server.run("Alice /friends help 2")));

            // Unknown forms get the hint; the console is refused.
            assertEquals(List.of("&b/friends help"), server.to("Alice", server.run("Alice /friends help 3")));
            assertEquals(List.of("&b/friends help"), server.to("Alice", server.run("Alice /friends")));
            assertEquals(List.of("&b/friends help"), server.to("Alice", server.run("Alice /friends what is this")));
            // From the console, the command is refused with the plugin prefix and no help lines
            // are shown.
            String out = server.run("console friends help");
            assertTrue(out.contains("[Console] &c&eFriendsPlugin&b&9 this command cant be executed here"), out);
            assertFalse(out.contains("/fr friends"), out);
        }
    }
}
