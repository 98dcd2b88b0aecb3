// Stand-in for NeoForge's PlayerInteractEvent: only the members the mod calls.
package net.neoforged.neoforge.event.entity.player; public class PlayerInteractEvent {}
