// Stand-in for Minecraft's SoundEvents: only the members the mod calls.
package net.minecraft.sounds; public class SoundEvents {}
