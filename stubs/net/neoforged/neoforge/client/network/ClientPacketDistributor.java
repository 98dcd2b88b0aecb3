// Stand-in for NeoForge's ClientPacketDistributor: only the members the mod calls.
package net.neoforged.neoforge.client.network; public class ClientPacketDistributor {}
