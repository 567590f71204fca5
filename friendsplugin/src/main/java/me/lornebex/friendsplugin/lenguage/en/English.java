/*
 * Supplies the English chat and inventory texts required by the Lenguage interface. Each text is
 * built once, as a final field, when an English object is created, so every call to a getter
 * returns the same String instance. A few getters choose among stored texts by an int or boolean
 * code, and two place a value from the caller in front of a stored text. Titles are handed off to
 * the TitleEnglish instance held in a field. Many fields are built from others, such as the
 * separator bar. Java rejects an initializer that uses a field by simple name above that field's
 * declaration, so the declaration order must be kept.
 */
package me.lornebex.friendsplugin.lenguage.en;

import me.lornebex.friendsplugin.lenguage.Lenguage;
import me.lornebex.friendsplugin.lenguage.Title;

import org.bukkit.ChatColor;

public class English implements Lenguage {

  /**
   * One TitleEnglish per English object; getTitle hands out this same instance every time.
   */
  private final Title title = new TitleEnglish();
  /**
   * The text lists the valid sizes, which are 9, 18, 27, 36, 45 and 54.
   */
  private final String sizeInventory = ChatColor.RED + "the size of the inventory is wrong, it must to be " + ChatColor.YELLOW + "multiples of 9, between 9 and 54";
  /**
   * Begins with a space because getNumberNoString puts the braced input in front of it.
   */
  private final String numberNoString = ChatColor.RED + " isn't a number";
  private final String theresntSize = ChatColor.RED + "Assign an inventory " + ChatColor.GRAY + "size";
  /**
   * Separator line that opens and closes the multi-line prompts below, so it must stay declared
   * above them.
   */
  private final String barrs = ChatColor.DARK_GRAY + "================================";
  private final String back = ChatColor.RED+"Back";
  /**
   * Both status labels end with RESET, so text appended after them does not carry their color on.
   */
  private final String getBusyName = ChatColor.RED+"Busy" +ChatColor.RESET;
  private final String getConnName = ChatColor.GREEN+"Connected" +ChatColor.RESET;
  
  /**
   * nameTile is uncolored and ends with a space. Every inventory name on this declaration is
   * nameTile plus a ": suffix", for example nameSetItems is "EditionInventory : Set Items", so a
   * startsWith test on nameTile matches all of them.
   */
  private final String nameTile = "EditionInventory ", nameSetItems = nameTile + ": Set Items", 
          nameEditItems = nameTile + ": Edit Items", nameClickableItems = nameTile + ": Clickable Items", 
          nameEditItem = nameTile + ": Editing item", nameSelect = nameTile + ": Selecting", nameProfile = nameTile + ": Counters",
          nameSelectProfile = nameTile+": Select one", nameButtons = nameTile + ": Buttons", nameSelectButton = nameTile + ": Click on", namedragitem = nameTile +": Put item here",
          nameChangeStatus = nameTile+": Status name";
  
  
  
  /**
   * The pieces from here to timeout are combined only by getLoadingHeads.
   */
  private final String loaded = ChatColor.GREEN +"Done"+ ChatColor.RESET;
  private final String isLoadingHeads = ChatColor.AQUA + "=================FriendPlugin=================="+ChatColor.RESET;
  private final String loading = ChatColor.YELLOW+"Loading heads";
  private final String noConnected = ChatColor.RED + "Heads could not be loaded (mojang api status is not OK)";
  private final String timeout = ChatColor.RED +"Heads could not be loaded (Timeout)";
  
  @Override
  public String getNameTile() {
    return nameTile;
  }

  @Override
  public Title getTitle() {
    return title;
  }
  /**
   * InventoryLimiters is returned by getInventoryProfiles, not by a getter with a matching name.
   */
  private final String InventorySize = ChatColor.AQUA + "Change inventory" + ChatColor.GOLD + " size",
          InventoryName = ChatColor.AQUA + "Change inventory" + ChatColor.GOLD + " name", InventoryLimiters = ChatColor.AQUA + "Change " + ChatColor.GOLD + "counters", InventorySetItems = ChatColor.AQUA + "Set" + ChatColor.GOLD+ " items",
          InventoryClickable = ChatColor.AQUA + "Select " + ChatColor.GOLD + "clickable items", InventoryButton = ChatColor.AQUA + "Change" + ChatColor.GOLD + " buttons",
          InventoryDiscard = ChatColor.RED + "Cancel" +  ChatColor.GRAY + " all changes", InventoryConfirm = ChatColor.GREEN +"Confirm"+ ChatColor.GRAY + " all changes",
          InventoryeditItems = ChatColor.AQUA + "Edit "+ ChatColor.GOLD+"items", Inventorystatus = ChatColor.AQUA+"Change "+ChatColor.GOLD+"status name";
  /**
   * Begins with a space because getMessageEditing puts the player name directly in front of it.
   */
  private final String messageediting = ChatColor.RED+ " is editing this inventory.";

  private final String changeloreFRE = ChatColor.GREEN + "Click to edit the lore";
  private final String emptlore = ChatColor.GRAY + "Lore is empty";
  
  private final String writeSize = ChatColor.GRAY + "Type the size of the inventory" + ChatColor.GREEN + " [9 to 54].", writeName = ChatColor.GRAY + "Type the name of the inventory";
  private final String correctSize = ChatColor.AQUA + "Size" + ChatColor.GREEN + " saved.", correctName = ChatColor.AQUA + "Name" + ChatColor.GREEN + " saved.";
  private final String loseName = ChatColor.GRAY + "You'll lose the name: " + ChatColor.RESET;
  private final String cancelName = ChatColor.GRAY + "Type " + ChatColor.RED + "cancel" + ChatColor.GRAY + " if you dont want to do anything.";
  /**
   * Declared above uWantToChangeSize, which embeds it. It is also returned on its own by
   * getWriteForceOrCancel.
   */
  private final String writeForceOrCancel = ChatColor.GRAY + "(Type " + ChatColor.RED + "--cancel" + ChatColor.GRAY + " or " + ChatColor.RED + "--force" + ChatColor.GRAY + ").";
  private final String uWantToChangeSize = ChatColor.GRAY + "The new size is smaller than the old " + writeForceOrCancel;
  private final String cancelAllChanges = ChatColor.GRAY + "You have" + ChatColor.RED + " canceled " + ChatColor.GRAY +  "all changes.";
  private final String ClickSave = ChatColor.GRAY + "Click: " + ChatColor.GREEN + "save", ClickCancel = ChatColor.GRAY + "Click: "+ ChatColor.RED + "cancel", messageSave = ChatColor.GREEN + "saved.";
  private final String dragItems = ChatColor.GRAY + "Drag the items", clickOnItem = ChatColor.GRAY +  "Click on an " + ChatColor.YELLOW + "item";
  private final String accept = ChatColor.DARK_GREEN+"Accept Changes";
  /**
   * Button labels for the item editor, each split into an aqua verb and a gold object.
   */
  private final String change_name = ChatColor.AQUA+"Change"+ChatColor.GOLD+" name",
          change_lore = ChatColor.AQUA+"Change"+ChatColor.GOLD+" lore",
          active_flag = ChatColor.AQUA+"Hide"+ChatColor.GOLD+" Attributes",
          active_enchant= ChatColor.AQUA+"Active"+ChatColor.GOLD+" enchant",
          setEdition_item= ChatColor.AQUA+"Apply edition by"+ChatColor.GOLD+" custom id",
          setEdition_Material = ChatColor.AQUA+"Apply edition by"+ChatColor.GOLD+" material";
  /**
   * Each "\n" starts a new chat line, and the block is framed by barrs on its first and last
   * lines. The player is told to type "empty" or "closename".
   */
  private final String message_change_name = barrs+ChatColor.GRAY+"\n"+
          "Type the new "+ChatColor.GRAY+"name \n"+
          "if you want an empty name, type: "+ ChatColor.YELLOW+"empty\n" +
          ChatColor.GRAY+
          "if you want to go back, type: "+ ChatColor.YELLOW+"closename\n" +
          barrs;
  /**
   * Unlike message_change_name, this prompt ends with barrs but does not open with one.
   */
  private final String message_change_lore = ChatColor.GRAY+"Type the new " +
          ChatColor.GOLD+"lore \n"+ChatColor.GRAY+
          "if you want to stop, type: "+ChatColor.YELLOW+ "closelore\n"+ChatColor.GRAY+
          "type: "+ ChatColor.YELLOW+"helplore"+ ChatColor.GRAY+" to see available settings\n"+
         barrs;
  /**
   * Declared above messageClick, which ends with this text. That gives the command prompt its
   * closing bar.
   */
  private final String quitCommand = ChatColor.GRAY+"type: "+ ChatColor.YELLOW+"closecommand"+ ChatColor.GRAY+" to go back\n"+
          barrs;
  
  private final String leftClick = ChatColor.YELLOW+"If is left click";
  private final String rightClick = ChatColor.YELLOW+"If is right click";
  /**
   * The field name says left click, but the text says RightClick, and getLoreRightClick returns
   * it.
   */
  private final String loreLeftClick = ChatColor.AQUA+"RightClick: command";
  private final String messageClick = barrs+"\n"+ChatColor.GRAY+"Type the "+ ChatColor.YELLOW+"command.\n" +
          ChatColor.GRAY+"type: "+ ChatColor.YELLOW+"helpcommand"+ ChatColor.GRAY+" to see available settings "+
          "\n"+quitCommand;
  
  private final String messageNoCommand = ChatColor.GRAY+"Set a command first";
  private final String unset = ChatColor.RED+"Unset";
  
  /**
   * isOnrequest and isOnemails are the two results of getMessageIsRequest.
   */
  private final String isemails = ChatColor.YELLOW+"Active email count", isrequests = ChatColor.YELLOW+"Active requests count", isOnrequest = ChatColor.YELLOW+ "this item is now the "+ ChatColor.GREEN+ "request count", isOnemails = ChatColor.YELLOW+ "this item is now the "+ ChatColor.GREEN + "emails count";
  /**
   * These three are the only results of whatIsButton.
   */
  private final String isButtonBack = ChatColor.YELLOW+ "this item is now the "+ ChatColor.GREEN+ "back button", isButtonNext = ChatColor.YELLOW+ "this item is now the "+ ChatColor.GREEN+ "next button", isReturnButton = ChatColor.YELLOW+ "this item is now the "+ ChatColor.GREEN+ "return button";
  
  /**
   * The four command help pieces each end with a newline. Only the first starts with barrs and
   * only the last ends with it, so joined they form one framed block.
   */
  private final String cancelAddCommand = barrs+"\n"+ChatColor.GRAY+"If you want to remove the commands, type: "+ ChatColor.YELLOW+"null \n";
  private final String listCommands = ChatColor.GRAY+"If you want to list the commands, type: "+ ChatColor.YELLOW+"listcommands \n";
  private final String editCommands = ChatColor.GRAY+"If you want to edit a command, type: "+ ChatColor.AQUA+"editcommand "+ ChatColor.YELLOW+"<position> <new command>\n";
  private final String removeCoomand = ChatColor.GRAY+"If you want to remove a command ,type: "+ ChatColor.AQUA+"nullat "+ ChatColor.YELLOW+"<position>\n"+barrs;
  
  /**
   * Same four-part layout as the command help, with the lore keywords.
   */
  private final String cancelAddlore = barrs+"\n"+ChatColor.GRAY+"If you want to remove the lore, type: "+ ChatColor.YELLOW+"null \n";
  private final String listlore = ChatColor.GRAY+"If you want to list the lore, type: "+ ChatColor.YELLOW+"listlore \n";
  private final String editlore = ChatColor.GRAY+"If you want to edit a line, type: "+ ChatColor.AQUA+"editlore "+ ChatColor.YELLOW+"<position> <new line>\n";
  private final String removelore = ChatColor.GRAY+"If you want to remove a line, type: "+ ChatColor.AQUA+"nullat "+ ChatColor.YELLOW+"<position>\n"+barrs;    
  
  private final String buttonnext = ChatColor.AQUA+"Next button", buttonback = ChatColor.AQUA+"Back button", buttonreturn = ChatColor.RED+"Return button";
  
  private final String setEmpty = ChatColor.RED+"The lore is now empty.", numberOut = ChatColor.RED+"Number out of size";
  
  private final String removeIt = ChatColor.GREEN+"Removed", edited = ChatColor.GREEN+"Edited";
  @Override
  public String getStringCommands() {
    // The order of concatenation keeps the opening bar first and the closing bar last.
    return cancelAddCommand + listCommands + editCommands + removeCoomand;
  }

  @Override
  public String getStringLore() {
    // Same order rule as getStringCommands.
    return cancelAddlore + listlore + editlore + removelore;
  }

  @Override
  public String getErrorSizeInventory() {
    return sizeInventory;
  }

  @Override
  public String getNumberNoString(String message) {
    // The input is wrapped in yellow braces. For example, "abc" gives a yellow "{abc}" followed by
    // the red " isn't a number".
    return ChatColor.YELLOW+"{"+message+"}"+numberNoString;
  }

  @Override
  public String getTheresntSize() {
    return theresntSize;
  }

  @Override
  public String getNameSetItems() {
    return nameSetItems;
  }

  @Override
  public String getInventorySize() {
    return InventorySize;
  }

  @Override
  public String getInventoryName() {
    return InventoryName;
  }

  @Override
  public String getInventoryProfiles() {
    // Returns the counters label.
    return InventoryLimiters;
  }

  @Override
  public String getInventorySetItems() {
    return InventorySetItems;
  }

  @Override
  public String getInventoryClickable() {
    return InventoryClickable;
  }

  @Override
  public String getInventoryButton() {
    return InventoryButton;
  }

  @Override
  public String getInventoryDiscard() {
    return InventoryDiscard;
  }

  @Override
  public String getInventoryConfirm() {
    return InventoryConfirm;
  }

  @Override
  public String getWriteSize() {
    return writeSize;
  }

  @Override
  public String getWriteName() {
    return writeName;
  }

  @Override
  public String getCorrectSize() {
    return correctSize;
  }

  @Override
  public String getCorrectName() {
    return correctName;
  }

  @Override
  public String getLoseName() {
    return loseName;
  }

  @Override
  public String getCancelName() {
    return cancelName;
  }

  @Override
  public String getuWantToChangeSize() {
    return uWantToChangeSize;
  }

  @Override
  public String getCancelAllChanges() {
    return cancelAllChanges;
  }

  @Override
  public String getClickSave() {
    return ClickSave;
  }

  @Override
  public String getClickCancel() {
    return ClickCancel;
  }

  @Override
  public String getMessageSave() {
    return messageSave;
  }

  @Override
  public String getDragItems() {
    return dragItems;
  }

  @Override
  public String getClickOnItem() {
    return clickOnItem;
  }

  @Override
  public String getWriteForceOrCancel() {
    return writeForceOrCancel;
  }

  @Override
  public String getInventoryeditItems() {
    return InventoryeditItems;
  }

  @Override
  public String getAccept() {
    return accept;
  }

  @Override
  public String getNameEditItems() {
    return nameEditItems;
  }

  @Override
  public String getNameClickableItems() {
    return nameClickableItems;
  }

  @Override
  public String getChangeName() {
    return change_name;
  }

  @Override
  public String getChangeLore() {
    return change_lore;
  }

  @Override
  public String getActiveFlag() {
    return active_flag;
  }

  @Override
  public String getActiveEnchant() {
    return active_enchant;
  }

  @Override
  public String getSetEditionItem() {
    return setEdition_item;
  }

  @Override
  public String getSetEditionMaterial() {
    return setEdition_Material;
  }

  @Override
  public String getMessageChangeName() {
    return message_change_name;
  }

  @Override
  public String getMessageChangeLore() {
    return message_change_lore;
  }

  @Override
  public String getNameEditItem() {
    return nameEditItem;
  }

  @Override
  public String getNameSelect() {
   return nameSelect;
  }

  @Override
  public String getLeftClick() {
    return leftClick;
  }

  @Override
  public String getRighClick() {
    return rightClick;
  }

  @Override
  public String getMessageClick() {
    return messageClick;
  }

  @Override
  public String getMessageNoHaveCommand() {
    return messageNoCommand;
  }

  @Override
  public String getLoreRightClick() {
    // Returns the field named loreLeftClick, whose text is "RightClick: command".
    return loreLeftClick;
  }

  @Override
  public String getNameInventoryProfile() {
    return nameProfile;
  }

  @Override
  public String getIsRequests() {
    return isrequests;
  }

  @Override
  public String getIsEmails() {
    return isemails;
  }
  
  @Override
  public String getMessageIsRequest(boolean b){
    // true gives the request count text, and false gives the emails count text.
    if(b) return isOnrequest;
    return isOnemails;
  }

  @Override
  public String getBack() {
    return back;
  }

  @Override
  public String getNameSelectProfile() {
    return nameSelectProfile;
  }

  @Override
  public String getUnSet() {
   return unset;
  }

  @Override
  public String getSetToEmpty() {
    return setEmpty;
  }

  @Override
  public String getNumberOut() {
    return numberOut;
  }

  @Override
  public String getRemoveIt() {
    return removeIt;
  }

  @Override
  public String getEdited() {
    return edited;
  }

  @Override
  public String getNameButtons() {
    return nameButtons;
  }

  @Override
  public String getNameSelectButton() {
    return nameSelectButton;
  }

  @Override
  public String getButtonNext() {
    return buttonnext;
  }

  @Override
  public String getButtonBack() {
    return buttonback;
  }

  @Override
  public String getButtonReturn() {
    return buttonreturn;
  }

  @Override
  public String whatIsButton(int a) {
    // 0 gives the next button text and 1 gives the back button text. Any other value, including
    // negative ones, gives the return button text.
    if (a == 0) return isButtonNext;
    else if (a == 1) return isButtonBack;
    return isReturnButton;
  }

  @Override
  public String getMessageEditing(String player_name) {
    // Plain string concatenation, so a null name prints as "null is editing this inventory."
    return player_name + messageediting;
  }

  @Override
  public String getNameDragItem() {
    return namedragitem;
  }

  @Override
  public String getChangeLoreFRE() {
    return changeloreFRE;
  }

  @Override
  public String getMeesageEmptyLore() {
    return emptlore;
  }

  @Override
  public String getLoadingHeads(int b) {
    // 0 gives the header bar and then "Loading heads". 1 gives "Done" and then the bar, closing
    // the block. 2 gives the API-status failure. Any other value gives the timeout failure.
    if (b == 0) return isLoadingHeads+"\n" + loading;
    else if(b == 1) return loaded +"\n"+ isLoadingHeads;
    else if(b == 2) return noConnected;
    return timeout;
  }

  @Override
  public String getInventoryStatus() {
    return Inventorystatus;
  }

  @Override
  public String getNameChangeStatus() {
   return nameChangeStatus;
  }

  @Override
  public String getConnectedName() {
    return getConnName;
  }

  @Override
  public String getBusyName() {
    return getBusyName;
  }

  @Override
  public String getMessageDone() {
    // Unlike the other getters, this builds a new string on each call, but its content is always
    // the same.
    return ChatColor.GREEN+"Done.";
  }

}
