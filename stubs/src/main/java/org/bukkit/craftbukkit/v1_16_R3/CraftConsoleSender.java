// Stand-in for the Minecraft server (not CraftBukkit): the console; its messages are printed as "[Console] text".
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.command.ConsoleCommandSender;

final class CraftConsoleSender implements ConsoleCommandSender {
    private final CraftServer server;

    CraftConsoleSender(CraftServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : String.valueOf(message).split("\n", -1)) {
            server.print("[Console] " + line);
        }
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
