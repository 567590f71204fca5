/*
 * Integration tests drive a scripted TestServer (join, perm, give, click, say, wait, inv, close,
 * quit) through the plugin's menu editor and check both the printed output and the inventory.yml
 * the editor writes. Each test starts its own server in a fresh temporary directory through
 * server(), and closes it with try-with-resources. Within a test, steps depend on one another: an
 * editor session, a pending chat input or a page that is open stays in place between run calls, so
 * reordering the scripted commands changes what each click hits. The helpers check whole output
 * lines, compute raw slot numbers and cut one menu's block out of the YAML.
 */
package me.lornebex.friendsplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The in-game menu editor (/friends edit, /friends item), driven as a player with
 * friendsplugin.edit does it. Raw click slots: the open menu first, then the player's inventory,
 * so hotbar slot k of a menu of n slots is n + 27 + k.
 */
class EditorIT {
    /**
     * JUnit gives every test method its own empty directory, so an inventory.yml saved by one test
     * never affects another.
     */
    @TempDir
    Path dir;

    /**
     * Header printed whenever the 9-slot main editor page opens; tests match it to prove that a
     * step returned there.
     */
    private static final String MAIN = "menu \"EditionInventory \" (9 slots)";

    /** A started server with Alice (friendsplugin.edit, not op) and Bob online. */
    private TestServer server() throws Exception {
        // Both players get the edit permission without op, so the tests exercise the permission
        // check rather than operator rights.
        TestServer s = new TestServer(dir).start();
        // A player joined later without this permission, such as Carl in the first test, only gets
        // the help hint from /friends edit.
        s.run("join Alice", "perm Alice friendsplugin.edit true", "join Bob", "perm Bob friendsplugin.edit true");
        return s;
    }

    /**
     * Raw slots count the open menu, then the 27 main inventory slots, then the 9 hotbar slots.
     * For example, hotbar(45, 8) = 45 + 27 + 8 = 80 and hotbar(9, 0) = 36.
     */
    private static int hotbar(int menuSize, int k) {
        return menuSize + 27 + k;
    }

    /**
     * Matches a whole line exactly, so a line with extra text such as added flags fails; the
     * message carries the full output to help find the difference.
     */
    private static void has(String out, String line) {
        assertTrue(out.lines().anyMatch(line::equals), "missing line: " + line + "\nin:\n" + out);
    }

    /**
     * Substring check, so it also rejects the text when it appears inside a longer line.
     */
    private static void hasNot(String out, String part) {
        assertFalse(out.contains(part), "unexpected: " + part + "\nin:\n" + out);
    }

    /** The YAML block of one menu in inventory.yml. */
    private static String menu(String yml, String name) {
        // A menu's key sits at two spaces of indent, one level below a top-level section, and the
        // trailing colon and newline stop a longer name from matching.
        int from = yml.indexOf("\n  " + name + ":\n");
        // Starting at from + 3 skips the newline and indent of the key just found, so the search
        // looks for the next indented line instead.
        int to = yml.indexOf("\n  ", from + 3);
        while (to >= 0 && yml.charAt(to + 3) == ' ') to = yml.indexOf("\n  ", to + 3);
        // Any line with a third leading space is nested inside the block and is skipped. For
        // example, "\n  Friends:\n    size: 45\n  Profile:" stops at "\n  Profile" and keeps the
        // size line; with no later sibling, the block runs to the end of the file.
        return to < 0 ? yml.substring(from) : yml.substring(from, to);
    }

    @Test
    void editListsOpensSeededRefusesASecondEditorAndForce() throws Exception {
        try (TestServer s = server()) {
            // The player without the permission gets the help hint instead of the list of editable
            // menus.
            String out = s.run("join Carl", "Carl /friends edit");
            has(out, "[Carl] /friends help");
            hasNot(out, "To edit friends inventory");

            // With no argument, the command lists each editable menu as a suggestion line.
            out = s.run("Alice /friends edit");
            has(out, "[Alice] &b/friends edit &efriends&7 => To edit friends inventory");
            has(out, "[Alice] &b/friends edit &eprofile&7 => To edit profile inventory");

            // Opening the friends menu shows the main editor page with its change-buttons and
            // confirm items.
            out = s.run("Alice /friends edit friends");
            has(out, "[Alice] " + MAIN);
            has(out, "[Alice]   5: STONE_BUTTON x1 \"&bChange&6 buttons\" flags=[HIDE_ATTRIBUTES]");
            has(out, "[Alice]   8: ANVIL x1 \"&aConfirm&7 all changes\" flags=[HIDE_ATTRIBUTES]");
            // Seeded from inventory.yml: the title and the 45-slot layout with its buttons.
            out = s.run("Alice click 1", "Alice say cancel", "wait 2", "Alice click 2", "wait 2");
            // Clicking slot 1 starts the name input, and its first line shows the stored title.
            // Typing "cancel" returns to the page before slot 2 opens the item grid.
            has(out, "[Alice] &7You'll lose the name: &r&a&lFriends");
            has(out, "[Alice] menu \"EditionInventory : Set Items\" (45 slots)");
            has(out, "[Alice]   39: STONE_BUTTON x1 \"&aback\"");
            has(out, "[Alice]   41: STONE_BUTTON x1 \"&anext\"");

            // Another editor of the same menu is refused, with the --force hint.
            out = s.run("Bob /friends edit friends");
            // s.to keeps only Bob's lines without their prefix, so the exact list also proves that
            // nothing else reached him and that the help hint comes last.
            assertEquals(List.of("Alice&c is editing this inventory.",
                    "&cDo you want to continue? type: &e/friends edit friends --force", "/friends help"), s.to("Bob", out));

            // Switching to another menu with a session open asks for --force too.
            out = s.run("Alice /friends edit profile");
            assertEquals(List.of("&cYou will lose the last config if you dont save it (FRIENDS)",
                    "&cDo you want to continue? type: &e/friends edit profile --force"), s.to("Alice", out));
            // The same menu again reopens the kept session.
            out = s.run("Alice /friends edit friends");
            has(out, "[Alice] " + MAIN);

            // With --force the kept friends session is dropped and the profile page opens, with
            // slot 5 leading to counters instead of buttons.
            out = s.run("Alice /friends edit profile --force");
            has(out, "[Alice]   5: STONE_BUTTON x1 \"&bChange &6counters\" flags=[HIDE_ATTRIBUTES]");
            // Alice's friends session is gone, so Bob may edit it now.
            out = s.run("Bob /friends edit friends");
            has(out, "[Bob] " + MAIN);
        }
    }

    @Test
    void sizeAndTitleByChat() throws Exception {
        try (TestServer s = server()) {
            // The requests menu is the target here, so the friends and profile menus keep their
            // stored values.
            s.run("Alice /friends edit requests");
            // Slot 0 starts the size input: a title is shown and the menu closes, so the next chat
            // lines go to the editor.
            String out = s.run("Alice click 0");
            has(out, "[Alice] title: &bEditing size | subtitle: &eType the inventory size.");
            has(out, "[Alice] &7Type the size of the inventory&a [9 to 54].");
            has(out, "[Alice] menu closed");

            // Chat is captured: not broadcast, and commands do not run.
            out = s.run("Alice say 30", "Alice say 63", "Alice say abc", "Alice /friends help");
            // 30 is not a multiple of 9, 63 is above 54, and abc is not a number. The list has
            // only three lines, so the typed /friends help printed nothing and was swallowed.
            assertEquals(List.of(
                    "&cthe size of the inventory is wrong, it must to be &emultiples of 9, between 9 and 54",
                    "&cthe size of the inventory is wrong, it must to be &emultiples of 9, between 9 and 54",
                    "&e{abc}&c isn't a number"), s.to("Alice", out));
            // The empty list for Bob shows that captured chat is not broadcast.
            assertEquals(List.of(), s.to("Bob", out));

            // A smaller size asks for --force; --cancel keeps the old one.
            out = s.run("Alice say 27", "Alice say --cancel", "wait 2");
            // The requests menu is stored with 45 slots (see its later 45-slot opening), so 27
            // would shrink it and asks for confirmation.
            has(out, "[Alice] &7The new size is smaller than the old &7(Type &c--cancel&7 or &c--force&7).");
            has(out, "[Alice] " + MAIN);
            // 54 is not smaller than 45, so it is saved at once without the prompt.
            out = s.run("Alice click 0", "Alice say 54", "wait 2");
            has(out, "[Alice] &bSize&a saved.");
            // An empty title and subtitle are sent to clear the prompt title from the screen.
            has(out, "[Alice] title:  | subtitle: ");
            has(out, "[Alice] " + MAIN);

            // Slot 1 starts the name input the same way slot 0 starts the size input.
            out = s.run("Alice click 1");
            has(out, "[Alice] title: &bEditing name | subtitle: &eType the inventory name.");
            // Typing "close" leaves the name input without a change and reopens the main page.
            out = s.run("Alice say close", "wait 2");
            has(out, "[Alice] " + MAIN);
            out = s.run("Alice click 1", "Alice say &cMy Requests", "wait 2");
            // The typed value is echoed in braces with &f after it; Bob's empty list confirms the
            // name was not broadcast.
            has(out, "[Alice] {&cMy Requests&f}: &bName&a saved.");
            assertEquals(List.of(), s.to("Bob", out));

            // Back to normal chat once the value is taken.
            out = s.run("Alice say hello");
            // Once the name is taken, chat is no longer captured and reaches Bob in the normal
            // format.
            has(out, "[Bob] <Alice> hello");

            // Slot 8 writes the session to inventory.yml.
            out = s.run("Alice click 8");
            has(out, "[Alice] &asaved.");
            String requests = menu(s.read("inventory.yml"), "Requests");
            assertTrue(requests.contains("size: 54"), requests);
            // The saved title holds the section-sign form of the & color codes.
            assertTrue(requests.contains("title: §cMy Requests"), requests);
            out = s.run("Alice /friends requests");
            // The player's own requests menu now opens with the new title and 54 slots.
            has(out, "[Alice] menu \"&cMy Requests\" (54 slots)");
        }
    }

    @Test
    void setItemsFromTheOwnInventoryAndCloseClearsTheHelpers() throws Exception {
        try (TestServer s = server()) {
            // The named stack of two apples lands in hotbar slot 0, which the later click takes
            // from.
            s.run("Alice give APPLE 2 &eGem", "Alice /friends edit friends");
            // Slot 2 opens the item grid; inv then lists the player's own inventory, where the
            // cancel and save helpers sit in hotbar slots 7 and 8.
            String out = s.run("Alice click 2", "wait 2", "Alice inv");
            has(out, "[Alice] &7Drag the items");
            has(out, "[Alice]   7: REDSTONE_BLOCK x1 \"&7Click: &ccancel\" flags=[HIDE_ATTRIBUTES]");
            has(out, "[Alice]   8: ANVIL x1 \"&7Click: &asave\" flags=[HIDE_ATTRIBUTES]");

            // This picks up the apples from hotbar 0 (raw 72), drops them in grid slot 10, then
            // clicks the save helper in hotbar 8 (raw 80).
            out = s.run("Alice click " + hotbar(45, 0), "Alice click 10", "Alice click " + hotbar(45, 8), "wait 2", "Alice inv");
            has(out, "[Alice] &asaved.");
            has(out, "[Alice] " + MAIN);
            // After the last inventory header, Alice has only the header line, so both helpers are
            // gone and the apples left her inventory.
            assertEquals(List.of("inventory"), s.to("Alice", out.substring(out.lastIndexOf("[Alice] inventory"))));

            // The grid keeps the item; closing an editor menu takes the two helpers away.
            out = s.run("Alice click 2", "wait 2");
            has(out, "[Alice]   10: APPLE x2 \"&eGem\"");
            // Closing the reopened grid removes the helpers it had given again, so the inventory
            // lists nothing.
            out = s.run("Alice close", "Alice inv");
            assertEquals(List.of("menu closed", "inventory"), s.to("Alice", out));
            // Saving writes the grid item with its display name in the section-sign form.
            s.run("Alice /friends edit friends", "Alice click 8");
            assertTrue(menu(s.read("inventory.yml"), "Friends").contains("display-name: §eGem"));
        }
    }

    @Test
    void editOneItemWithPreview() throws Exception {
        try (TestServer s = server()) {
            // The three gifts sit in hotbar slots 0, 1 and 2, and are placed in grid slots 10, 11
            // and 12 before the grid is saved.
            s.run("Alice give APPLE 1", "Alice give APPLE 1", "Alice give SAND 1", "Alice /friends edit friends", "Alice click 2", "wait 2",
                    "Alice click " + hotbar(45, 0), "Alice click 10", "Alice click " + hotbar(45, 1), "Alice click 11",
                    "Alice click " + hotbar(45, 2), "Alice click 12", "Alice click " + hotbar(45, 8), "wait 2");
            // Slot 3 opens the page of placed items; clicking slot 10 opens the 36-slot item
            // editor, with the item previewed in slot 22.
            String out = s.run("Alice click 3", "wait 2", "Alice click 10", "wait 2");
            has(out, "[Alice] menu \"EditionInventory : Editing item\" (36 slots)");
            has(out, "[Alice]   22: APPLE x1");

            out = s.run("Alice click 12");
            has(out, "[Alice] title: &bChanging name | subtitle: &eType the new name.");
            // The preview in slot 22 updates right after the name is saved.
            out = s.run("Alice say &bShiny", "wait 2");
            has(out, "[Alice] {&bShiny&f}: &asaved.");
            has(out, "[Alice]   22: APPLE x1 \"&bShiny\"");

            // Trace of the lore list: after the two adds it is [line one, line two]; editlore 1
            // gives [line one, &7second]; nullat 0 leaves [&7second], which listlore prints at
            // index 0.
            out = s.run("Alice click 13", "Alice say helplore", "Alice say line one", "Alice say line two",
                    "Alice say editlore 1 &7second", "Alice say nullat 0", "Alice say listlore", "Alice say closelore", "wait 2");
            has(out, "[Alice] title: &bChanging lore | subtitle: &eType the new lore.");
            has(out, "[Alice] &7If you want to edit a line, type: &beditlore &e<position> <new line>");
            has(out, "[Alice] &aEdited");
            has(out, "[Alice] &aRemoved");
            has(out, "[Alice] &e(0) => &a&7second");
            has(out, "[Alice]   22: APPLE x1 \"&bShiny\" lore=[&7second]");

            // Slot 14 adds HIDE_ATTRIBUTES; slot 31 then adds the glint together with
            // HIDE_ENCHANTS, as the two previews show.
            out = s.run("Alice click 14", "wait 2", "Alice click 31", "wait 2");
            has(out, "[Alice]   22: APPLE x1 \"&bShiny\" lore=[&7second] flags=[HIDE_ATTRIBUTES]");
            has(out, "[Alice]   22: APPLE x1 \"&bShiny\" lore=[&7second] glint flags=[HIDE_ENCHANTS, HIDE_ATTRIBUTES]");

            // Apply to every item of that material, then save the item.
            out = s.run("Alice click 10", "Alice click " + hotbar(36, 8), "wait 2");
            has(out, "[Alice] &aDone.");
            has(out, "[Alice] menu \"EditionInventory : Edit Items\" (45 slots)");
            has(out, "[Alice]   11: APPLE x1 \"&bShiny\" lore=[&7second] glint flags=[HIDE_ENCHANTS, HIDE_ATTRIBUTES]");
            has(out, "[Alice]   12: SAND x1");

            // The lore input starts from the item's lore; cancel (hotbar 7) drops the change.
            out = s.run("Alice click 11", "wait 2", "Alice click 13", "Alice say listlore", "Alice say null", "Alice say closelore", "wait 2",
                    "Alice click " + hotbar(36, 7), "wait 2");
            has(out, "[Alice] &e(0) => &a&7second");
            has(out, "[Alice]   22: APPLE x1 \"&bShiny\" glint flags=[HIDE_ENCHANTS, HIDE_ATTRIBUTES]");
            has(out, "[Alice]   11: APPLE x1 \"&bShiny\" lore=[&7second] glint flags=[HIDE_ENCHANTS, HIDE_ATTRIBUTES]");
        }
    }

    @Test
    void clickableCommandsAreListedEditedRemovedAndMerged() throws Exception {
        try (TestServer s = server()) {
            // On the profile page, slot 4 opens the page for clickable items; the next click picks
            // the item in slot 1 to edit its commands.
            s.run("Alice /friends edit profile", "Alice click 4", "wait 2");
            String out = s.run("Alice click 1", "wait 2");
            has(out, "[Alice]   3: MAGENTA_DYE x1 \"&eIf is left click\" lore=[&bRightClick: command]");
            // A right click on slot 3 lists the stored commands instead of adding one.
            out = s.run("Alice click 3 right");
            assertEquals(List.of("&afriends friends"), s.to("Alice", out));

            out = s.run("Alice click 3");
            has(out, "[Alice] title: &bAdding command | subtitle: &eType the command.");
            // The leading slash is stripped when saving. Trace: [friends friends] grows to
            // [friends friends, friends status, friends help]; editcommand 2 gives friends email
            // at index 2; nullat 0 drops friends friends, leaving the two listed lines.
            out = s.run("Alice say /friends status", "Alice say friends help", "Alice say editcommand 2 friends email",
                    "Alice say nullat 0", "Alice say listcommands");
            assertEquals(List.of("{friends status&f}: &asaved.", "{friends help&f}: &asaved.", "&aEdited", "&aRemoved",
                    "&e(0) => &afriends status", "&e(1) => &afriends email"), s.to("Alice", out));
            assertEquals(List.of(), s.to("Bob", out));

            // "null" removes the right-click commands of this item.
            out = s.run("Alice say closecommand", "wait 2", "Alice click 5", "Alice say null", "Alice say closecommand", "wait 2",
                    "Alice click 5 right");
            has(out, "[Alice] &7Set a command first");
            // hotbar(9, 8) = 44 steps back one page each time, then slot 8 saves.
            out = s.run("Alice click " + hotbar(9, 8), "wait 2", "Alice click " + hotbar(9, 8), "wait 2", "Alice click 8");
            has(out, "[Alice] &asaved.");

            String profile = menu(s.read("inventory.yml"), "Profile");
            // Each command is stored as slot/L-or-R/command, in the order kept in the list.
            assertTrue(profile.contains("- 1/L/friends status\n    - 1/L/friends email\n"), profile);
            assertFalse(profile.contains("1/L/friends friends"), profile);
            assertFalse(profile.contains("1/R/"), profile);
            // The command of another item in slot 3 is left as it was.
            assertTrue(profile.contains("- 3/L/friends requests"), profile);

            // The saved menu runs both left-click commands in order, and nothing on a right click.
            out = s.run("Alice /friends profile", "Alice click 1 right", "wait 2");
            hasNot(out, "[Alice] menu \"&2&lEmails\"");
            // The left click runs both commands in their stored order, so the status menu opens
            // before the emails menu.
            out = s.run("Alice /friends profile", "Alice click 1", "wait 2");
            has(out, "[Alice] menu \"&4&lStatus\" (9 slots)");
            has(out, "[Alice] menu \"&2&lEmails\" (45 slots)");
        }
    }

    @Test
    void aClickableOnSlotZeroIsKept() throws Exception {
        try (TestServer s = server()) {
            // The script selects the item in slot 0, adds one command, steps back twice through
            // hotbar 8 and saves with slot 8.
            s.run("Alice /friends edit profile", "Alice click 4", "wait 2", "Alice click 0", "wait 2", "Alice click 3",
                    "Alice say friends status", "Alice say closecommand", "wait 2", "Alice click " + hotbar(9, 8), "wait 2",
                    "Alice click " + hotbar(9, 8), "wait 2", "Alice click 8");
            // The entry keeps slot index 0 in the stored line.
            assertTrue(menu(s.read("inventory.yml"), "Profile").contains("- 0/L/friends status"));
            String out = s.run("Alice /friends profile", "Alice click 0", "wait 2");
            has(out, "[Alice] menu \"&4&lStatus\" (9 slots)");
        }
    }

    @Test
    void buttonsAreSetAndUnset() throws Exception {
        try (TestServer s = server()) {
            // On the requests page, slot 5 opens the 45-slot buttons page; the next click picks
            // the slot that becomes a button.
            s.run("Alice /friends edit requests", "Alice click 5", "wait 2");
            // Slot 0 becomes the next button.
            String out = s.run("Alice click 0", "wait 2");
            has(out, "[Alice] menu \"EditionInventory : Click on\" (9 slots)");
            has(out, "[Alice]   5: STONE_BUTTON x1 \"&bNext button\" flags=[HIDE_ATTRIBUTES]");
            // In the 9-slot chooser, slot 5 picks the next button and hotbar(9, 8) = 44 confirms,
            // returning to the buttons page.
            out = s.run("Alice click 5", "Alice click " + hotbar(9, 8), "wait 2");
            has(out, "[Alice] &asaved.");
            has(out, "[Alice] menu \"EditionInventory : Buttons\" (45 slots)");
            // Unset clears all three; next and back are set again, return stays unset.
            out = s.run("Alice click 40", "wait 2", "Alice click 8", "wait 2", "Alice click 39", "wait 2", "Alice click 1",
                    "Alice click " + hotbar(9, 8), "wait 2", "Alice click 41", "wait 2", "Alice click 5", "Alice click " + hotbar(9, 8),
                    "wait 2", "Alice click " + hotbar(45, 8), "wait 2");
            has(out, "[Alice] " + MAIN);
            out = s.run("Alice click 8");
            // A missing return button is only reported with Missing, and the save still goes
            // through.
            has(out, "[Alice] &cMissing:&e return button.");
            has(out, "[Alice] &asaved.");

            String requests = menu(s.read("inventory.yml"), "Requests");
            // The buttons section is nested under the menu, with back at 39 and next at 41; next
            // no longer points at slot 0.
            assertTrue(requests.contains("buttons:\n      back: 39\n      next: 41\n"), requests);
            assertFalse(requests.contains("return:"), requests);
            out = s.run("Alice /friends requests");
            has(out, "[Alice] menu \"&6&lRequests\" (45 slots)");
            // Without a return button the hopper is a plain item.
            out = s.run("Alice click 40");
            hasNot(out, "&b&lProfile");

            // Save needs the next and back buttons.
            s.run("Alice close", "Alice /friends edit friends", "Alice click 5", "wait 2", "Alice click 39", "wait 2", "Alice click 8", "wait 2",
                    "Alice click " + hotbar(45, 8), "wait 2");
            out = s.run("Alice click 8");
            // Missing next and back buttons are reported with ERROR and an empty line follows; no
            // saved line appears, so nothing is written.
            assertEquals(List.of("&cERROR:&e next button.", "&cERROR:&e back button.", ""), s.to("Alice", out));
        }
    }

    @Test
    void countersAreSetAndUnset() throws Exception {
        try (TestServer s = server()) {
            s.run("Alice /friends edit profile");
            // Slot 5 of the profile page opens the counters page; choosing slot 1 opens the
            // chooser for that item.
            String out = s.run("Alice click 5", "wait 2", "Alice click 1", "wait 2");
            has(out, "[Alice] menu \"EditionInventory : Counters\" (9 slots)");
            has(out, "[Alice] menu \"EditionInventory : Select one\" (9 slots)");
            // Slot 2 picks the request counter; two hotbar-8 clicks (raw 44) step back and slot 8
            // saves.
            out = s.run("Alice click 2", "Alice click " + hotbar(9, 8), "wait 2", "Alice click " + hotbar(9, 8), "wait 2", "Alice click 8");
            has(out, "[Alice] &ethis item is now the &arequest count");
            String profile = menu(s.read("inventory.yml"), "Profile");
            assertTrue(profile.contains("requests:\n        pos-item: 1\n"), profile);
            // The email counter on slot 7 stays as stored, while slot 1 now holds the request
            // counter.
            assertTrue(profile.contains("emails:\n        pos-item: 7\n"), profile);

            // Bob's request shows as the amount of the item in slot 1.
            out = s.run("Bob /friends add Alice", "join Carl", "Carl /friends add Alice", "Alice /friends profile", "wait 2");
            has(out, "[Alice]   1: BOOK x2 \"&a&lFriends\"");

            // Unset takes both counters away.
            out = s.run("Alice close", "Alice /friends edit profile", "Alice click 5", "wait 2", "Alice click 7", "wait 2", "Alice click 8",
                    "wait 2", "Alice close", "Alice inv", "Alice /friends edit profile", "Alice click 8");
            has(out, "[Alice] &cMissing:&e Request counter.");
            int inv = out.indexOf("[Alice] inventory");
            // Between the inventory header and the next main-page header, Alice has only the
            // header line, so no helper items remain.
            assertEquals(List.of("inventory"), s.to("Alice", out.substring(inv, out.indexOf("[Alice] " + MAIN, inv))));
            profile = menu(s.read("inventory.yml"), "Profile");
            assertFalse(profile.contains("pos-item"), profile);
            out = s.run("Alice /friends profile", "wait 2");
            // With no counter stored, the item keeps amount 1 even though requests are pending.
            has(out, "[Alice]   1: BOOK x1 \"&a&lFriends\"");
            hasNot(out, "x2");
        }
    }

    @Test
    void savedMenuOpensWithEveryChangeAndDiscardAndQuitDropTheSession() throws Exception {
        try (TestServer s = server()) {
            // This snapshot lets the discard step prove that the file did not change.
            String before = s.read("inventory.yml");
            // Discard: nothing is written and the menu is free again.
            String out = s.run("Alice /friends edit friends", "Alice click 1", "Alice say &cGone", "wait 2", "Alice click 7");
            has(out, "[Alice] &7You have&c canceled &7all changes.");
            assertEquals(before, s.read("inventory.yml"));
            // Bob can open the same menu, which shows the lock was released; his click 7 discards
            // his own session.
            out = s.run("Bob /friends edit friends", "Bob click 7");
            has(out, "[Bob] " + MAIN);

            // Quitting drops the session.
            s.run("Alice /friends edit friends", "quit Alice");
            out = s.run("Bob /friends edit friends");
            has(out, "[Bob] " + MAIN);
            s.run("Bob click 7", "join Alice");

            // The script sets the size to 54 and the title, places the emerald block from hotbar 0
            // (raw 81) in slot 44 and saves the grid through hotbar 8 (raw 89). It then gives slot
            // 44 the command friends profile and steps back to the main page.
            s.run("Alice give EMERALD_BLOCK 1 &aHome", "Alice /friends edit friends", "Alice click 0", "Alice say 54", "wait 2",
                    "Alice click 1", "Alice say &dPals", "wait 2", "Alice click 2", "wait 2",
                    "Alice click " + hotbar(54, 0), "Alice click 44", "Alice click " + hotbar(54, 8), "wait 2",
                    "Alice click 4", "wait 2", "Alice click 44", "wait 2", "Alice click 3", "Alice say friends profile", "Alice say closecommand",
                    "wait 2", "Alice click " + hotbar(9, 8), "wait 2", "Alice click " + hotbar(54, 8), "wait 2");
            out = s.run("Alice click 8");
            has(out, "[Alice] &asaved.");
            String friends = menu(s.read("inventory.yml"), "Friends");
            assertTrue(friends.contains("size: 54"), friends);
            assertTrue(friends.contains("title: §dPals"), friends);
            assertTrue(friends.contains("- 44/L/friends profile"), friends);

            // An accepted friendship puts Bob's head in the first friend slot, 10.
            s.run("Bob /friends add Alice", "Alice /friends accept Bob");
            out = s.run("Alice /friends friends", "wait 2");
            has(out, "[Alice] menu \"&dPals\" (54 slots)");
            has(out, "[Alice]   44: EMERALD_BLOCK x1 \"&aHome\"");
            has(out, "[Alice]   10: PLAYER_HEAD x1 \"&2&lBob\" flags=[HIDE_ATTRIBUTES] owner=Bob");
            // The stored left-click command on slot 44 runs and opens the profile menu.
            out = s.run("Alice click 44");
            has(out, "[Alice] menu \"&b&lProfile\" (9 slots)");
        }
    }

    @Test
    void putItemHereSetsTheEntriesItemAndLore() throws Exception {
        try (TestServer s = server()) {
            s.run("Alice give APPLE 1 &dLetter", "Bob /friends add Alice", "Alice /friends accept Bob");
            // With no argument, the command lists the menus whose entry item can be set.
            String out = s.run("Alice /friends item");
            has(out, "[Alice] &b/friends item &eemails&7 => To edit the main inventory item emails");
            // Slot 3 holds the current entry item and slot 4 previews the entry lore, starting
            // from the stored lines.
            out = s.run("Alice /friends item emails");
            has(out, "[Alice] menu \"EditionInventory : Put item here\" (9 slots)");
            has(out, "[Alice]   3: BOOK x1 flags=[HIDE_ATTRIBUTES]");
            has(out, "[Alice]   4: PAPER x1 \"&aClick to edit the lore\" lore=[&7Left Click to &2read, &7Right Click to &4delete]");

            // The player puts an item from the own inventory in slot 3, then edits the lore.
            out = s.run("Alice click " + hotbar(9, 0), "Alice click 3", "Alice click 4");
            has(out, "[Alice]   3: APPLE x1 \"&dLetter\"");
            has(out, "[Alice] title: &bChanging lore | subtitle: &eType the new lore.");
            // The lore input starts from the two stored lines: nullat 1 drops the second, and the
            // new line is appended at index 1.
            out = s.run("Alice say nullat 1", "Alice say &7Click to read", "Alice say listlore", "Alice say closelore", "wait 2");
            assertEquals(List.of(), s.to("Bob", out));
            has(out, "[Alice] &e(1) => &a&7Click to read");
            has(out, "[Alice]   3: APPLE x1 \"&dLetter\"");
            has(out, "[Alice]   4: PAPER x1 \"&aClick to edit the lore\" lore=[&7Left Click to &2read, &7Click to read]");

            out = s.run("Alice click 8");
            has(out, "[Alice] &asaved.");
            String emails = menu(s.read("inventory.yml"), "Emails");
            // The entry item is saved through Bukkit's ItemStack serialization, marked by the ==
            // type key.
            assertTrue(emails.contains("item-main:\n      ==: org.bukkit.inventory.ItemStack\n      type: APPLE\n"), emails);
            assertTrue(emails.contains("lore-main:\n    - §7Left Click to §2read\n    - §7Click to read\n"), emails);

            // Bob's email makes an entry in Alice's email menu.
            s.run("Bob /friends email send Alice hi");
            out = s.run("Alice /friends email", "wait 2");
            // The entry takes the apple and Bob's name; its lore starts with other lines and ends
            // with the two saved lines.
            assertTrue(out.lines().anyMatch(l -> l.startsWith("[Alice]   10: APPLE x1 \"&4&lBob\" lore=[&6")
                    && l.endsWith(", &7Left Click to &2read, &7Click to read] flags=[HIDE_ATTRIBUTES]")), out);

            // Closing the menu drops a pending lore; a friends item need not be a head. (The
            // template taken out of slot 3 went back to hotbar slot 0, so the sand is in slot 1.)
            s.run("Alice close", "Alice give SAND 1", "Alice /friends item friends", "Alice click 4", "Alice say &eHi", "Alice say closelore",
                    "wait 2", "Alice close", "Alice /friends item friends", "Alice click " + hotbar(9, 1), "Alice click 3", "Alice click 8");
            // The sand is used as Bob's entry, and no &eHi lore appears because closing the menu
            // dropped that pending lore.
            out = s.run("Alice /friends friends", "wait 2");
            has(out, "[Alice]   10: SAND x1 \"&2&lBob\" flags=[HIDE_ATTRIBUTES]");
        }
    }
}
