// Stand-in for Minecraft's ServerData: a multiplayer server entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;

    public ServerData(String name, String ip) { this.ip = ip; }
}
