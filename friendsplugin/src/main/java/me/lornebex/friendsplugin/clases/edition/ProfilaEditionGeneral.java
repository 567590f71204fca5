package me.lornebex.friendsplugin.clases.edition;

import me.lornebex.friendsplugin.clases.edition.enums.Modes;

import org.bukkit.ChatColor;

/**
 * Adds profile counters, each required to be set and below the inventory size.
 */
public class ProfilaEditionGeneral extends EditionGeneral {

    public int requests = -1;
    public int emails = -1;

    /**
     * Posicion de la cabeza.
     */
    public int posRelative = -1;

    /**
     * SE GUARDA SI EL NUMERO DE POSICION = 1 PUEDE TENER PREFERENCIA ES DECIR, SI SE PUDEN MOSTRAR
     * LAS REQUESTS, O EL HEAD, SOLO UNO.
     */
    public Boolean isRequest = null;


    public ProfilaEditionGeneral(Modes modes, String player) {
        super(modes, player);
    }


    @Override
    public String isComplete() {


        String send = super.isComplete();

        if (this.requests == -1 || this.requests >= this.size) {
            // Appending to a null result yields a leading "null", which the replace below removes.
            send = send + ChatColor.RED + "Missing:" + ChatColor.YELLOW + " Request counter.\n";
        }
        if (this.emails == -1 || this.emails >= this.size) {
            send = send + ChatColor.RED + "Missing:" + ChatColor.YELLOW + " Emails counter.\n";
        }

        if (send != null) {
            send = send.replaceAll("null", "");
        }
        return send;

    }


}
