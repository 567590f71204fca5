// Stand-in for the Bukkit API (not the real Bukkit): a command owned by a plug-in, run through its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    protected PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** The executor set, else the owning plug-in when it is an executor itself. */
    public CommandExecutor getExecutor() {
        if (executor == null && owner instanceof CommandExecutor) {
            return (CommandExecutor) owner;
        }
        return executor;
    }

    public Plugin getPlugin() {
        return owner;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            throw new IllegalStateException("Cannot run command '" + label + "': plugin "
                    + owner.getName() + " is disabled");
        }
        CommandExecutor ex = getExecutor();
        boolean ok = ex != null && ex.onCommand(sender, this, label, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return ok;
    }
}
