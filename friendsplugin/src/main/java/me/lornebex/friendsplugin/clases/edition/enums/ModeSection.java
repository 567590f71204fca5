/*
 * Seven constants; Modes keeps one of them in its modeSection field.
 */
package me.lornebex.friendsplugin.clases.edition.enums;

public enum ModeSection {

    SIZE,
    NAME,
    EDIT,
    SET,
    CLICKABLE,

    PROFILE,
    BUTTONS,

}
