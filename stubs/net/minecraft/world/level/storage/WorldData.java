// Stand-in for Minecraft's WorldData: the world's name.
package net.minecraft.world.level.storage;

public final class WorldData {
    private final String levelName;

    public WorldData(String levelName) { this.levelName = levelName; }

    public String getLevelName() { return levelName; }
}
