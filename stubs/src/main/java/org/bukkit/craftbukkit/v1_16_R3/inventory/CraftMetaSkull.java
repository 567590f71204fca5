// Stand-in for the server's head meta (not the real CraftBukkit), written for this project: an
// item meta that also holds the owning player's name (saved as "skull-owner", meta-type SKULL).
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {

    private String owner;

    public CraftMetaSkull() {
    }

    /** A copy of any ItemMeta's data, with the owner when it is a SkullMeta. */
    public CraftMetaSkull(ItemMeta meta) {
        super(meta);
        if (meta instanceof SkullMeta skull) {
            owner = skull.getOwner();
        }
    }

    @Override
    public boolean isEmpty() {
        return owner == null && super.isEmpty();
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public boolean hasOwner() {
        return owner != null;
    }

    /** Sets the owner's name (null or "" clears it); false for a name longer than 16 characters. */
    @Override
    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) {
            return false;
        }
        this.owner = owner == null || owner.isEmpty() ? null : owner;
        return true;
    }

    @Override
    protected String getMetaType() {
        return "SKULL";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (owner != null) {
            map.put("skull-owner", owner);
        }
        return map;
    }

    @Override
    protected void load(Map<String, Object> map) {
        super.load(map);
        if (map.get("skull-owner") != null) {
            setOwner(map.get("skull-owner").toString());
        }
    }

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner, ((CraftMetaSkull) o).owner);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(owner);
    }
}
