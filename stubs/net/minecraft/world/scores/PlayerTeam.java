// Stand-in for Minecraft's PlayerTeam: only the members the mod calls.
package net.minecraft.world.scores; public class PlayerTeam {}
