// Stand-in for Minecraft's SavedDataType: an id, a constructor for fresh data and the codec that saves it.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public record SavedDataType<T extends SavedData>(Identifier id, Function<Level, T> constructor, Function<Level, Codec<T>> codec) {
}
