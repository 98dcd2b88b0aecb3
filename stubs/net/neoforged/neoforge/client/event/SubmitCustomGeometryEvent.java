// Stand-in for NeoForge's SubmitCustomGeometryEvent: only the members the mod calls.
package net.neoforged.neoforge.client.event; public class SubmitCustomGeometryEvent {}
