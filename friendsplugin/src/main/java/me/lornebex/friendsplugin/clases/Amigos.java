/*
 * Splits a list of friend names into online and offline groups, each sorted, by looking up every
 * name on the server. The two result lists are fields that each getter call rebuilds, so a list
 * returned earlier changes when that getter runs again. getCompleta puts online names before
 * offline ones, and Actualizar swaps in the name list that later calls use.
 */
package me.lornebex.friendsplugin.clases;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Amigos {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up on the next
     * lookup.
     */
    private List<String> nombres;
    private final List<String> conectados;
    private final List<String> desconectados;


    /**
     * Rebuilds conectados from scratch. A name counts only when Bukkit finds a player for it and
     * that player reports being online.
     */
    private void Conectados(){

        conectados.clear();
        Player aux;

        for(String nombre : nombres){
            aux = Bukkit.getPlayer(nombre);
            if(aux != null){
                if(aux.isOnline()){
                    //Se verifica cada amigo si este esta conectado,
                    conectados.add(nombre);
                }
            }
        }

        //Se ordena la lista
        conectados.sort(Comparator.comparing(String::toString));
    }

    /**
     * Counterpart to Conectados: names with no player found, or with a player who is not online,
     * go here.
     */
    private void Desconectados(){
        desconectados.clear();

        Player aux;

        for(String nombre : nombres){
            aux = Bukkit.getPlayer(nombre);
            if(aux == null){
                desconectados.add(nombre);
            } else {
                if(!aux.isOnline()){
                    desconectados.add(nombre);
                }
            }
        }

        // Sorts by natural String order, which is case-sensitive, so uppercase names come before
        // lowercase ones.
        desconectados.sort(Comparator.comparing(String::toString));

    }

    public Amigos(List<String> nombres){
        this.nombres = nombres;
        conectados = new ArrayList<>();
        desconectados = new ArrayList<>();
    }

    /**
     * Returns the shared field itself, which the next call clears and refills.
     */
    public List<String> getConectados() {
        Conectados();
        return conectados;
    }

    public List<String> getDesconectados() {
        Desconectados();
        return desconectados;
    }

    public List<String> getCompleta(){
        // A new list, so callers may change it without touching the internal fields.
        List<String> completa = new ArrayList<>();

        //Se establece como primero a los conectados
        completa.addAll(getConectados());
        //Se establece como segundo a los desconectados.
        completa.addAll(getDesconectados());

        return completa;
    }

    public void Actualizar(List<String> nombres){
        this.nombres = nombres;
    }

}
