/*
 * A mutable holder for one ModeUI, ModeSection and EditionMode, each starting as null.
 */
package me.lornebex.friendsplugin.clases.edition.enums;

public class Modes {

    public ModeUI modeUI = null;
    public ModeSection modeSection = null;
    public EditionMode modeEdition = null;

}
