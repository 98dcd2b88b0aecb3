// Stand-in for NeoForge's Capabilities: only the members the mod calls.
package net.neoforged.neoforge.capabilities; public class Capabilities {}
