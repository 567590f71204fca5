/*
 * Six constants; Modes keeps one of them in its modeEdition field.
 */
package me.lornebex.friendsplugin.clases.edition.enums;

public enum EditionMode {

    NAME,
    LORE,
    LEFT_CLICK,
    RIGHT_CLICK,

    BUSY_NAME,
    CONNECTED_NAME,

}
