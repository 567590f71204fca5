/*
 * Copies the jar named by the plugin.jar system property into root's plugins folder, lets a test
 * write plug-in files, then starts a CraftServer whose output is split into lines kept in a shared
 * list. run() notes the list size before dispatching console commands and returns only the lines
 * added after that; to() picks one player's lines out of that text. Calls go constructor, optional
 * file(), start(), then run(), read() or all(); stop() or close() ends it.
 */
package me.lornebex.friendsplugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;

/**
 * Runs the built FriendsPlugin.jar on the stand-in server in a folder, the way the README's start
 * does, and keeps every printed line.
 */
class TestServer implements AutoCloseable {
    final Path root;
    /**
     * Every access, write or read, locks this list itself.
     */
    private final List<String> lines = new ArrayList<>();
    private CraftServer server;

    TestServer(Path root) throws IOException {
        this.root = root;
        Path plugins = Files.createDirectories(root.resolve("plugins"));
        // REPLACE_EXISTING lets a root that already holds the jar be reused; without the
        // plugin.jar property, Paths.get gets null and throws NullPointerException.
        Files.copy(Paths.get(System.getProperty("plugin.jar")), plugins.resolve("FriendsPlugin.jar"),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Writes a file of the plug-in's folder before the start, e.g. a config.yml. */
    TestServer file(String name, String text) throws IOException {
        // Resolves under plugins/FriendsPlugin, so name may hold subfolders, e.g. "lang/en.yml",
        // which createDirectories creates.
        Path p = root.resolve("plugins/FriendsPlugin").resolve(name);
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
        return this;
    }

    String read(String name) throws IOException {
        return Files.readString(root.resolve("plugins/FriendsPlugin").resolve(name));
    }

    TestServer start(String... extras) {
        // Bytes of the current unfinished line, touched only under the lines lock; text after the
        // last '\n' stays here and never reaches lines.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                synchronized (lines) {
                    // Decoding a whole line at once keeps a UTF-8 character split over several
                    // write calls intact; '\r' is dropped, so "a\r\n" gives "a".
                    if (b == '\n') {
                        lines.add(line.toString(StandardCharsets.UTF_8));
                        line.reset();
                    } else if (b != '\r') {
                        line.write(b);
                    }
                }
            }
        }, true, StandardCharsets.UTF_8);
        server = new CraftServer(root.toFile(), out, Arrays.asList(extras));
        server.start();
        return this;
    }

    /** Runs console lines and returns what was printed while they ran. */
    String run(String... commands) {
        // With 10 lines kept and commands printing 2, subList(10, 12) returns just those 2 joined
        // by '\n'.
        int from = size();
        for (String c : commands) server.run(c);
        synchronized (lines) {
            return String.join("\n", lines.subList(from, lines.size()));
        }
    }

    /** The lines one player received while the commands ran. */
    List<String> to(String player, String output) {
        // For player "Bob", the line "[Bob] hello" gives "hello"; lines of other players or the
        // console are left out.
        String prefix = "[" + player + "] ";
        return output.lines().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length()))
                .collect(Collectors.toList());
    }

    String all() {
        synchronized (lines) {
            return String.join("\n", lines);
        }
    }

    private int size() {
        synchronized (lines) {
            return lines.size();
        }
    }

    void stop() {
        // Setting server to null makes a second stop() or close() do nothing.
        if (server != null) server.stop();
        server = null;
    }

    @Override
    public void close() {
        stop();
    }
}
