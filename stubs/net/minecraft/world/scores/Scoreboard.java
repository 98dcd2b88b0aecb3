// Stand-in for Minecraft's Scoreboard: teams and the team of each player name.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new LinkedHashMap<>();

    /**
     * Returns the existing team on a repeated name, where Minecraft's Scoreboard throws instead.
     */
    public PlayerTeam addPlayerTeam(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }
    public PlayerTeam getPlayersTeam(String player) { return teamOfPlayer.get(player); }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        removePlayerFromTeam(player);
        teamOfPlayer.put(player, team);
        team.players.add(player);
        return true;
    }

    public boolean removePlayerFromTeam(String player) {
        PlayerTeam team = teamOfPlayer.remove(player);
        if (team != null) team.players.remove(player);
        return team != null;
    }
}
