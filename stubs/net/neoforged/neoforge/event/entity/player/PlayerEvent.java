// Stand-in for NeoForge's PlayerEvent: only the members the mod calls.
package net.neoforged.neoforge.event.entity.player; public class PlayerEvent {}
