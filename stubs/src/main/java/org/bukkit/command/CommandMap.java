// Stand-in for the Bukkit API (not the real Bukkit): the table of commands by name.
package org.bukkit.command;

public interface CommandMap {
    /** Registers under "prefix:name" and, when that name is still free, under the plain name. */
    boolean register(String fallbackPrefix, Command command);

    Command getCommand(String name);

    /** Runs a command line without a leading slash; false when no such command exists. */
    boolean dispatch(CommandSender sender, String commandLine);
}
