// Stand-in for Minecraft's PlayerTeam: only the members the mod calls.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }
}
