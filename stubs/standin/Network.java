// Stand-in host machinery: in-process payload delivery between the client and the server through each payload's STREAM_CODEC.
package standin;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Network {
    private record Channel(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {}

    private static final Map<Identifier, Channel> TO_SERVER = new HashMap<>();
    private static final Map<Identifier, Channel> TO_CLIENT = new HashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> INBOX = new HashMap<>();
    private static Player clientPlayer;
    private static ServerPlayer serverTwin;
    private static boolean modOnServer;

    private Network() {}

    public static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> handler, boolean toServer) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Channel(codec, handler));
    }

    /**
     * The client joins: its player and, with an integrated or modded server, the server twin. With modOnServer false the
     * server registered nothing, so the connection has no channel and server-bound payloads go nowhere.
     */
    public static void connect(Player client, ServerPlayer twin, boolean modOnServer) {
        clientPlayer = client;
        serverTwin = twin;
        Network.modOnServer = modOnServer;
    }

    public static void disconnect() { connect(null, null, false); }

    /** Whether the connected server registered this payload type (backs ClientPacketListener.hasChannel). */
    public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return clientPlayer != null && modOnServer && (TO_SERVER.containsKey(type.id()) || TO_CLIENT.containsKey(type.id()));
    }

    /** From the connected client to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        if (!hasChannel(payload.type()) || serverTwin == null) {
            Trace.print("network", "no channel on this server for " + payload.type().id() + ", payload dropped");
            return;
        }
        sendToServer(serverTwin, payload);
    }

    /** From the client of the given server player (any player, e.g. a second one acting without a client). */
    public static void sendToServer(ServerPlayer from, CustomPacketPayload payload) {
        deliver(TO_SERVER, payload, from, reply -> sendToPlayer(from, reply));
    }

    /** From the server to a player's client: the connected client, or else the player's inbox. */
    public static void sendToPlayer(ServerPlayer to, CustomPacketPayload payload) {
        if (clientPlayer != null && modOnServer && clientPlayer.getUUID().equals(to.getUUID())) {
            deliver(TO_CLIENT, payload, clientPlayer, Network::sendToServer);
        } else {
            CustomPacketPayload decoded = roundTrip(TO_CLIENT, payload);
            if (decoded != null) INBOX.computeIfAbsent(to.getUUID(), k -> new ArrayList<>()).add(decoded);
        }
    }

    /** Payloads sent to a player who has no client here, decoded, oldest first; the list is cleared. */
    public static List<CustomPacketPayload> takeReceived(UUID player) {
        List<CustomPacketPayload> list = INBOX.remove(player);
        return list == null ? List.of() : list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<Identifier, Channel> side, CustomPacketPayload payload, Player player, Consumer<CustomPacketPayload> reply) {
        CustomPacketPayload decoded = roundTrip(side, payload);
        if (decoded == null) return;
        IPayloadContext context = new IPayloadContext() {
            public Player player() { return player; }

            public void reply(CustomPacketPayload answer) { reply.accept(answer); }
        };
        ((IPayloadHandler) side.get(payload.type().id()).handler()).handle(decoded, context);
    }

    /** Encodes and decodes through the channel's codec, as the wire would; null (and a trace line) when that fails. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload roundTrip(Map<Identifier, Channel> side, CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        Channel channel = side.get(id);
        if (channel == null) throw new IllegalStateException("payload type not registered for this direction: " + id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            ((StreamCodec) channel.codec()).encode(buf, payload);
            CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) channel.codec()).decode(buf);
            if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding");
            return decoded;
        } catch (RuntimeException e) {
            Trace.print("network", "payload " + id + " failed: " + e.getMessage());
            return null;
        }
    }
}
