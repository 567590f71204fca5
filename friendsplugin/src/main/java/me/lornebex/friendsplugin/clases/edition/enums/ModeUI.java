/*
 * Five constants; Modes keeps one of them in its modeUI field.
 */
package me.lornebex.friendsplugin.clases.edition.enums;

public enum ModeUI {

    PROFILE,
    FRIENDS,
    EMAILS,
    REQUESTS,
    STATUS

}
