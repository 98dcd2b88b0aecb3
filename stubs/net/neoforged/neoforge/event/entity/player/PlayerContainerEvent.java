// Stand-in for NeoForge's PlayerContainerEvent: only the members the mod calls.
package net.neoforged.neoforge.event.entity.player; public class PlayerContainerEvent {}
