// Stand-in for NeoForge's RegisterKeyMappingsEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event; public class RegisterKeyMappingsEvent {}
