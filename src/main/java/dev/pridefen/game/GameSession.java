/*
 * Binds one game id to the callbacks that carry its traffic. The leave notice and outgoing
 * messages, tagged with that id, go to the leaver and sender given by the creator. Incoming
 * messages and the peer's departure are forwarded to whichever Listener is attached at that
 * moment. The departure reason is also kept, so a listener attached later can still read it.
 */
package dev.pridefen.game;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.google.gson.JsonObject;

/**
 * One running game between this client and a peer. Moves leave through the sender and peer
 * messages arrive through {@link #onMessage}; both callbacks run on the client thread.
 */
public class GameSession {
    /** Receives the peer's messages and its departure. */
    public interface Listener {
        void onGameMessage(JsonObject data);

        void onPeerGone(String reason);
    }

    private final String id;
    private final GameType type;
    private final boolean host;
    private final String peerName;
    private final BiConsumer<String, JsonObject> sender;
    private final Consumer<String> leaver;
    /**
     * While null, incoming messages and departures reach no one; nothing is queued for a later
     * listener.
     */
    private Listener listener;
    /**
     * Never cleared in this class once set.
     */
    private String goneReason;

    public GameSession(String id, GameType type, boolean host, String peerName,
                       BiConsumer<String, JsonObject> sender, Consumer<String> leaver) {
        this.id = id;
        this.type = type;
        this.host = host;
        this.peerName = peerName;
        this.sender = sender;
        this.leaver = leaver;
    }

    public String id() {
        return id;
    }

    public GameType type() {
        return type;
    }

    public String peerName() {
        return peerName;
    }

    public boolean isHost() {
        return host;
    }

    /** The host is player 1 and the guest player 2, so the two sides never share a number. */
    public int localPlayer() {
        return host ? 1 : 2;
    }

    /** Hands a message for the peer's game to the relay. */
    public void send(JsonObject data) {
        // Every outgoing message carries this session's id.
        sender.accept(id, data);
    }

    /** Tells the relay this side left. */
    public void leave() {
        leaver.accept(id);
    }

    /** {@code null} detaches the current listener. */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onMessage(JsonObject data) {
        if (listener != null) listener.onGameMessage(data);
    }

    public void onPeerGone(String reason) {
        // Stored before the listener runs, so goneReason already returns it inside onPeerGone.
        goneReason = reason;
        if (listener != null) listener.onPeerGone(reason);
    }

    /** Why the peer is gone ("relay" when the relay connection dropped), or null while it is there. */
    public String goneReason() {
        return goneReason;
    }
}
