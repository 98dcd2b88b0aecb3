// Stand-in for NeoForge's IConfigScreenFactory: only the members the mod calls.
package net.neoforged.neoforge.client.gui; public interface IConfigScreenFactory {}
