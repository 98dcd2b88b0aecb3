// Stand-in for Minecraft's Scoreboard: teams and the team of each player name.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new LinkedHashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    public PlayerTeam addPlayerTeam(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }
    public Collection<PlayerTeam> getPlayerTeams() { return List.copyOf(teams.values()); }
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

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        team.players.forEach(teamOfPlayer::remove);
        team.players.clear();
    }
}
