// Stand-in for Minecraft's LocalPlayer: the client's player; moves, turns and closes menus together with its server twin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer twin;

    /** Shares the twin's UUID, name and Inventory object; starts where the twin stands. */
    public LocalPlayer(ClientLevel level, ServerPlayer twin) {
        super(level, twin.getUUID(), twin.getScoreboardName(), twin.getInventory());
        this.twin = twin;
        super.setPos(twin.getX(), twin.getY(), twin.getZ());
        super.setYRot(twin.getYRot());
        super.setXRot(twin.getXRot());
    }

    public ServerPlayer serverPlayer() { return twin; }

    @Override public void setPos(double x, double y, double z) { super.setPos(x, y, z); if (twin != null) twin.setPos(x, y, z); }
    @Override public void setYRot(float yaw) { super.setYRot(yaw); if (twin != null) twin.setYRot(yaw); }
    @Override public void setXRot(float pitch) { super.setXRot(pitch); if (twin != null) twin.setXRot(pitch); }

    /** Closes the menu here and, when the twin has the same one open, on the server. */
    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        super.closeContainer();
        if (menu != inventoryMenu && twin.containerMenu == menu) twin.closeContainer();
    }
}
