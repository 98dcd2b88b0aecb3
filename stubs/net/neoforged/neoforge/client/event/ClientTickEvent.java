// Stand-in for NeoForge's ClientTickEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event; public class ClientTickEvent {}
