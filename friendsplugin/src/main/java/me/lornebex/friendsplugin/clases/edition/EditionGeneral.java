/*
 * Holds a player's in-progress edit of one plugin menu: its size, title, items and clickable
 * entries, plus clone and position fields for moving items. The config path comes from the menu
 * type in Modes. Changes to the edit mode or section are written into that shared Modes object.
 * haveBasic and isComplete collect colored error lines for whatever is missing and return null
 * when nothing is. Fields use -1 or null to mean "not set yet".
 */
package me.lornebex.friendsplugin.clases.edition;

import java.util.List;

import me.lornebex.friendsplugin.clases.edition.enums.EditionMode;
import me.lornebex.friendsplugin.clases.edition.enums.ModeSection;
import me.lornebex.friendsplugin.clases.edition.enums.ModeUI;
import me.lornebex.friendsplugin.clases.edition.enums.Modes;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

public class EditionGeneral {

    private final Modes modes;

    /**
     * -1 means not set; noHasSize and haveBasic check for it.
     */
    public int size = -1;
    public String name = null;

    public List<ItemStack> items = null;

    /**
     * Se guarda el nombre de los items.
     */
    public List<String> clickable = null;

    public int auxInventorySize = -1;


    /**
     * Fixed at construction from modeUI. Any mode other than the four listed maps to "Profile".
     */
    private final String path;

    public int pos_change = -1;
    public List<ItemStack> items_clone;
    public List<String> lore_clone;
    public List<String> clickable_clone_left;
    public List<String> clickable_clone_right;

    public int pos_item = -1;
    public boolean isLeftClick = false;

    public String player_name;


    public EditionGeneral(Modes modes, String player_name) {

        this.player_name = player_name;

        this.modes = modes;

        if (modes.modeUI == ModeUI.EMAILS) {
            path = "Emails";
        } else if (modes.modeUI == ModeUI.FRIENDS) {
            path = "Friends";
        } else if (modes.modeUI == ModeUI.REQUESTS) {
            path = "Requests";
        } else if (modes.modeUI == ModeUI.STATUS) {
            path = "Status";
        } else {
            path = "Profile";
        }
    }

    /**
     * Obtiene el ModeSection acorde al modeUI.
     *
     * @return ModeSection
     */
    public ModeSection translateModeUI() {

        // PROFILE has its own section, STATUS has none (null), and every other mode uses BUTTONS.
        if (this.modes.modeUI == ModeUI.PROFILE) {
            return ModeSection.PROFILE;
        }
        else if (this.modes.modeUI == ModeUI.STATUS) {
            return null;
        }

        return ModeSection.BUTTONS;
    }

    public EditionMode getEditionMode() {
        return this.modes.modeEdition;
    }

    public ModeUI getModeUI() {
        return this.modes.modeUI;
    }

    public ModeSection getModeSelection() {
        return this.modes.modeSection;
    }

    /**
     * Writes into the Modes object given to the constructor, so any holder of that object sees the
     * change.
     */
    public void setModeSelection(ModeSection modeSection) {
        this.modes.modeSection = modeSection;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean hasName() {
        return this.name != null;
    }

    public boolean noHasSize() {
        return this.size == -1;
    }

    public void setModeEdition(EditionMode modeEdition) {
        this.modes.modeEdition = modeEdition;
    }


    /**
     * Comprobamos si no nos hemos dejado nada.
     *
     * @return string
     */
    public String haveBasic() {


        String send = null;
        // Each check appends to send even while it is still null, which puts the text "null" in
        // front of the message. The replaceAll below removes it. For example, with size 9 and no
        // name, send becomes "null" followed by the name error, then loses the "null".
        if (size < 0) {
            send = ChatColor.RED + "ERROR:" + ChatColor.YELLOW + " Inventory size.\n";
        }
        if (this.name == null) {
            send = send + ChatColor.RED + "ERROR:" + ChatColor.YELLOW + " Inventory name.\n";
        }

        if (send != null) {
            send = send.replaceAll("null", "");
        }
        // null only when size is at least 0 and a name is set.
        return send;
    }


    public String isComplete() {


        String send = null;


        // Uses the same null-concatenation and strip pattern as haveBasic.
        if (this.items == null) {
            send = ChatColor.RED + "Missing:" + ChatColor.YELLOW + " Items.\n";
        }
        if (this.clickable == null) {
            send = send + ChatColor.RED + "Missing:" + ChatColor.YELLOW + " Clickable objects.\n";
        }
        if (send != null) {
            send = send.replaceAll("null", "");
        }
        // null only when both items and clickable are set.
        return send;

    }


}
