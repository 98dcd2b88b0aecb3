// Stand-in for NeoForge's ModContainer: only the members the mod calls.
package net.neoforged.fml; public class ModContainer {}
