// Stand-in for the game's cloud rendering setting.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
