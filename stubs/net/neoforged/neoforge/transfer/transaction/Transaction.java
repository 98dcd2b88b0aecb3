// Stand-in for NeoForge's Transaction: only the members the mod calls.
package net.neoforged.neoforge.transfer.transaction; public class Transaction {}
