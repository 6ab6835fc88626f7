/*
 * Builds a HUD line from the current server's address, or "Singleplayer" when there is no server
 * entry, and can add the online player count in parentheses.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/** Shows the address of the server you are connected to. */
public class ServerInfoModule extends TextHudModule {

    private final Setting<Boolean> showPlayers = addSetting("Show Player Count", true);

    public ServerInfoModule() {
        super("Server Info", "Shows the server you are playing on.", 90, 134);
    }

    @Override
    protected String text(Minecraft mc) {
        ServerData server = mc.getCurrentServer();
        String name = server != null ? server.ip : "Singleplayer";
        // The count needs a live connection; without one only the name is returned even when the
        // setting is on.
        if (showPlayers.get() && mc.getConnection() != null) {
            // Uses the size of the online player list, so three listed players give the name
            // followed by " (3)".
            return name + " (" + mc.getConnection().getOnlinePlayers().size() + ")";
        }
        return name;
    }
}
