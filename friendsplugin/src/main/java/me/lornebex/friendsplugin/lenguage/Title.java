/*
 * Pairs of main and subtitle texts, each getX with its getSubX; getChangeLore and getSubChangeLore
 * are sent together when a lore edit starts.
 */
package me.lornebex.friendsplugin.lenguage;

public interface Title {

    String getSize();

    String getSubSize();

    String getName();

    String getSubName();

    String getChangeName();

    String getSubChangeName();

    String getSubChangeLore();

    String getChangeLore();

    String getClick();

    String getSubClick();

    String getBusyName();

    String getSubBusyName();

    String getConnName();

    String getSubConnName();
}
