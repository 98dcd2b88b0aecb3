// Stand-in for DataFixerUpper's Codec: only the members the mod calls.
package com.mojang.serialization; public interface Codec {}
