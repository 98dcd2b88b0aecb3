// Stand-in for NeoForge's KeyConflictContext: only the members the mod calls.
package net.neoforged.neoforge.client.settings; public enum KeyConflictContext {}
