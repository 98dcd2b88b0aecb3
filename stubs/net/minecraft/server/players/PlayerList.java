// Stand-in for Minecraft's PlayerList: the players on a server; leaving posts the logout event.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** Closes the player's menu, then posts the logout. */
    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        player.closeContainer();
        player.getServer().events().post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }
}
