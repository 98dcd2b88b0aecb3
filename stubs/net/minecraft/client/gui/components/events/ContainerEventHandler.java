// Stand-in for Minecraft's ContainerEventHandler: only the members the mod calls.
package net.minecraft.client.gui.components.events; public interface ContainerEventHandler {}
