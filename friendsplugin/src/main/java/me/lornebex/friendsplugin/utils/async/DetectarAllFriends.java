/*
 * Copies each player's friend list from the plugin's friends configuration into the friend
 * database. Every direct key under PATH_NO_P gets its list read from PATH + key + ".Amigos". Each
 * list is inserted by an InsertarFriendAsync on a new single-thread executor, and the pair is kept
 * in schfuture. run schedules all players first, then waits on each pair and shuts its executor
 * down.
 */
package me.lornebex.friendsplugin.utils.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class DetectarAllFriends implements Runnable {
	Thread t;
	Friend plugin;
	String PATH;
	String PATH_NO_P;
	// Se llena desde un stream paralelo, por eso va sincronizada
	List<ScheFuture> schfuture = Collections.synchronizedList(new ArrayList<>());

	public DetectarAllFriends(Friend plugin, String pt, String PATH) {
		this.plugin = plugin;
		this.PATH = PATH;
		PATH_NO_P = pt;
		t = new Thread(this, "Hilo 2");
	}

	private void asyncMethodFriends() {
		final FileConfiguration amigos = plugin.getAmigos();
		ConfigurationSection pt = amigos.getConfigurationSection(PATH_NO_P);

		if (pt == null) {
			return;
		}

		pt.getKeys(false).parallelStream().forEach(key2 -> {

			// Bukkit's getStringList gives an empty list for a missing path, so such a player
			// schedules a task that inserts nothing.
			List<String> friends = amigos.getStringList(PATH + key2 + ".Amigos");

			//Iniciamos hilo para insertar valor...
			InsertarFriendAsync async = new InsertarFriendAsync(friends, plugin, key2);
			ScheduledExecutorService scheduledExecutorService =
					Executors.newSingleThreadScheduledExecutor();
			@SuppressWarnings("unused")
			ScheduledFuture future = scheduledExecutorService.schedule(async, 0, TimeUnit.SECONDS);
			schfuture.add(new ScheFuture(future, scheduledExecutorService));
		});
	}

	@Override
	public void run() {
		asyncMethodFriends();
		// The spin on isDone means this thread is busy until every insert task ends. Only then is
		// each executor released.
		schfuture.parallelStream().forEach(ft -> {
			while (!ft.isDone()) {}
			ft.shutdown();
		});
	}
}
