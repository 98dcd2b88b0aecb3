// Stand-in for DataFixerUpper's DynamicOps: names the value type a codec reads and writes (NbtOps: Tag).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
