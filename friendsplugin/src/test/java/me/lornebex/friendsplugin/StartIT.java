/*
 * Starts a server in a temporary folder and checks that the plug-in enables with YML storage,
 * writes its five data files and answers the help and the /fr alias. Stopping the server must then
 * log the OFF state.
 */
package me.lornebex.friendsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartIT {
    @TempDir
    Path dir;

    @Test
    void enablesWritesItsFilesAndRegistersItsCommands() throws Exception {
        try (TestServer server = new TestServer(dir).start()) {
            // Passing the whole log as the assertion message prints it when the check fails.
            assertTrue(server.all().contains("[Console] &aDataType: YML"), server.all());
            assertTrue(server.all().contains("&fWorking: &aON"));
            for (String file : List.of("config.yml", "inventory.yml", "commands.yml", "data/amigos.yml", "data/correo.yml")) {
                assertTrue(Files.isRegularFile(dir.resolve("plugins/FriendsPlugin/" + file)), file);
            }
            String out = server.run("join Alice", "Alice /friends help");
            List<String> help = server.to("Alice", out);
            assertEquals("&8=========================", help.get(0));
            assertTrue(help.contains("&b/fr friends&7 => To see your friends"), out);
            // The help ends on the page counter, so this page is the first of two.
            assertEquals("&8===========&e1/2&8===========", help.get(help.size() - 1));
            // The alias of the bundled commands.yml is a server command of its own.
            out = server.run("Alice /fr add Alice");
            assertEquals(List.of("&cYou cannot send a friend request to yourself."), server.to("Alice", out));
            // The stop happens inside the try block so that the shutdown lines are in the log
            // before it is read.
            server.stop();
            assertTrue(server.all().contains("&fWorking: &cOFF"));
        }
    }
}
