// Stand-in for NeoForge's ModConfigSpec: only the members the mod calls.
package net.neoforged.neoforge.common; public class ModConfigSpec {}
