// Stand-in for NeoForge's ResourceHandler: only the members the mod calls.
package net.neoforged.neoforge.transfer; public interface ResourceHandler {}
