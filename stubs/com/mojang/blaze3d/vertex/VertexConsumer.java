// Stand-in for Minecraft's VertexConsumer: only the members the mod calls.
package com.mojang.blaze3d.vertex; public interface VertexConsumer {}
