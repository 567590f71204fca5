package me.lornebex.friendsplugin.clases.edition;

import java.util.List;

/**
 * Pairs a configuration path with its lore, which stays null until assigned.
 */
public class LorePath {

    public List<String> lore;
    public String PATH;


    public LorePath(String path) {

        this.PATH = path;

    }

}
