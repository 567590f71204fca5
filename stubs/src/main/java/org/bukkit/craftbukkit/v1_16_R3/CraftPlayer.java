// Stand-in for the Minecraft server (not CraftBukkit): an online player driven by console lines; what it sees is printed.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

final class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final UUID uuid;
    private final CraftServer.PlayerData data;
    private final SimplePlayerInventory inventory;
    private final SimpleView craftingView;
    private final Player.Spigot spigot = new Player.Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) {
            StringBuilder sb = new StringBuilder(BaseComponent.toPlainText(components));
            for (BaseComponent c : components) {
                if (c.getClickEvent() != null) {
                    sb.append(" [click: ").append(c.getClickEvent().getValue()).append(']');
                }
            }
            show(sb.toString());
        }
    };
    volatile ItemStack cursor;
    private volatile SimpleView view;
    private volatile SimpleView closing;
    private volatile boolean sneaking;
    private volatile boolean online = true;
    /** The menu text last printed, to print it again only when it changes. */
    private volatile String lastMenu;

    CraftPlayer(CraftServer server, String name, UUID uuid, CraftServer.PlayerData data) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.data = data;
        this.inventory = new SimplePlayerInventory(this, data.contents);
        this.craftingView = new SimpleView(this, new SimpleInventory(this, new ItemStack[5], "Crafting"), "Crafting");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    /**
     * Always returns the player name here; in CraftBukkit it returns whatever setDisplayName last
     * set, which starts out as the name.
     */
    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    void setOffline() {
        online = false;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean isOp() {
        return data.op;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(this, data, node);
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Prints each line as "[name] text" (nothing once the player has left). */
    private void show(String text) {
        if (!online) {
            return;
        }
        for (String line : text.split("\n", -1)) {
            server.print("[" + name + "] " + line);
        }
    }

    @Override
    public void sendMessage(String message) {
        show(String.valueOf(message));
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // fadeIn, stay and fadeOut are ignored here and the title is only printed; in CraftBukkit
        // they set how many ticks the title fades in, stays and fades out.
        show("title: " + (title == null ? "" : title) + " | subtitle: " + (subtitle == null ? "" : subtitle));
    }

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            server.playerCommand(this, message);
        } else {
            server.playerChat(this, message);
        }
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        SimpleView v = view;
        return v != null ? v : craftingView;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        if (top == inventory || top == craftingView.getTopInventory()) {
            closeInventory();
            return craftingView;
        }
        closeInventory();
        String title = top instanceof SimpleInventory ? ((SimpleInventory) top).title : "Chest";
        SimpleView v = new SimpleView(this, top, title);
        view = v;
        lastMenu = renderMenu(v);
        show(lastMenu);
        return v;
    }

    @Override
    public void closeInventory() {
        SimpleView v = view;
        if (v == null || closing == v) {
            return;
        }
        closing = v;
        try {
            server.getPluginManager().callEvent(new InventoryCloseEvent(v));
        } finally {
            closing = null;
        }
        if (view == v) {
            view = null;
            lastMenu = null;
            returnCursor();
            show("menu closed");
        }
    }

    /** Puts the cursor stack back into the own inventory (lost when it is full). */
    void returnCursor() {
        ItemStack c = cursor;
        cursor = null;
        if (c != null) {
            inventory.addInto(c, SimpleInventory.range(0, 36));
        }
    }

    /** A click on raw slot of the open view (top first, then main 9..35, then hotbar 0..8). */
    void click(int raw, ClickType type) {
        SimpleView v = view;
        Inventory clicked;
        int slot;
        // With no menu open, raw is read here as a plain inventory slot 0..35. In the game's own
        // inventory view, raw slots 0..8 are the crafting result, the crafting grid and the
        // armour, main slots start at 9 and the hotbar sits at 36..44.
        if (v == null) {
            if (raw < 0 || raw >= 36) {
                throw new CraftServer.LineException("No slot " + raw + " in " + name + "'s inventory (0..35)");
            }
            v = craftingView;
            clicked = inventory;
            slot = raw;
        } else {
            int size = v.getTopInventory().getSize();
            if (raw < 0 || raw >= size + 36) {
                throw new CraftServer.LineException("No slot " + raw + " in the open menu (0.." + (size + 35) + ")");
            }
            clicked = raw < size ? v.getTopInventory() : inventory;
            slot = raw < size ? raw : raw < size + 27 ? raw - size + 9 : raw - size - 27;
        }
        InventoryClickEvent event = new InventoryClickEvent(v, raw, clicked, slot, type);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || getOpenInventory() != v) {
            return;
        }
        moveItems(v, clicked, slot, type);
    }

    private void moveItems(SimpleView v, Inventory clicked, int slot, ClickType type) {
        ItemStack current = clicked.getItem(slot);
        ItemStack held = cursor;
        if (type.isShiftClick()) {
            if (current == null) {
                return;
            }
            SimpleInventory target;
            int[] order;
            if (v == craftingView) {
                target = inventory;
                order = slot < 9 ? SimpleInventory.range(9, 36) : SimpleInventory.range(0, 9);
            } else if (clicked == inventory) {
                if (!(v.getTopInventory() instanceof SimpleInventory)) {
                    return;
                }
                target = (SimpleInventory) v.getTopInventory();
                order = SimpleInventory.range(0, target.getSize());
            } else {
                target = inventory;
                order = new int[36];
                System.arraycopy(SimpleInventory.range(9, 36), 0, order, 0, 27);
                System.arraycopy(SimpleInventory.range(0, 9), 0, order, 27, 9);
            }
            int left = target.addInto(current, order);
            ItemStack rest = new ItemStack(current);
            rest.setAmount(left);
            clicked.setItem(slot, rest);
            return;
        }
        if (held == null) {
            if (current != null) {
                int take = type.isRightClick() ? (current.getAmount() + 1) / 2 : current.getAmount();
                ItemStack picked = new ItemStack(current);
                picked.setAmount(take);
                ItemStack rest = new ItemStack(current);
                rest.setAmount(current.getAmount() - take);
                cursor = picked;
                clicked.setItem(slot, rest);
            }
            return;
        }
        if (current != null && !current.isSimilar(held)) {
            clicked.setItem(slot, held);
            cursor = current;
            return;
        }
        int have = current == null ? 0 : current.getAmount();
        int room = held.getMaxStackSize() - have;
        int move = Math.max(0, Math.min(type.isRightClick() ? 1 : held.getAmount(), room));
        if (move == 0) {
            return;
        }
        ItemStack placed = new ItemStack(held);
        placed.setAmount(have + move);
        clicked.setItem(slot, placed);
        ItemStack rest = new ItemStack(held);
        rest.setAmount(held.getAmount() - move);
        cursor = rest.getAmount() > 0 ? rest : null;
    }

    /** After a console line or a tick: prints the open menu again if its text changed. */
    void checkMenu() {
        SimpleView v = view;
        if (v == null) {
            return;
        }
        String text = renderMenu(v);
        if (!text.equals(lastMenu)) {
            lastMenu = text;
            show(text);
        }
    }

    void printView() {
        SimpleView v = view;
        show(v == null ? "no menu open" : renderMenu(v));
    }

    void printInventory() {
        List<String> lines = new ArrayList<>();
        lines.add("inventory");
        lines.addAll(slots(inventory));
        ItemStack c = cursor;
        if (c != null) {
            lines.add("  cursor: " + describe(c));
        }
        show(String.join("\n", lines));
    }

    private static String renderMenu(SimpleView v) {
        List<String> lines = new ArrayList<>();
        lines.add("menu \"" + v.getTitle() + "\" (" + v.getTopInventory().getSize() + " slots)");
        lines.addAll(slots(v.getTopInventory()));
        return String.join("\n", lines);
    }

    private static List<String> slots(Inventory inv) {
        List<String> lines = new ArrayList<>();
        ItemStack[] contents = inv.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                lines.add("  " + i + ": " + describe(contents[i]));
            }
        }
        return lines;
    }

    /** MATERIAL xN "name" lore=[a, b] glint flags=[...] owner=X (absent parts left out). */
    static String describe(ItemStack item) {
        StringBuilder sb = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        if (meta != null) {
            if (meta.hasDisplayName()) {
                sb.append(" \"").append(meta.getDisplayName()).append('"');
            }
            List<String> lore = meta.getLore();
            if (lore != null && !lore.isEmpty()) {
                sb.append(" lore=").append(lore);
            }
            if (meta.hasEnchants()) {
                sb.append(" glint");
            }
            if (!meta.getItemFlags().isEmpty()) {
                sb.append(" flags=").append(meta.getItemFlags().stream().sorted()
                        .map(Enum::name).collect(Collectors.toList()));
            }
            if (meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner()) {
                sb.append(" owner=").append(((SkullMeta) meta).getOwner());
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
