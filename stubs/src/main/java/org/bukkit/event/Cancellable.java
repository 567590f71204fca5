// Stand-in for the Bukkit API (not the real Bukkit): an event whose default action can be stopped.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
