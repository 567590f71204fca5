/*
 * A paged chest menu that lists a player's friends, pending friend requests or received mail,
 * chosen by PATH. The constructor reads the title, size and button slots from the inventory
 * config. createInventory checks the next and back buttons, lets the parent build the layout, then
 * records each empty slot as a place for entries. updateInventory runs a task every tick that
 * reloads the data and repaints through addFRE, and stops once the player leaves or the menu is no
 * longer on top. handleMenu turns clicks into page moves, a return to the profile menu, accept or
 * deny commands, or reading and deleting mail.
 */
package me.lornebex.friendsplugin.inventarios;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.Amigos;
import me.lornebex.friendsplugin.clases.nms.api.Correo;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitScheduler;

public class FREInventory extends GeneralInventory {
	/**
	 * Zero-based; each page shows empty_slots.size() entries.
	 */
	private int page = 0;
	/**
	 * Slot indices from the inventory config, -1 when the key is absent.
	 */
	private final int button_next, button_back, button_return;
	/**
	 * Filled by createInventory in ascending slot order, and both addFRE and handleMenu depend on
	 * it.
	 */
	private final List<Integer> empty_slots = new ArrayList<Integer>();

	public FREInventory(Friend plugin, Player player, String PATH) {
		super(plugin, PATH, player, plugin.getInventory().getString(PATH + "title"), plugin.getInventory().getInt(PATH + "size", -1), true);
		button_next = plugin.getInventory().getInt(PATH + "buttons." + "next", -1);
		button_back = plugin.getInventory().getInt(PATH + "buttons." + "back", -1);
		button_return = plugin.getInventory().getInt(PATH + "buttons." + "return", -1);
	}


	@Override
	public void createInventory() {
		// Only next and back are checked, and an index at or past size counts as missing. Example:
		// next=54 with size 54 is rejected and no menu opens.
		if (button_next == -1 || button_back == -1 || (button_next >= size) || (button_back >= size)) {
			if (button_back == -1 || (button_back >= size)) {
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: back button not found");
			}
			if (button_next == -1 || (button_next >= size)) {
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "============ERROR: next button not found");
			}
			// The player message comes from the main config, not the inventory config; if it is
			// absent the player is told nothing.
			String msg = plugin.getConfig().getString("Inventory.message-error");
			if (msg != null) {
				msg = ChatColor.translateAlternateColorCodes('&', msg);
				player.sendMessage(msg);
			}
			return;
		}
		super.createInventory();
		if (inventory != null) { // Guardar los espacios vacios donde se colocaran los elementos
			for (int i = 0; i < inventory.getSize(); i++) {
				ItemStack itemStack = inventory.getItem(i);
				// AIR is treated as empty too, since some slots report it instead of null.
				if (itemStack == null || itemStack.getType() == Material.AIR) {
					empty_slots.add(i);
				}
			}
		}
	}

	@Override
	public void handleMenu(InventoryClickEvent event) {
		if (!checkCommandTitle(event)) {
			return;
		}
		if (event.getSlot() == button_next) {
			// The page advances only when isInventoryFull() holds; back stops at page 0.
			if (isInventoryFull())
				page++;
		} else if (event.getSlot() == button_back) {
			if (page > 0) {
				page--;
			}
		} else if (event.getSlot() == button_return) {
			player.closeInventory();
			// Opening the profile menu changes the top inventory, so this menu's repaint task ends
			// on its next tick.
			ProfileInventory nuevo = new ProfileInventory(plugin, player);
			nuevo.createInventory();
		} else if (PATH.equals("Inventory.Requests.") || PATH.equals("Inventory.Emails.")) {
			// Border panes and buttons are not in empty_slots, so clicks on them are ignored here.
			if (empty_slots.contains(event.getSlot())) {
				if (PATH.equals("Inventory.Requests.")) {
					// Clic derecho acepta la solicitud, clic izquierdo la rechaza
					if (event.getClick().isRightClick()) {
						// The name comes back from the display name: '&' codes are translated,
						// then all colour is stripped, so "§2§labc" gives "abc".
						String nombre2 = ChatColor.translateAlternateColorCodes('&', event.getCurrentItem().getItemMeta().getDisplayName());
						String nombreM2 = ChatColor.stripColor(nombre2);
						player.performCommand("friends accept " + nombreM2);
					} else if (event.getClick().isLeftClick()) {
						String nombre2 = ChatColor.translateAlternateColorCodes('&', event.getCurrentItem().getItemMeta().getDisplayName());
						String nombreM2 = ChatColor.stripColor(nombre2);
						player.performCommand("friends deny " + nombreM2);
					}
				} else {
					if (event.getClick().isLeftClick()) {
						String nombreM2 = getNombreM2(event.getCurrentItem().getItemMeta().getDisplayName());
						// The first lore line is the date that addFRE writes as "&6" plus the
						// date; stripping it returns the raw date for the lookup.
						String fechaM2 = getFechaM2(event.getCurrentItem().getItemMeta().getLore().get(0));
						UUID uuid_player = player.getUniqueId();
						FileConfiguration config = plugin.getConfig();
						String correo_recbir = "Config.Email.receive.";
						String uui_nombreM2 = getUUIDM2(nombreM2);
						// The mail is looked up by recipient UUID, date and sender UUID.
						Correo map_mensaje = Friend.getApi().getCorreoByFechaRedactor(uuid_player.toString(), fechaM2, uui_nombreM2);
						// Already read or deleted (e.g. a second click before the refresh).
						if (map_mensaje == null) {
							return;
						}
						String mensaje = ExternalFunc.getStringVariables(nombreM2, player.getDisplayName(), config.getString(correo_recbir + "format"));
						// The date prefix is on by default. With it, the whole line is
						// colour-translated; without it, only the format prefix is translated and
						// the body is appended as stored.
						if (config.getBoolean(correo_recbir + "date", true)) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&',map_mensaje.getFecha() + " " + mensaje + map_mensaje.getMensaje()));
						} else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', mensaje) + map_mensaje.getMensaje());
						}
						// Reading deletes the mail, and the next tick's repaint removes it from
						// the menu.
						Friend.getApi().eliminarCorreo(uuid_player.toString(), uui_nombreM2, fechaM2);
					} else if (event.getClick().isRightClick()) {
						String nombreM2 = getNombreM2(event.getCurrentItem().getItemMeta().getDisplayName());
						String fechaM2 = getFechaM2(event.getCurrentItem().getItemMeta().getLore().get(0));
						UUID uuid_player = player.getUniqueId();
						// recibe el uuid del jugador
						nombreM2 = getUUIDM2(nombreM2);
						// A right click deletes the mail without showing it.
						Friend.getApi().eliminarCorreo(uuid_player.toString(), nombreM2, fechaM2);
					}
				}
			}
		}
	}
	/**
	 * Turns a displayed name back into a plain player name by translating '&' codes and then
	 * stripping all colour.
	 */
	private String getNombreM2(final String displayName) {
		String nombre2 = ChatColor.translateAlternateColorCodes('&', displayName);
		return ChatColor.stripColor(nombre2);
	}
	/**
	 * The sender's UUID for the name shown. A sender with no stored name is shown by its UUID.
	 */
	private String getUUIDM2(final String nombre) {
		// A name that parses as a UUID is passed to getUUID as its own fallback; any other name
		// gets a random UUID as the fallback.
		String aux;
		try {
			aux = UUID.fromString(nombre).toString();
		} catch (IllegalArgumentException e) {
			aux = UUID.randomUUID().toString();
		}
		return Friend.getApi().getUUID(nombre, aux).toString();
	}
	/**
	 * Same translate-then-strip step, applied to the date line of the lore.
	 */
	private String getFechaM2(final String displayName) {
		String fecha = ChatColor.translateAlternateColorCodes('&', displayName);
		return ChatColor.stripColor(fecha);
	}
	/*
	Retorna el nombre del jugador del item

	@param displayName El display name del item to convertido
	 */
	private String getNombreM(String displayName){
		String nombre = ChatColor.translateAlternateColorCodes('&', displayName);
		return ChatColor.stripColor(nombre);
	}
	/*
	Retorna la fecha del correo del item

	@param displayName La linea del lore con la fecha
	 */
	private String getFechaM(String displayName){
		String fecha = ChatColor.translateAlternateColorCodes('&', displayName);
		return ChatColor.stripColor(fecha);
	}
	@Override
	protected void updateInventory() {
		Amigos amigos = iniAmigos(); // nombres de los amigos o solicitudes; null para los correos
		BukkitScheduler s = Bukkit.getServer().getScheduler();
		// Runs at once and then every tick; taskID is kept so destroy can cancel it.
		taskID = s.scheduleSyncRepeatingTask(plugin, () -> {
			try {
				List<String> completa;
				List<Correo> todos_los_mensajes;
				// Friends and requests are refreshed through amigos, while mail is fetched anew
				// and sorted on every tick.
				if (amigos != null) {
					actualizarAmigos(amigos);
					completa = amigos.getCompleta();
					addFRE(completa, null);
				} else {
					todos_los_mensajes = Friend.getApi().getCorreoAll(player.getUniqueId().toString());
					Ordenar(todos_los_mensajes);
					addFRE(null, todos_los_mensajes);
				}
			} catch (Exception e) {
				Bukkit.getConsoleSender().sendMessage(e.toString());
				destroy();
			}
			// Stops when the player goes offline or another inventory is on top.
			if(!player.isOnline() || !player.getOpenInventory().getTopInventory().equals(inventory)) {
				destroy();
			}
		}, 0L, 1L);
	}
	protected void addFRE(List<String> completa, List<Correo> correos) {
		// The template item for this PATH; if it is null, nothing is drawn this tick.
		ItemStack item = ExternalFunc.whatItem(plugin,PATH);
		if(item == null) {
			return;
		}
		SkullMeta skullmeta = null;
		ItemMeta meta = null;
		boolean isHeadsOn = false;
		List<String> lore_item = null;
		// Head handling: with no plugin.heads, one skull meta from the template is reused for
		// every entry. Otherwise each entry takes its meta from plugin.heads by name, or from a
		// fresh template meta with that owner.
		if (item.getType() == plugin.getManagerNMS().getPlayerHead().getType()) {
			if (plugin.heads == null) {
				skullmeta = (SkullMeta) item.getItemMeta();
				if (skullmeta != null) {
					lore_item = skullmeta.getLore();
				}
			} else {
				lore_item = ExternalFunc.getLoreWhatItem(plugin,PATH);
				isHeadsOn = true;
			}		
		}else {
			meta = item.getItemMeta();
			if (meta != null) {
				lore_item = meta.getLore();
			}
		}
		int max_slots = empty_slots.size();
		// The first entry index for this page is slots times page. Example: 21 slots on page 2
		// starts at entry 42 and can show entries 42–62.
		int i,start = max_slots * page;
		// realLore keeps the template lines, so each entry builds its lore from the same source.
		List<String> realLore = lore_item; // like a const
		for (Integer integer : empty_slots) {
			i = integer;
			switch (PATH) {
			case "Inventory.Friends.":
				if (start < completa.size()) {
					String amigo = completa.get(start);
					Player xml = Bukkit.getPlayer(amigo);
					if (isHeadsOn) {
						skullmeta = plugin.heads.get(amigo);
						if (skullmeta == null) {
							skullmeta = ((SkullMeta) item.getItemMeta());
							if (skullmeta != null) {
								skullmeta.setOwner(amigo);
							}
						}
					}
					// Lore is filled with placeholders only for online players; for offline ones
					// aux stays empty and the entry shows no lore.
					if (realLore != null) {
						List<String> aux = new ArrayList<String>();
						if (xml != null) {
							for (String lore : realLore) {
								String mes = ChatColor.translateAlternateColorCodes('&', lore);
								if (isPlaceHolder) {
									mes = PlaceholderAPI.setPlaceholders(xml, mes);
								} else {
									mes = ExternalFunc.placeHolderStatus(plugin, xml, mes);
								}
								aux.add(mes);
							}
						}
						lore_item = aux; // basically its an array of translated messages from array realLore
					}
					String is_on = translateStatus(xml, amigo);
					if(skullmeta != null) {
						skullmeta.setDisplayName(is_on);
						if(!isHeadsOn) {
							skullmeta.setOwner(amigo);
						}
						skullmeta.setLore(lore_item);
						item.setItemMeta(skullmeta);
					}else if(meta != null) {
						meta.setDisplayName(is_on);
						meta.setLore(lore_item);
						item.setItemMeta(meta);
					}
					start++;
					inventory.setItem(i, item);
				} else {
					// Slots beyond the last entry are cleared, so a shorter list leaves no stale
					// items.
					inventory.setItem(i, null);
				}
				break;
			case "Inventory.Requests.":
				if (start < completa.size()) {
					String amigo = completa.get(start);
					if (isHeadsOn) {
						skullmeta = plugin.heads.get(amigo);
						if (skullmeta == null) {
							skullmeta = ((SkullMeta) item.getItemMeta());
							if (skullmeta != null) {
								skullmeta.setOwner(amigo);
							}
						}
					}
					// Requests are named in green when the sender is online and in red when
					// offline.
					if (Bukkit.getPlayer(amigo) != null) {
						if(meta != null) {
							meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&2&l" + amigo));
						}else if(skullmeta != null) {
							skullmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&2&l" + amigo));
						}
					} else {
						if(meta != null) {
							meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo));
						}else if(skullmeta != null) {
							skullmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo));
						}
					}
					if(meta != null) {
						item.setItemMeta(meta);
					}else if(skullmeta != null) {
						if(!isHeadsOn) {
							skullmeta.setOwner(amigo);
						}
						skullmeta.setLore(lore_item);
						item.setItemMeta(skullmeta);
					}
					start++;
					inventory.setItem(i, item);
				} else {
					inventory.setItem(i, null);
				}
				break;
			case "Inventory.Emails.":
				if (start < correos.size()) {
					// The sender's stored name is used, falling back to the UUID text when none is
					// stored.
					String amigo = obtenerNombre(correos.get(start).getJugador());
					if (amigo == null) {
						amigo = correos.get(start).getJugador().toString();
					}
					Player xml = Bukkit.getPlayer(amigo);
					if (isHeadsOn) {
						skullmeta = plugin.heads.get(amigo);
						if (skullmeta == null) {
							skullmeta = ((SkullMeta) item.getItemMeta());
							if (skullmeta != null) {
								skullmeta.setOwner(amigo);
							}
						}
					}
					// The date, in gold, is always the first lore line; handleMenu reads it back
					// from index 0.
					String fecha = ChatColor.translateAlternateColorCodes('&',
							"&6" + correos.get(start).getFecha());
					List<String> lore = new ArrayList<String>();
					lore.add(fecha);
					if (realLore != null) {
						List<String> aux = new ArrayList<String>();
						if (xml != null) {
							for (String lore_string : realLore) {
								String mes = ChatColor.translateAlternateColorCodes('&', lore_string);
								if (isPlaceHolder) {
									mes = PlaceholderAPI.setPlaceholders(xml, mes);
								} else {
									mes = ExternalFunc.placeHolderStatus(plugin, xml, mes);
								}
								aux.add(mes);
							}
						}
						lore_item = aux;
					}
					if(meta != null) {
						if(lore_item != null) {
							lore.addAll(lore_item);
						}
						meta.setLore(lore);
						meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo));
						item.setItemMeta(meta);
						
					}else if(skullmeta != null) {
						if (lore_item != null) {
							lore.addAll(lore_item);
						}
						skullmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo));
						if (!isHeadsOn) {
							skullmeta.setOwner(amigo);
						}
						skullmeta.setLore(lore);
						item.setItemMeta(skullmeta);
					}
					start++;
					inventory.setItem(i, item);
				} else {
					inventory.setItem(i, null);
				}
				break;
			default:
				// Any other PATH returns on the first slot, so nothing is drawn.
				return;
			}
		}
	}
	/**
	 * Offline gives gray, online with state "L" gives green, and any other state gives red.
	 * Example: an online friend in state "L" shows "§2§l" plus the name.
	 */
	private String translateStatus(Player xml, String amigo) {
		String is_on = ChatColor.translateAlternateColorCodes('&', "&4&l" + amigo);
		if (xml != null) {
			String state = Friend.getApi().getEstado(xml.getUniqueId().toString());
			if (state.equals("L")) {
				is_on = ChatColor.translateAlternateColorCodes('&', "&2&l" + amigo);
			}
		} else {
			is_on = ChatColor.translateAlternateColorCodes('&', "&7&l" + amigo);
		}
		return is_on;
	}
	/**
	 * Friends come from the API list of friend UUIDs; requests come from plugin.agregar for this
	 * player, or an empty list when none are stored.
	 */
	private Amigos iniAmigos() {
		if (PATH.equals("Inventory.Friends.")) {
			return new Amigos(cambiar(player));
		} else if (PATH.equals("Inventory.Requests.")) {
			List<UUID> uuids = plugin.agregar.getOrDefault(player.getUniqueId(), new ArrayList<UUID>());
			return new Amigos(obtenerNombres(uuids));
		}
		return null;
	}
	/**
	 * Sorts mail by Correo's natural order; a null list is left alone.
	 */
	private void Ordenar(List<Correo> correos) {
		if (correos == null) {
			return;
		}
		for (int i = 0; i < correos.size(); i++) {
			Collections.sort(correos);
		}
	}
	/**
	 * Replaces the names in amigos from the same source iniAmigos used.
	 */
	private void actualizarAmigos(Amigos amigos) {
		if (PATH.equals("Inventory.Friends.")) { 
			amigos.Actualizar(cambiar(player));
		} else if (PATH.equals("Inventory.Requests.")) {
			amigos.Actualizar(obtenerNombres(plugin.agregar.getOrDefault(player.getUniqueId(), new ArrayList<UUID>())));
		}
	}
	private String obtenerNombre(UUID uids) {
		String devolver = Friend.getApi().getNombre(uids.toString());
		return devolver;
	}
	/**
	 * Maps each friend UUID string to its stored name, keeping the API's order.
	 */
	private List<String> cambiar(Player player) {
		List<String> uuids = Friend.getApi().getAmigos(player.getUniqueId().toString());
		List<String> devolver = new ArrayList<String>();
		for (String uuid : uuids) {
			devolver.add(Friend.getApi().getNombre(uuid));
		}
		return devolver;
	}
	/**
	 * Maps each UUID to its stored name in list order; an empty list gives an empty result.
	 */
	public List<String> obtenerNombres(List<UUID> uids) {
		List<String> devolver = new ArrayList<String>();
		for (UUID uid : uids) {
			devolver.add(Friend.getApi().getNombre(uid.toString()));
		}
		return devolver;
	}
}
