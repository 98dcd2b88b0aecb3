// Stand-in for Minecraft's ChestType: only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT;

    public ChestType getOpposite() { return this == LEFT ? RIGHT : this == RIGHT ? LEFT : SINGLE; }
    @Override public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
