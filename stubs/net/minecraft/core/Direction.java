// Stand-in for Minecraft's Direction: only the members the mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX, stepY, stepZ;

    Direction(int x, int y, int z) { stepX = x; stepY = y; stepZ = z; }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String toString() { return getName(); }

    /** NORTH, EAST, SOUTH, WEST in turn; vertical directions stay. */
    public Direction getClockWise() {
        // UP and DOWN come back unchanged here, unlike Minecraft, which throws
        // IllegalStateException; likewise in getCounterClockWise.
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; };
    }

    public Direction getCounterClockWise() {
        return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> this; };
    }

    public static Direction fromDelta(int x, int y, int z) {
        for (Direction d : values()) if (d.stepX == x && d.stepY == y && d.stepZ == z) return d;
        return null;
    }
}
