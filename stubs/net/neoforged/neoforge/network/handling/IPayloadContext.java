// Stand-in for NeoForge's IPayloadContext: who sent a payload and how to answer.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The server player for server-bound payloads, the client player for client-bound ones. */
    Player player();

    /** Sends a payload back the other way. */
    void reply(CustomPacketPayload payload);
}
