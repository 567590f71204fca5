// Stand-in for the Bukkit API (not the real Bukkit), written for this project: the meta of a head
// item, owned by a player name.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    String getOwner();

    boolean hasOwner();

    boolean setOwner(String owner);

    @Override
    SkullMeta clone();
}
