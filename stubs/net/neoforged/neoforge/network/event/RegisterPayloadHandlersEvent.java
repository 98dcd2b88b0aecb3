// Stand-in for NeoForge's RegisterPayloadHandlersEvent: only the members the mod calls.
package net.neoforged.neoforge.network.event; public class RegisterPayloadHandlersEvent {}
