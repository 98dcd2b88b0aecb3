// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.Network;

public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        Network.sendToServer(payload);
        for (CustomPacketPayload other : others) Network.sendToServer(other);
    }

    private ClientPacketDistributor() {}
}
