/*
 * Holds one mail message: its text, a player UUID and a timestamp. The timestamp is given either
 * as a Date or as text in the form "dd-MM-yyyy HH:mm:ss". Messages sort by timestamp, oldest
 * first.
 */
package me.lornebex.friendsplugin.clases;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Correo implements Comparable<Correo> {

    /**FORMA DE LA FECHA*/
    private final SimpleDateFormat fecha = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    private Date date;


    private final String mensaje;
    private final UUID jugador;

    public Correo(String mensaje, Date date, UUID jugador){
        this.mensaje = mensaje;
        this.date = date;
        this.jugador = jugador;
    }

    public Correo(String mensaje, String fecha, UUID jugador){
        this.mensaje = mensaje;
        try {
            // Text that cannot be parsed leaves date null, and getFecha then returns an empty
            // string.
            this.date = this.fecha.parse(fecha);
        } catch (ParseException e){
            this.date = null;
        }

        this.jugador = jugador;
    }

    public UUID getJugador() { return this.jugador; }

    public String getMensaje() {
        return this.mensaje;
    }

    public String getFecha() {
        return this.date != null ? fecha.format(date) : "";
    }

    public Date getDate() { return this.date;}

    @Override
    public int compareTo(Correo o) {
        // Negating o's comparison against this gives the same result as this.compareTo(o), so the
        // earlier date sorts first. For example, 01-01 compared with 02-01 gives a negative value.
        int devolver = o.getDate().compareTo(this.getDate());
        return -1*devolver;
    }
}
