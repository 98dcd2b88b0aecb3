// Stand-in for NeoForge's FMLEnvironment: only the members the mod calls.
package net.neoforged.fml.loading; public class FMLEnvironment {}
