// Stand-in for Minecraft's BlockState: only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = new LinkedHashMap<>(values);
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block.isAir(); }
    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + this);
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " on " + this);
        // Any value is accepted here, while Minecraft rejects a value the property does not allow.
        Map<Property<?>, Object> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        // A new object on each call here, so compare states with equals, while Minecraft returns a
        // shared cached state.
        return new BlockState(block, copy);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("Block{" + block + "}");
        if (!values.isEmpty()) {
            b.append('[');
            values.forEach((k, v) -> b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(k).append('=').append(v));
            b.append(']');
        }
        return b.toString();
    }
}
