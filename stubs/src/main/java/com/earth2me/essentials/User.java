// Stand-in for EssentialsX (not the real product), written for this project's stand-in server: one player's
// Essentials data (whom they ignore).
package com.earth2me.essentials;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class User implements IUser {
    private final UUID uuid;
    private final Set<UUID> ignored = ConcurrentHashMap.newKeySet();

    User(UUID uuid) {
        this.uuid = uuid;
    }

    /** True when this user ignores the given one. */
    @Override
    public boolean isIgnoredPlayer(IUser user) {
        return user instanceof User && ignored.contains(((User) user).uuid);
    }

    @Override
    public void setIgnoredPlayer(IUser user, boolean set) {
        UUID other = ((User) user).uuid;
        if (set) {
            ignored.add(other);
        } else {
            ignored.remove(other);
        }
    }
}
