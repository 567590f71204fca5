/*
 * Declares the texts used by the plugin's menus, chat messages and titles, so each language is one
 * implementation of this interface. Menu titles taken from here, such as getNameSelectProfile and
 * getNameDragItem, are also what click handlers compare against the open view's title after
 * stripping colours. Changing one of them therefore changes which views those handlers accept.
 */
package me.lornebex.friendsplugin.lenguage;

public interface Lenguage {

    String getNameTile();

    /**
     * Returns the group of main and subtitle texts, such as the pair sent when a lore edit starts.
     */
    Title getTitle();

    String getStringCommands();

    String getStringLore();

    String getErrorSizeInventory();

    String getNumberNoString(String v);

    String getTheresntSize();

    String getNameSetItems();

    String getInventorySize();

    String getInventoryName();

    String getInventoryProfiles();

    String getInventorySetItems();

    String getInventoryClickable();

    String getInventoryButton();

    String getInventoryDiscard();

    String getInventoryConfirm();

    String getWriteSize();

    String getWriteName();

    String getCorrectSize();

    String getCorrectName();

    String getLoseName();

    String getCancelName();

    String getuWantToChangeSize();

    String getCancelAllChanges();

    /**
     * Names of the save and cancel buttons that ProfileEditionInventory puts in slots 8 and 7 of
     * the player's own inventory.
     */
    String getClickSave();

    String getClickCancel();

    String getMessageSave();

    String getDragItems();

    String getClickOnItem();

    String getWriteForceOrCancel();

    String getInventoryeditItems();

    String getAccept();

    String getNameEditItems();

    String getNameClickableItems();

    String getChangeName();

    String getChangeLore();

    String getActiveFlag();

    String getActiveEnchant();

    String getSetEditionItem();

    String getSetEditionMaterial();

    String getMessageChangeName();

    String getMessageChangeLore();

    String getNameEditItem();

    String getNameSelect();

    String getLeftClick();

    String getRighClick();

    String getMessageClick();

    String getMessageNoHaveCommand();

    String getLoreRightClick();

    String getNameInventoryProfile();

    String getIsRequests();

    String getIsEmails();

    /**
     * ProfileEditionInventory passes true when the requests option is clicked and false for the
     * emails option.
     */
    String getMessageIsRequest(boolean v);

    String getBack();

    String getNameSelectProfile();

    String getUnSet();

    String getSetToEmpty();

    String getNumberOut();

    String getRemoveIt();

    String getEdited();

    String getNameButtons();

    String getNameSelectButton();

    String getButtonNext();

    String getButtonBack();

    String getButtonReturn();

    String whatIsButton(int pos);

    String getMessageEditing(String n);

    String getNameDragItem();

    /**
     * Used both as the chat message sent when the item menu opens and as the name of the lore
     * paper.
     */
    String getChangeLoreFRE();

    String getMeesageEmptyLore();

    String getLoadingHeads(int numberText);

    String getInventoryStatus();

    String getNameChangeStatus();

    String getConnectedName();

    String getBusyName();

    String getMessageDone();
}
