// Stand-in for Minecraft's ServerPlayer: a player on a server; opening and closing menus posts the container events.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, offlineUUID(name), name, new Inventory());
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name, Inventory inventory) {
        super(level, uuid, name, inventory);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) level; }
    public MinecraftServer getServer() { return server; }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        // The real method also sends the open-screen packet and starts syncing the menu to the
        // client; this stub sends nothing.
        containerMenu = menu;
        server.events().post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        super.closeContainer();
        if (menu != inventoryMenu) server.events().post(new PlayerContainerEvent.Close(this, menu));
    }
}
