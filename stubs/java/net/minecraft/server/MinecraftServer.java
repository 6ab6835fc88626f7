// Stand-in for the game's server; only the publish scope the mod names.
package net.minecraft.server;

public class MinecraftServer {
    public enum MultiplayerScope {
        LAN
    }
}
