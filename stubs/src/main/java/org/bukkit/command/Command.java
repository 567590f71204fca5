// Stand-in for the Bukkit API (not the real Bukkit): a named command held by the command map.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String usage;

    protected Command(String name) {
        this.name = name;
        this.usage = "/<command>";
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public Command setUsage(String usage) {
        this.usage = usage == null ? "" : usage;
        return this;
    }

    /** Runs the command; label is the name it was typed as. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}
