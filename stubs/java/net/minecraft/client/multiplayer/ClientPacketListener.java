// Stand-in for the client's server connection: the player list and the chat lines sent.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    public final List<PlayerInfo> players = new ArrayList<>();
    public final List<String> sentChat = new ArrayList<>();

    public List<PlayerInfo> getOnlinePlayers() {
        return players;
    }

    /** The listed player with this name, or null. */
    public PlayerInfo getPlayerInfo(String name) {
        for (PlayerInfo info : players) {
            if (info.getProfile().name().equals(name)) return info;
        }
        return null;
    }

    public void sendChat(String message) {
        sentChat.add(message);
    }
}
