// Stand-in for NeoForge's PayloadRegistrar: only the members the mod calls.
package net.neoforged.neoforge.network.registration; public interface PayloadRegistrar {}
