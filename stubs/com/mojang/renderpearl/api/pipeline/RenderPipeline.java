// Stand-in for Minecraft's RenderPipeline: a named way of drawing.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {}
