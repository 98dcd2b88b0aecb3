// Stand-in for NeoForge's NeoForge: only the members the mod calls.
package net.neoforged.neoforge.common; public class NeoForge {}
