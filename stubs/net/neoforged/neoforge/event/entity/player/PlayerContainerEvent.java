// Stand-in for NeoForge's PlayerContainerEvent: a player's menu opened or closed (server side).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class PlayerContainerEvent extends PlayerEvent {

    /**
     * Drops the menu, which NeoForge's event returns from getContainer.
     */
    protected PlayerContainerEvent(Player player, AbstractContainerMenu container) { super(player); }

    public static class Open extends PlayerContainerEvent {
        public Open(Player player, AbstractContainerMenu container) { super(player, container); }
    }

    public static class Close extends PlayerContainerEvent {
        public Close(Player player, AbstractContainerMenu container) { super(player, container); }
    }
}
