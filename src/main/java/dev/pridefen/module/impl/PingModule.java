/*
 * Finds the local player's entry in the connection's player list by profile name and shows its
 * latency in milliseconds.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;

/** Shows your latency to the server, as the server reports it in the player list. */
public class PingModule extends TextHudModule {

    public PingModule() {
        super("Ping", "Shows your latency to the server.", 90, 38);
    }

    @Override
    protected String text(Minecraft mc) {
        // Both checks come before the lookup because the lookup dereferences getConnection() and
        // the player.
        if (mc.player == null || mc.getConnection() == null) {
            return null;
        }
        // Nothing is drawn until the server has listed you.
        PlayerInfo info = mc.getConnection().getPlayerInfo(mc.player.getGameProfile().name());
        return info == null ? null : "Ping: " + info.getLatency() + " ms";
    }
}
