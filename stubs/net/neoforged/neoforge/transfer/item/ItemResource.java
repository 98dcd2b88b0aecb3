// Stand-in for NeoForge's ItemResource: only the members the mod calls.
package net.neoforged.neoforge.transfer.item; public class ItemResource {}
