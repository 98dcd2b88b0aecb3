// Stand-in for NeoForge's FMLPaths: only the members the mod calls.
package net.neoforged.fml.loading; public class FMLPaths {}
