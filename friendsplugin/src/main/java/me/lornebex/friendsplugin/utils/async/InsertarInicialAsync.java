/*
 * Copies each player's starting data from the friends configuration into the friend database. For
 * every direct key under PATH_NO_P it reads Nombre, Activador and Estado at PATH + key. The
 * inserts run straight from a parallel stream with no extra executors, so run returns only after
 * all players are handled.
 */
package me.lornebex.friendsplugin.utils.async;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class InsertarInicialAsync implements Runnable {
	Thread t;
	Friend plugin;
	String PATH_NO_P;
	String PATH;

	public InsertarInicialAsync(Friend p, String pt, String pa) {
		plugin = p;
		PATH_NO_P = pt;
		PATH = pa;
		t = new Thread(this, "Hilo 1");
	}

	private void asyncMethod() {
		final FileConfiguration amigos = plugin.getAmigos();
		
		ConfigurationSection le_fe = amigos.getConfigurationSection(PATH_NO_P);
		if (le_fe == null) {
			return;
		}

		le_fe.getKeys(false).parallelStream().forEach(key2 -> {
			final String nombre = amigos.getString(PATH + key2 + ".Nombre");
			// Activador falls back to false when the entry is missing.
			final boolean activador = amigos.getBoolean(PATH + key2 + ".Activador", false);
			final String estado = amigos.getString(PATH + key2 + ".Estado");

			// A player with no Nombre or no Estado is skipped. Only Estado's first character is
			// stored, so "Xyz" gives 'X'.
			if (nombre != null && estado != null) {
				// Insertamos los datos iniciales del jugador...
				plugin.getFriendDatabase().insertInicial(key2, estado.charAt(0), nombre, activador);
			}
		});
	}

	@Override
	public void run() {
		asyncMethod();
	}
}
