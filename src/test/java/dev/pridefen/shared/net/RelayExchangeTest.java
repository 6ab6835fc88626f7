package dev.pridefen.shared.net;

import static dev.pridefen.shared.net.RelayConnectionTest.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pridefen.shared.net.RelayConnectionTest.Recorder;
import dev.pridefen.shared.net.RelayConnectionTest.TestIdentity;
import dev.pridefen.social.net.TunnelBridge;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.Relay;

/** The relay exchanges SocialClient depends on, from two connections signed in to the stand-in relay. */
@Timeout(30)
class RelayExchangeTest {
    private Relay relay;
    private final List<RelayConnection> connections = new ArrayList<>();

    @BeforeEach
    void startRelay() throws Exception {
        relay = new Relay(0);
        relay.start();
    }

    @AfterEach
    void stopAll() throws Exception {
        connections.forEach(RelayConnection::stop);
        relay.close();
    }

    @Test
    void friendRequestAcceptedListsBothOnlineAndPresenceFollows() throws Exception {
        Peer alex = signIn("Alex");
        Peer sam = signIn("Sam");
        alex.send("friend_add", "name", "sam");
        assertEquals("Alex", first(sam.next("friends"), "incoming").get("name").getAsString());
        assertEquals(sam.uuid, first(alex.next("friends"), "outgoing").get("uuid").getAsString());

        sam.send("friend_accept", "uuid", alex.uuid);
        JsonObject samAsFriend = first(alex.next("friends"), "friends");
        assertEquals(sam.uuid, samAsFriend.get("uuid").getAsString());
        assertTrue(samAsFriend.get("online").getAsBoolean());
        assertTrue(first(sam.next("friends"), "friends").get("online").getAsBoolean());

        sam.send("status", "status", "singleplayer");
        assertEquals("singleplayer", alex.next("presence").get("status").getAsString());
        sam.send("host_start", "world", "Island");
        assertEquals("Island", alex.next("presence").get("world").getAsString());
        sam.connection.stop();
        assertFalse(alex.next("presence").get("online").getAsBoolean());
        // The same name signs in under the same uuid.
        assertEquals(sam.uuid, signIn("SAM").uuid);
        assertTrue(alex.next("presence").get("online").getAsBoolean());
    }

    @Test
    void directMessagesAreAckedAndRefusedWhileBlocked() throws Exception {
        Peer alex = signIn("Alex");
        Peer sam = signIn("Sam");
        alex.send("dm", "to", sam.uuid, "text", "hi");
        assertEquals(json("{\"t\":\"dm\",\"from\":\"" + alex.uuid + "\",\"fromName\":\"Alex\",\"text\":\"hi\"}"),
                sam.next("dm"));
        assertEquals(json("{\"t\":\"dm_ack\",\"to\":\"" + sam.uuid + "\",\"text\":\"hi\"}"), alex.next("dm_ack"));

        sam.send("block", "name", "Alex");
        assertEquals(json("{\"uuid\":\"" + alex.uuid + "\",\"name\":\"Alex\"}"), first(sam.next("blocked"), "players"));
        alex.send("dm", "to", sam.uuid, "text", "still there?");
        assertEquals("blocked", alex.next("error").get("code").getAsString());
        alex.send("game_invite", "to", "Sam", "game", "tictactoe");
        assertEquals("invite_failed", alex.next("error").get("code").getAsString());
        alex.send("friend_add", "name", "Sam");
        assertEquals("blocked", alex.next("error").get("code").getAsString());

        sam.send("mute_chat", "uuid", alex.uuid);
        assertEquals(alex.uuid, sam.next("chat_mutes").getAsJsonArray("players").get(0).getAsString());
        sam.send("unblock", "uuid", alex.uuid);
        assertTrue(sam.next("blocked").getAsJsonArray("players").isEmpty());
        alex.send("dm", "to", sam.uuid, "text", "again");
        // The message sent while blocked never arrived.
        assertEquals("again", sam.next("dm").get("text").getAsString());
    }

    @Test
    void gameInviteStartsBothSidesCarriesMessagesAndEnds() throws Exception {
        Peer alex = signIn("Alex");
        Peer sam = signIn("Sam");
        alex.send("game_invite", "to", "Sam", "game", "tictactoe");
        JsonObject invite = sam.next("game_invite");
        String id = invite.get("id").getAsString();
        assertEquals(json("{\"t\":\"game_invite\",\"game\":\"tictactoe\",\"id\":\"" + id + "\",\"from\":\""
                + alex.uuid + "\",\"fromName\":\"Alex\"}"), invite);
        assertEquals(id, alex.next("game_invite_sent").get("id").getAsString());

        sam.send("game_accept", "id", id);
        JsonObject hostStart = alex.next("game_start");
        assertTrue(hostStart.get("host").getAsBoolean());
        assertEquals("Sam", hostStart.get("peerName").getAsString());
        JsonObject guestStart = sam.next("game_start");
        assertFalse(guestStart.get("host").getAsBoolean());
        assertEquals("Alex", guestStart.get("peerName").getAsString());

        JsonObject move = json("{\"t\":\"game_msg\",\"id\":\"" + id + "\",\"d\":{\"cell\":4}}");
        alex.connection.send(move);
        assertEquals(move, sam.next("game_msg"));
        sam.send("game_leave", "id", id);
        assertEquals("left", alex.next("game_end").get("reason").getAsString());

        alex.send("game_invite", "to", "Sam", "game", "pong");
        sam.send("game_decline", "id", sam.next("game_invite").get("id").getAsString());
        assertEquals("declined", alex.next("game_end").get("reason").getAsString());
        alex.send("game_invite", "to", "Sam", "game", "pong");
        alex.send("game_cancel", "id", alex.next("game_invite_sent").get("id").getAsString());
        assertEquals("cancelled", sam.next("game_end").get("reason").getAsString());
    }

    @Test
    void whoListsPridefenPlayersAndOutfitsFollowThem() throws Exception {
        Peer alex = signIn("Alex");
        Peer sam = signIn("Sam");
        JsonObject halo = json("{\"hat\":\"halo\"}");
        sam.connection.send(json("{\"t\":\"set_outfit\",\"outfit\":" + halo + "}"));
        assertEquals(halo, sam.next("outfit").get("outfit"));

        alex.connection.send(json("{\"t\":\"who\",\"names\":[\"Sam\",\"Steve\"]}"));
        JsonArray players = alex.next("who_result").getAsJsonArray("players");
        assertEquals(json("{\"uuid\":\"" + sam.uuid + "\",\"name\":\"Sam\",\"outfit\":" + halo + "}"), players.get(0));
        assertEquals(1, players.size());

        JsonObject cape = json("{\"cape\":\"pride\"}");
        sam.connection.send(json("{\"t\":\"set_outfit\",\"outfit\":" + cape + "}"));
        JsonObject cosmetics = alex.next("cosmetics");
        assertEquals("Sam", cosmetics.get("name").getAsString());
        assertEquals(cape, cosmetics.get("outfit"));
        sam.connection.stop();
        assertEquals(cape, signIn("Sam").welcome.get("outfit"));
    }

    @Test
    void worldInviteAndJoinOpenATunnelThatCarriesBytes() throws Exception {
        Peer alex = signIn("Alex");
        Peer sam = signIn("Sam");
        alex.send("host_join", "host", sam.uuid);
        assertEquals("join_failed", alex.next("error").get("code").getAsString());

        sam.send("host_start", "world", "Island");
        sam.send("host_invite", "to", alex.uuid);
        assertEquals(json("{\"t\":\"host_invited\",\"from\":\"" + sam.uuid + "\",\"fromName\":\"Sam\",\"world\":\"Island\"}"),
                alex.next("host_invited"));
        alex.send("host_join", "host", sam.uuid);
        JsonObject host = sam.next("tunnel_open");
        JsonObject guest = alex.next("tunnel_open");
        assertEquals("host", host.get("role").getAsString());
        assertEquals("Alex", host.get("peerName").getAsString());
        assertEquals("guest", guest.get("role").getAsString());
        assertEquals("Sam", guest.get("peerName").getAsString());
        assertEquals(host.get("id"), guest.get("id"));
        assertEquals(host.get("token"), guest.get("token"));

        try (ServerSocket world = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread echo = new Thread(() -> {
                try (Socket s = world.accept()) {
                    s.getInputStream().transferTo(s.getOutputStream());
                } catch (Exception ignored) {}
            });
            echo.setDaemon(true);
            echo.start();
            RelayAddress address = RelayConnectionTest.address(relay.port());
            String id = host.get("id").getAsString();
            String token = host.get("token").getAsString();
            TunnelBridge.startHost(address, id, token, world.getLocalPort());
            int port = TunnelBridge.startGuest(address, id, token);
            try (Socket game = new Socket(InetAddress.getLoopbackAddress(), port)) {
                game.getOutputStream().write("ping".getBytes(StandardCharsets.UTF_8));
                InputStream in = game.getInputStream();
                assertEquals("ping", new String(in.readNBytes(4), StandardCharsets.UTF_8));
            }
        }
    }

    private Peer signIn(String name) throws InterruptedException {
        return new Peer(name);
    }

    private static JsonObject first(JsonObject message, String key) {
        return message.getAsJsonArray(key).get(0).getAsJsonObject();
    }

    /** One signed-in connection and what it received. */
    private final class Peer {
        final Recorder recorder = new Recorder();
        final RelayConnection connection;
        final JsonObject welcome;
        final String uuid;

        Peer(String name) throws InterruptedException {
            connection = new RelayConnection(RelayConnectionTest.address(relay.port()),
                    new TestIdentity(name), recorder, "game");
            connections.add(connection);
            connection.start();
            welcome = recorder.next("welcome");
            uuid = welcome.get("uuid").getAsString();
            // The lists that follow the welcome: friends, blocked, chat_mutes.
            recorder.next("chat_mutes");
        }

        void send(String type, String... fields) {
            JsonObject m = new JsonObject();
            m.addProperty("t", type);
            for (int i = 0; i < fields.length; i += 2) {
                m.addProperty(fields[i], fields[i + 1]);
            }
            assertTrue(connection.send(m));
        }

        JsonObject next(String type) throws InterruptedException {
            return recorder.next(type);
        }
    }
}
