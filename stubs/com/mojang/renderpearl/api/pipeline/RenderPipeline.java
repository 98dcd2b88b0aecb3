// Stand-in for Minecraft's RenderPipeline: only the members the mod calls.
package com.mojang.renderpearl.api.pipeline; public class RenderPipeline {}
