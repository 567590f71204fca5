/*
 * Supplies English title and subtitle pairs for the Title interface, such as SIZE with SUB_SIZE
 * and CLICK with SUB_CLICK. Each getter returns one public final field built when the object is
 * created, so repeated calls return the same String instance.
 */
package me.lornebex.friendsplugin.lenguage.en;

import me.lornebex.friendsplugin.lenguage.Title;

import org.bukkit.ChatColor;

public class TitleEnglish implements Title{
  
  /**
   * Main titles are aqua and subtitles are yellow. The fields are public, so they can also be read
   * directly without the getters.
   */
  public final String SIZE = ChatColor.AQUA + "Editing size", SUB_SIZE = ChatColor.YELLOW+"Type the inventory size.",
      NAME = ChatColor.AQUA+"Editing name",SUB_NAME = ChatColor.YELLOW+"Type the inventory name.",
      CHANGE_NAME = ChatColor.AQUA+"Changing name", SUB_CHANGE_NAME = ChatColor.YELLOW+"Type the new name.",
      CHANGE_LORE = ChatColor.AQUA+"Changing lore", SUB_CHANGE_LORE = ChatColor.YELLOW+"Type the new lore.",
      CLICK = ChatColor.AQUA+"Adding command", SUB_CLICK = ChatColor.YELLOW+"Type the command.",
      BUSY_NAME = ChatColor.AQUA+"Changing busy status name", SUB_BUSY_NAME = ChatColor.YELLOW+"Type the new busy status name.",
      CONN_NAME = ChatColor.AQUA+"Changing connected status name", SUB_CONN_NAME = ChatColor.YELLOW+"Type the new connected status name.";

  @Override
  public String getSize() {
    return SIZE;
  }

  @Override
  public String getSubSize() {
    return SUB_SIZE;
  }

  @Override
  public String getName() {
   return NAME;
  }

  @Override
  public String getSubName() {
    return SUB_NAME;
  }

  @Override
  public String getChangeName() {
    return CHANGE_NAME;
  }

  @Override
  public String getSubChangeName() {
    return SUB_CHANGE_NAME;
  }

  /**
   * The lore subtitle getter comes before the lore title getter, and this order has no effect on
   * behavior.
   */
  @Override
  public String getSubChangeLore() {
   return SUB_CHANGE_LORE;
  }

  @Override
  public String getChangeLore() {
    return CHANGE_LORE;
  }

  @Override
  public String getClick() {
    return CLICK;
  }

  @Override
  public String getSubClick() {
   return SUB_CLICK;
  }

  /**
   * BUSY_NAME and CONN_NAME are prompts for renaming the two statuses, not the status labels that
   * English returns.
   */
  @Override
  public String getBusyName() {
    return BUSY_NAME;
  }

  @Override
  public String getSubBusyName() {
   return SUB_BUSY_NAME;
  }

  @Override
  public String getConnName() {
    return CONN_NAME;
  }

  @Override
  public String getSubConnName() {
    return SUB_CONN_NAME;
  }
  
}
