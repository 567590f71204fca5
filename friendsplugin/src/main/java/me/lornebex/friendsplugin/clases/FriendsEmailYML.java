/*
 * Keeps two YAML stores for the plugin: the friends list in data/amigos.yml and the mail in
 * data/correo.yml, each a file in the plugin data folder that takes the bundled resource of the
 * same path as its defaults. Both stores follow the same cycle. Register sets the file and writes
 * the defaults out when the file does not exist yet. Get loads on first use, reload reads the file
 * again, and save writes the in-memory copy back.
 */
package me.lornebex.friendsplugin.clases;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FriendsEmailYML implements FriendsPluginAbs
{
	private FileConfiguration amigos = null;
	private File amigosFile = null;
	private final Friend plugin;

	public FriendsEmailYML(Friend plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public FileConfiguration getConfig()
	{
		return plugin.getConfig();
	}

	@Override
	public File getDataFolder() {
		return plugin.getDataFolder();
	}

	@Override
	public void reloadAmigos() {
		// The file is resolved only while nothing is loaded yet, so later reloads reuse the file
		// set by register or by the first load.
		if (amigos == null)
			amigosFile = new File(plugin.getDataFolder(), "data/amigos.yml");
		amigos = YamlConfiguration.loadConfiguration(amigosFile);
		// Throws NullPointerException when the jar holds no data/amigos.yml resource.
		Reader defConfigStream = new InputStreamReader(
				Objects.requireNonNull(plugin.getResource("data/amigos.yml")), StandardCharsets.UTF_8);

		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
		// Defaults answer reads for keys missing from the file, and they reach the disk only once
		// copyDefaults is set.
		amigos.setDefaults(defConfig);
	}

	@Override
	public void saveAmigos() {
		try {
			// An I/O failure is only printed, and the in-memory values stay as they were.
			amigos.save(amigosFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registerAmigos() {
		amigosFile = new File(plugin.getDataFolder(), "data/amigos.yml");
		if (!amigosFile.exists()) {
			// Copying defaults makes save write the bundled content, so a new file starts with the
			// resource's layout.
			getAmigos().options().copyDefaults(true);
			saveAmigos();
		}
	}

	@Override
	public FileConfiguration getAmigos() {
		if (amigos == null)
			reloadAmigos();
		return amigos;
	}

	private FileConfiguration email = null;
	private File emailFile;

	@Override
	public void reloadCorreo() {
		if (email == null)
			emailFile = new File(plugin.getDataFolder(), "data/correo.yml");
		email = YamlConfiguration.loadConfiguration(emailFile);
		Reader defConfigStream =
				new InputStreamReader(Objects.requireNonNull(plugin.getResource("data/correo.yml")), StandardCharsets.UTF_8);

		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
		email.setDefaults(defConfig);
	}

	@Override
	public void saveCorreo() {
		try {
			email.save(emailFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registerCorreo() {
		emailFile = new File(plugin.getDataFolder(), "data/correo.yml");
		if (!emailFile.exists()) {
			getCorreo().options().copyDefaults(true);
			saveCorreo();
		}
	}

	@Override
	public FileConfiguration getCorreo() {
		if (email == null)
			reloadCorreo();
		return email;
	}

}
