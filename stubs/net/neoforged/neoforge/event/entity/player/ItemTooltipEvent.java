// Stand-in for NeoForge's ItemTooltipEvent: only the members the mod calls.
package net.neoforged.neoforge.event.entity.player; public class ItemTooltipEvent {}
