// Stand-in for NeoForge's ExtractLevelRenderStateEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event; public class ExtractLevelRenderStateEvent {}
