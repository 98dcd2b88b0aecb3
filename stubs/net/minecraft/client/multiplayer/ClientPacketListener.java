// Stand-in for Minecraft's ClientPacketListener: the client's connection; channels are those the server registered.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.Network;

public class ClientPacketListener {
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return Network.hasChannel(type); }
}
