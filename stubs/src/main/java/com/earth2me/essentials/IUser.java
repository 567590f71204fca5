// Stand-in for EssentialsX (not the real product), written for this project's stand-in server: a user as other
// plug-ins see it.
package com.earth2me.essentials;

public interface IUser {
    boolean isIgnoredPlayer(IUser user);

    void setIgnoredPlayer(IUser user, boolean set);
}
