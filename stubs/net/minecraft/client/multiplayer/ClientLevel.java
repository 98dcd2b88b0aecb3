// Stand-in for Minecraft's ClientLevel: the client's view of a level, sharing the blocks and time of the level it mirrors.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level mirror) { super(mirror); }
}
