// Stand-in for NeoForge's ModList: only the members the mod calls.
package net.neoforged.fml; public class ModList {}
