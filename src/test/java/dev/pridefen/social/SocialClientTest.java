/*
 * Runs the whole social client, started as PridefenClient.onInitializeClient starts it, against an
 * in-process Relay on a free loopback port. signIn first writes a config that points the social
 * module at that relay, then initializes the client, sets the user to Alex, and ticks until the
 * client is ONLINE with a uuid. All tests share that one session and the SocialClient singleton.
 * Every other account is a Peer, a RelayConnection signed in under its own name, whose Recorder
 * lets a test read what the relay sends that account. Client work advances only through MC.tick,
 * which await calls in a loop.
 */
package dev.pridefen.social;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.pridefen.PridefenClient;
import dev.pridefen.shared.net.RelayAddress;
import dev.pridefen.shared.net.RelayConnection;
import dev.pridefen.shared.net.RelayConnectionTest.Recorder;
import dev.pridefen.shared.net.RelayConnectionTest.TestIdentity;
import dev.pridefen.social.net.TunnelBridge;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.HttpUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.Relay;

/** The social client as PridefenClient registers it, signed in as Alex to the stand-in relay with a peer account. */
@Timeout(30)
class SocialClientTest {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final SocialClient SOCIAL = SocialClient.get();
    /**
     * Written before initialization so the client starts with the relay's address, and deleted
     * again in signOut.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("pridefen.json");
    /**
     * Holds every peer connection so stopPeers can stop them even when a test fails midway.
     */
    private static final List<RelayConnection> PEERS = new ArrayList<>();
    private static Relay relay;
    private static RelayAddress address;

    @BeforeAll
    static void signIn() throws Exception {
        // Port 0 binds a free port, which relay.port() reads back.
        relay = new Relay(0);
        relay.start();
        address = RelayAddress.parse("127.0.0.1:" + relay.port());
        // The setting sits under the module name "Pridefen Social" and its "settings" object.
        Files.writeString(CONFIG, "{\"Pridefen Social\": {\"settings\": {\"Relay Address\": \"" + address + "\"}}}");
        new PridefenClient().onInitializeClient();
        MC.user = new User("Alex", UUID.randomUUID(), "0");
        // selfUuid stays empty until the relay has assigned one, so both conditions are awaited.
        await("sign-in", () -> SOCIAL.status() == SocialClient.Status.ONLINE && !SOCIAL.selfUuid().isEmpty());
    }

    @AfterEach
    void stopPeers() {
        PEERS.forEach(RelayConnection::stop);
        PEERS.clear();
    }

    @AfterAll
    static void signOut() throws Exception {
        MC.user = null;
        SOCIAL.shutdown();
        relay.close();
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void friendRequestByNameOnceAcceptedListsThePeerOnline() throws Exception {
        Peer sam = new Peer("Sam");
        // The name is given in lower case while the peer signed in as "Sam", so the request
        // reaches Sam only if the name lookup ignores case.
        SOCIAL.addFriend("sam");
        await("request", () -> SOCIAL.hasPendingRequestTo(sam.uuid));
        // Sam accepts by sending friend_accept with Alex's uuid.
        sam.send("friend_accept", "uuid", SOCIAL.selfUuid());
        await("friend", () -> SOCIAL.isFriend(sam.uuid));
        // The friend entry shows Sam as online while Sam's connection is signed in.
        assertTrue(SOCIAL.friend(sam.uuid).online);
        assertFalse(SOCIAL.hasPendingRequestTo(sam.uuid));
    }

    @Test
    void messagesCountAsUnreadAndAMutedChatStaysQuiet() throws Exception {
        Peer kim = new Peer("Kim");
        kim.send("dm", "to", SOCIAL.selfUuid(), "text", "hi");
        await("message", () -> SOCIAL.unread(kim.uuid) == 1);
        SOCIAL.sendMessage(kim.uuid, "hey");
        // The sent line shows up only after ticks, which is why it is awaited, and it follows
        // Kim's line in the conversation.
        await("own line", () -> SOCIAL.conversation(kim.uuid).size() == 2);
        assertEquals(List.of("hi", "hey"), SOCIAL.conversation(kim.uuid).stream().map(SocialClient.ChatLine::text).toList());
        // Only the received "hi" is unread; the sent "hey" adds nothing.
        assertEquals(1, SOCIAL.unreadTotal());
        assertTrue(toasts().contains("Message from Kim: hi"));

        SOCIAL.setChatMuted(kim.uuid, true);
        kim.send("dm", "to", SOCIAL.selfUuid(), "text", "quiet?");
        // A muted chat still counts its own unread messages, now 2.
        await("muted message", () -> SOCIAL.unread(kim.uuid) == 2);
        assertTrue(SOCIAL.isChatMuted(kim.uuid));
        // unreadTotal leaves muted chats out, so it drops from 1 to 0.
        assertEquals(0, SOCIAL.unreadTotal());
        assertFalse(toasts().contains("Message from Kim: quiet?"));
    }

    @Test
    void blockedPlayersChatIsDroppedAndTheirFriendRequestRefused() throws Exception {
        Peer bo = new Peer("Bo");
        // Blocked from the game's player list, under the game's id for Bo; the relay answers with its own.
        SOCIAL.block("Bo", UUID.randomUUID().toString());
        // The list holds the relay's uuid for Bo, not the id passed to block, together with the
        // name.
        await("block", () -> SOCIAL.blocked().equals(List.of(new SocialClient.BlockedPlayer(bo.uuid, "Bo"))));
        // Only Bo's line is refused; nothing blocks Kim.
        assertEquals(List.of(false, true), List.of(chat("Bo"), chat("Kim")));

        // The relay answers Bo's friend_add with an error coded "blocked", and Alex gets no
        // incoming request.
        bo.send("friend_add", "name", "Alex");
        assertEquals("blocked", bo.recorder.next("error").get("code").getAsString());
        assertTrue(SOCIAL.incoming().isEmpty());

        // A blocked entry the relay lists without a name holds back no server line.
        SOCIAL.onMessage(JsonParser.parseString("{\"t\": \"blocked\", \"players\": [{\"uuid\": \"" + bo.uuid + "\"}]}")
                .getAsJsonObject());
        MC.tick();
        // The check runs on another thread and fails after five seconds, so a filter that waits
        // fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertTrue(ClientReceiveMessageEvents.ALLOW_GAME.invoker()
                .allowReceiveGameMessage(Component.literal("<Kim> hi"), false)));
    }

    @Test
    void worldInviteAndJoinCarryBytesToThePublishedWorld() throws Exception {
        Peer jo = new Peer("Jo");
        IntegratedServer joWorld = new IntegratedServer("Cove");
        // The world name "Island" in Jo's host_invited comes from this server.
        MC.singleplayerServer = new IntegratedServer("Island");
        try {
            // Alex hosts and invites Jo; Jo's game reaches Alex's published world through the tunnel.
            assertNull(SOCIAL.startHosting());
            SOCIAL.inviteToWorld(jo.uuid);
            assertEquals("Island", jo.recorder.next("host_invited").get("world").getAsString());
            jo.send("host_join", "host", SOCIAL.selfUuid());
            JsonObject guest = jo.recorder.next("tunnel_open");
            // startGuest returns a local port; bytes written there travel through the relay to
            // Alex's published world.
            int port = TunnelBridge.startGuest(address, guest.get("id").getAsString(), guest.get("token").getAsString());
            await("host side", () -> toasts().contains("World: Jo is joining your world."));
            try (Socket game = new Socket(InetAddress.getLoopbackAddress(), port)) {
                // The ping coming back shows that the tunnel carried bytes both ways.
                assertEcho(game);
            }

            // Jo hosts and invites Alex; Alex joins from the invite and the game connects through the tunnel.
            assertTrue(joWorld.publishServer(MinecraftServer.MultiplayerScope.LAN, HttpUtil.getAvailablePort()));
            jo.send("host_start", "world", "Cove");
            jo.send("host_invite", "to", SOCIAL.selfUuid());
            await("world invite", () -> !SOCIAL.worldInvites().isEmpty());
            // Joining by the invite's host uuid makes the relay send Jo a tunnel_open for the host
            // end.
            SOCIAL.joinWorld(SOCIAL.worldInvites().get(0).hostUuid());
            JsonObject host = jo.recorder.next("tunnel_open");
            // Jo's host end links the tunnel to the port of Cove, the world Jo published.
            TunnelBridge.startHost(address, host.get("id").getAsString(), host.get("token").getAsString(), joWorld.getPort());
            // The client opens a ConnectScreen, whose socket is set once the game has connected
            // through the local tunnel end.
            await("connection", () -> MC.gui.screen() instanceof ConnectScreen c && c.socket != null);
            try (Socket game = ((ConnectScreen) MC.gui.screen()).socket) {
                assertEcho(game);
            }
        } finally {
            // Clearing the hosting, worlds, server and screen leaves the shared client without a
            // world or a screen for the tests that follow.
            SOCIAL.stopHosting();
            joWorld.unpublishServer();
            MC.singleplayerServer = null;
            MC.currentServer = null;
            MC.setScreenAndShow(null);
        }
    }

    /** Ticks the client until done, failing after 10 s. */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds after the first check. Each pass checks the condition, fails
        // past the deadline, ticks once, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end, "no " + what);
            MC.tick();
        }
    }

    private static List<String> toasts() {
        // Each toast's toString serves as its text.
        return MC.gui.toastManager().toasts.stream().map(Object::toString).toList();
    }

    /** Whether a chat line from this sender gets through, as the game asks before showing it. */
    private static boolean chat(String sender) {
        // The profile's uuid is random, so a blocked sender can only be matched by the name.
        return ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(Component.literal("<" + sender + "> hi"),
                null, new GameProfile(UUID.randomUUID(), sender), null, Instant.now());
    }

    private static void assertEcho(Socket game) throws IOException {
        // A ten-second read timeout makes a stalled tunnel throw instead of blocking.
        game.setSoTimeout(10_000);
        game.getOutputStream().write("ping".getBytes(UTF_8));
        // readNBytes waits for all four bytes or for end of stream.
        assertEquals("ping", new String(game.getInputStream().readNBytes(4), UTF_8));
    }

    /** A second account on the relay, signed in with the mod's own connection. */
    private static final class Peer {
        final Recorder recorder = new Recorder();
        final RelayConnection connection;
        final String uuid;

        Peer(String name) throws InterruptedException {
            connection = new RelayConnection(address, new TestIdentity(name), recorder, "game");
            PEERS.add(connection);
            connection.start();
            // Blocks until the relay's welcome, failing after five quiet seconds; the uuid it
            // carries identifies this peer in every message.
            uuid = recorder.next("welcome").get("uuid").getAsString();
        }

        /**
         * fields alternate key and value, so their number must be even.
         */
        void send(String type, String... fields) {
            JsonObject m = new JsonObject();
            m.addProperty("t", type);
            for (int i = 0; i < fields.length; i += 2) {
                m.addProperty(fields[i], fields[i + 1]);
            }
            assertTrue(connection.send(m));
        }
    }
}
