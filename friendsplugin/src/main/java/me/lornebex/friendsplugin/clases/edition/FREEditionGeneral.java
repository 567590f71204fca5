/*
 * Edit state for menus with page buttons. It adds checks for the next, back and return button
 * slots to the base checks. Each slot is valid only when it is not -1 and is below the inventory
 * size. In haveBasic the base errors come first, while in isComplete the return-button error comes
 * before the base errors.
 */
package me.lornebex.friendsplugin.clases.edition;

import me.lornebex.friendsplugin.clases.edition.enums.Modes;

import org.bukkit.ChatColor;

public class FREEditionGeneral extends EditionGeneral {

    public int button_next = -1;
    public int button_back = -1;
    public int button_return = -1;

    public int pos_button = -1;

    public boolean button_next_clone = false;
    public boolean button_back_clone = false;
    public boolean button_return_clone = false;


    public FREEditionGeneral(Modes modes, String player) {
        super(modes, player);
    }


    /**
     * Comprobamos si no nos hemos dejado nada.
     *
     * @return string
     */
    @Override
    public String haveBasic() {

        String send = super.haveBasic();
        String send2 = null;

        // For example, with size 27 a next button at slot 27, or left at -1, is reported, while
        // slot 26 passes.
        if (this.button_next == -1 || this.button_next >= this.size) {
            send2 = ChatColor.RED + "ERROR:" + ChatColor.YELLOW + " next button.\n";
        }
        if (this.button_back == -1 || this.button_back >= this.size) {
            send2 = send2 + ChatColor.RED + "ERROR:" + ChatColor.YELLOW + " back button.\n";
        }

        // Either part may be null. Joining a null part writes "null", which the replaceAll below
        // strips, and send stays null only when both parts are null.
        if (send == null) {
            send = send2;
        } else
            send = send + send2;

        if (send != null) {
            send = send.replaceAll("null", "");
        }
        return send;
    }


    @Override
    public String isComplete() {


        String send = null;

        if (this.button_return == -1 || this.button_return >= this.size) {
            send = ChatColor.RED + "Missing:" + ChatColor.YELLOW + " return button.\n";
        }

        // The base lines for missing items and clickable objects follow the return-button line.
        String send2 = super.isComplete();

        if (send == null) {
            send = send2;
        } else
            send = send + send2;

        if (send != null) {
            send = send.replaceAll("null", "");
        }
        return send;

    }


}
