/*
 * Holds one mail message: its text, its author's UUID and the time it was sent, given either as a
 * Date or as text in dd-MM-yyyy HH:mm:ss form.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Correo implements Comparable<Correo> {

    /**
     * The same formatter parses the constructor text and formats getFecha, so a parsed time comes
     * back in the same pattern.
     */
    private final SimpleDateFormat fecha = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    private Date date;
    private final String mensaje;
    private final UUID jugador;

    public Correo(String mensaje, Date date, UUID jugador) {
        this.mensaje = mensaje;
        this.date = date;
        this.jugador = jugador;
    }

    public Correo(String mensaje, String fecha, UUID jugador) {
        this.mensaje = mensaje;
        try {
            // Text that does not parse leaves date null, and getFecha then returns an empty
            // string.
            this.date = this.fecha.parse(fecha);
        } catch (ParseException ignored) {
            this.date = null;
        }
        this.jugador = jugador;
    }


    public UUID getJugador() {
        return jugador;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getFecha() {
        return date != null ? fecha.format(date) : "";
    }

    public Date getDate() {
        return date;
    }

    @Override
    public int compareTo(Correo o) {
        // Negating o's comparison gives this date against o's, so sorting puts older mail first;
        // both dates must be non-null.
        int devolver = o.getDate().compareTo(this.getDate());
        return -1*devolver;
    }
}
