// Stand-in for NeoForge's IPayloadContext: only the members the mod calls.
package net.neoforged.neoforge.network.handling; public interface IPayloadContext {}
