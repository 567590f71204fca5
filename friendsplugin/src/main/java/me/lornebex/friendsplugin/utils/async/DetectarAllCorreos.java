/*
 * Loads every stored mail from the plugin's mail configuration and copies it into the friend
 * database. asyncMethodFriends walks three levels under PATH_NO_P: player key, then sender UUID,
 * then date key. It builds one Correo per date and gives each to its own single-thread scheduled
 * executor running InsertarCorreoAsync. Each future and executor pair is collected in schfuture.
 * run schedules everything first, then waits on each pair and shuts its executor down.
 */
package me.lornebex.friendsplugin.utils.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.nms.api.Correo;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class DetectarAllCorreos implements Runnable {
	Thread t;
	Friend plugin;
	/**
	 * PATH is joined straight onto each key, so it must carry its own trailing separator: with
	 * "a." and key "k" the lookup becomes "a.k.mensajes".
	 */
	String PATH;
	String PATH_NO_P;
	// Se llena desde streams paralelos, por eso va sincronizada
	List<ScheFuture> schfuture = Collections.synchronizedList(new ArrayList<>());

	public DetectarAllCorreos(Friend plugin, String pt, String PATH) {
		this.plugin = plugin;
		this.PATH = PATH;
		PATH_NO_P = pt;
		t = new Thread(this, "Hilo 2");
	}

	private void asyncMethodFriends() {
		final FileConfiguration correoFile = plugin.getCorreo();
		ConfigurationSection pt = correoFile.getConfigurationSection(PATH_NO_P);

		if (pt == null) {
			return;
		}

		// Obteniendo cada Jugador...
		pt.getKeys(false).parallelStream().forEach(key -> {
			// A return inside the lambda ends only this element, so a player with no mensajes
			// section is skipped and the rest go on.
			ConfigurationSection pt2 = correoFile.getConfigurationSection(PATH + key + ".mensajes");
			if (pt2 == null) {
				return;
			}

			// Obtener correo de cada Jugador...
			pt2.getKeys(false).parallelStream().forEach(redactor -> {
				ConfigurationSection pt3 = correoFile.getConfigurationSection(PATH + key + ".mensajes." + redactor);
				if (pt3 == null) {
					return;
				}

				// Obteniendo fecha de cada correo...
				pt3.getKeys(false).parallelStream().forEach(fecha -> {
					// The message is read as is and may be null; the Correo is still built.
					// UUID.fromString throws if the sender key is not a UUID, and that exception
					// leaves the stream.
					String mensaje = correoFile.getString(PATH + key + ".mensajes." + redactor + "." + fecha + ".mensaje");
					// Iniciando hilo para cada correo...
					InsertarCorreoAsync asc = new InsertarCorreoAsync(
							new Correo(mensaje, fecha, UUID.fromString(redactor)), plugin, key);

					// One executor per mail with zero delay, so each save starts at once on its
					// own thread.
					ScheduledExecutorService scheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
					@SuppressWarnings("unused")
					ScheduledFuture future2 = scheduledExecutorService2.schedule(asc, 0, TimeUnit.SECONDS);
					schfuture.add(new ScheFuture(future2, scheduledExecutorService2));
				});
			});
		});
	}

	@Override
	public void run() {
		asyncMethodFriends();
		// Spins on isDone for each entry, then shuts that executor down, so its thread can end
		// once its single task has run.
		schfuture.parallelStream().forEach(ft -> {
			while (!ft.isDone()) {}
			ft.shutdown();
		});
	}
}
