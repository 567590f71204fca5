/*
 * Tests how alias values in commands.yml map onto the /friends subcommands, how the help pages
 * show them, and which values are refused at startup. Each test writes commands.yml into a fresh
 * directory and starts a TestServer. It then sends scripted lines, either "join Name" or "Name
 * /command", and filters the output by recipient before asserting on the exact colour-coded
 * messages.
 */
package me.lornebex.friendsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Custom command aliases from commands.yml (SPEC.md section 5). */
class AliasIT {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own directory and the
     * commands.yml saved by one test is never read by another.
     */
    @TempDir
    Path dir;

    /**
     * Uses all ten alias keys, each with a Spanish command, so every mapped subcommand is run at
     * least once.
     */
    @Test
    void aliasesRunTheirFriendsFormWithTheRemainingWords() throws Exception {
        try (TestServer server = new TestServer(dir).file("commands.yml", String.join("\n",
                "Commands:",
                "  inventory-friends: amigos",
                "  inventory-profile: perfil",
                "  add-friend: amigo nuevo",
                "  accept-friend: amigo si",
                "  deny-friend: amigo no",
                "  delete-friend: amigo borrar",
                "  ignore-requests: amigo silencio",
                "  change-status: amigo estado",
                "  email-send: correo enviar",
                "  email-receive: correo leer", "")).start()) {
            // The words after the alias, here "Bob", become the arguments of the mapped form. So
            // "amigo nuevo Bob" acts like a friend request to Bob.
            String out = server.run("join Alice", "join Bob", "Alice /amigo nuevo Bob");
            assertEquals(List.of(FriendsIT.REQUEST), server.to("Bob", out));
            assertEquals(List.of("&aYou sent a friend request to Bob."), server.to("Alice", out));
            out = server.run("Bob /amigo si Alice");
            assertEquals(List.of("&aYou and Alice are friends now."), server.to("Bob", out));
            assertEquals(List.of("&aBob accepted your friend request."), server.to("Alice", out));

            // Everything after the target name, spaces and comma included, becomes the mail body,
            // as the read-back below shows.
            out = server.run("Alice /correo enviar Bob hello there, Bob");
            assertEquals(List.of("&aMail sent to Bob."), server.to("Alice", out));
            List<String> read = server.to("Bob", server.run("Bob /correo leer Alice"));
            assertEquals(1, read.size(), read.toString());
            // Only the end of the line is compared, so whatever comes before the sender name is
            // not checked.
            assertTrue(read.get(0).endsWith(" &eAlice: &fhello there, Bob"), read.toString());

            // A single change-status alias moves Alice to Busy and sends her exactly one line.
            assertEquals(List.of("&7Your status is now &cBusy"), server.to("Alice", server.run("Alice /amigo estado")));
            assertEquals(List.of("&eYou no longer receive friend requests."),
                    server.to("Alice", server.run("Alice /amigo silencio")));
            assertEquals(List.of("&eBob is no longer your friend."), server.to("Alice", server.run("Alice /amigo borrar Bob")));
            // Running silencio a second time lets Alice's new request reach Bob again. The deny on
            // the next line needs that pending request.
            server.run("Alice /amigo silencio", "Alice /amigo estado", "Alice /amigo nuevo Bob");
            assertEquals(List.of("&eYou denied the friend request of Alice."), server.to("Bob", server.run("Bob /amigo no Alice")));

            // The menu line reports the default titles and sizes: 45 slots for Friends and 9 for
            // Profile.
            assertTrue(server.to("Alice", server.run("Alice /amigos")).contains("menu \"&a&lFriends\" (45 slots)"));
            assertTrue(server.to("Alice", server.run("Alice /perfil")).contains("menu \"&b&lProfile\" (9 slots)"));
            // An alias root with words that match no alias works as /friends itself.
            assertEquals(List.of("&cYou cannot send a friend request to yourself."),
                    server.to("Alice", server.run("Alice /amigo add Alice")));
            // A form that needs a player does nothing without one.
            assertEquals(List.of("&b/friends help"), server.to("Alice", server.run("Alice /amigo nuevo")));
        }
    }

    /**
     * Only some keys are aliased here, so the help mixes alias forms with the built-in /friends
     * forms of the keys left out.
     */
    @Test
    void helpShowsTheAliasesInPlaceOfTheBuiltInForms() throws Exception {
        try (TestServer server = new TestServer(dir).file("commands.yml", String.join("\n",
                "Commands:",
                "  inventory-friends: amigos",
                "  add-friend: amigo nuevo",
                "  accept-friend: amigo si",
                "  email-send: correo enviar", "")).start()) {
            server.run("join Alice");
            List<String> page1 = server.to("Alice", server.run("Alice /friends help"));
            assertTrue(page1.contains("&b/amigos&7 => To see your friends"), page1.toString());
            assertTrue(page1.contains("&b/amigo nuevo&e <Player>"), page1.toString());
            assertTrue(page1.contains("&b/friends profile&7 => To open your profile"), page1.toString());
            // Accept, email-send and deny are listed on the second page, while the first page
            // holds friends, add and profile.
            List<String> page2 = server.to("Alice", server.run("Alice /friends help 2"));
            assertTrue(page2.contains("&b/amigo si&e <Player>"), page2.toString());
            assertTrue(page2.contains("&b/correo enviar&e <Player> &e<Message>"), page2.toString());
            assertTrue(page2.contains("&b/friends deny&e <Player>"), page2.toString());
        }
    }

    /**
     * The check ignores case: "Friendsplugin remove" is refused as well, and the console prints
     * the lowercased first word.
     */
    @Test
    void aValueStartingWithFriendsIsRefusedNulledAndSaved() throws Exception {
        try (TestServer server = new TestServer(dir).file("commands.yml", String.join("\n",
                "Commands:",
                "  inventory-friends: fr friends",
                "  add-friend: friends add",
                "  delete-friend: Friendsplugin remove", "")).start()) {
            // server.all() holds the console output from startup, so these refusals are logged
            // before any player joins.
            String console = server.all();
            assertTrue(console.contains("[Console] &eCommands&7:&eadd-friend&7:&efriends&c cant start with &efriends&c, setting to null"), console);
            assertTrue(console.contains("[Console] &eCommands&7:&edelete-friend&7:&efriendsplugin&c cant start with &efriends&c, setting to null"), console);
            YamlConfiguration saved = YamlConfiguration.loadConfiguration(dir.resolve("plugins/FriendsPlugin/commands.yml").toFile());
            // Refused keys are removed from the saved file. "fr friends" stays because only the
            // first word is checked against "friends".
            assertEquals(List.of("inventory-friends"), List.copyOf(saved.getConfigurationSection("Commands").getKeys(false)));
            // /friends add still works once (it does not call itself), and the help shows no such alias.
            String out = server.run("join Alice", "join Bob", "Alice /friends add Bob");
            assertEquals(List.of("&aYou sent a friend request to Bob."), server.to("Alice", out));
            assertEquals(List.of(FriendsIT.REQUEST), server.to("Bob", out));
            List<String> help = server.to("Alice", server.run("Alice /friends help"));
            assertTrue(help.contains("&b/friends add&e <Player>"), help.toString());
            assertTrue(help.contains("&b/friends delete&e <Player>"), help.toString());
            assertEquals(List.of("&aYou and Alice are friends now."), server.to("Bob", server.run("Bob /friends accept Alice")));
            assertEquals(List.of("&eBob is no longer your friend."), server.to("Alice", server.run("Alice /friends delete Bob")));
        }
    }

    /**
     * Duplicates are found ignoring case, and the first key that uses a value keeps it.
     */
    @Test
    void aRepeatedValueIsRefusedNulledAndSaved() throws Exception {
        try (TestServer server = new TestServer(dir).file("commands.yml", String.join("\n",
                "Commands:",
                "  inventory-profile: amigos",
                "  inventory-friends: Amigos",
                "  add-friend: fr add",
                "  delete-friend: fr add",
                "  accept-friend: fr accept", "")).start()) {
            String console = server.all();
            // "Amigos" clashes with the earlier "amigos" even though the case differs, so
            // inventory-friends is the key refused.
            assertTrue(console.contains("[Console] &eCommands&7:&einventory-friends&7:&eAmigos&c is repeated, setting to null"), console);
            assertTrue(console.contains("[Console] &eCommands&7:&edelete-friend&7:&efr add&c is repeated, setting to null"), console);
            YamlConfiguration saved = YamlConfiguration.loadConfiguration(dir.resolve("plugins/FriendsPlugin/commands.yml").toFile());
            // The keys that remain keep their original order in the saved file.
            assertEquals(List.of("inventory-profile", "add-friend", "accept-friend"),
                    List.copyOf(saved.getConfigurationSection("Commands").getKeys(false)));
            // The kept values act, the refused ones do not.
            String out = server.run("join Alice", "join Bob", "Alice /amigos");
            // /amigos opens the Profile menu, because inventory-profile kept that value.
            assertTrue(server.to("Alice", out).contains("menu \"&b&lProfile\" (9 slots)"), out);
            out = server.run("Alice /fr add Bob");
            assertEquals(List.of("&aYou sent a friend request to Bob."), server.to("Alice", out));
            assertEquals(List.of("&aYou and Alice are friends now."), server.to("Bob", server.run("Bob /fr accept Alice")));
        }
    }
}
