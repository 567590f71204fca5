/*
 * Declares what the storage code needs from the plugin: its data folder, its main config, and
 * reload, save, register and get operations for two separate files, one of friends and one of
 * mail.
 */
package me.lornebex.friendsplugin.friendspluginabs;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public interface FriendsPluginAbs {
	
	public File getDataFolder();

	public FileConfiguration getConfig();

	// Amigos

	public void reloadAmigos();

	public void saveAmigos();

	public void registerAmigos();

	public FileConfiguration getAmigos();

	// Correo

	public void reloadCorreo();

	public void saveCorreo();

	public void registerCorreo();

	public FileConfiguration getCorreo();

}
