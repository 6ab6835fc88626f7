// Stand-in for the Pridefen relay: a small working relay, state in memory, to run clients against.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A small Pridefen relay on the loopback address. Every connection either opens with a
 * {@code tunnel} line and is joined byte for byte with the other end of that tunnel, or says
 * nothing and signs in (challenge, hello, welcome), then exchanges one JSON object per line. The
 * session-service step is not checked; each name gets a stable name-based uuid.
 *
 * <p>Start: {@code mvn -q compile exec:java -Dmain=standin.Relay -Dargs=3719}
 */
public final class Relay implements Closeable {

    /** How long a new connection may take to send a tunnel line before it is asked to sign in. */
    private static final int FIRST_LINE_WAIT_MS = 500;
    private static final long INVITE_TTL_MS = 60_000;
    private static final long TUNNEL_TTL_MS = 60_000;

    private final ServerSocket server;
    // All state below is guarded by this relay.
    /** Everyone who signed in since the start, by uuid. */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, Tunnel> tunnels = new HashMap<>();

    /** A player known to the relay; {@code client} is null while offline. */
    private static final class Account {
        final String uuid;
        String name;
        JsonObject outfit;
        String status = "menu";
        String world;
        Client client;
        /** Lower-case names of the last who query. */
        Set<String> who = Set.of();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> incoming = new LinkedHashSet<>();
        final Set<String> outgoing = new LinkedHashSet<>();
        final Set<String> chatMutes = new LinkedHashSet<>();
        /** Blocked uuid to name. */
        final Map<String, String> blocked = new LinkedHashMap<>();

        Account(String uuid) {
            this.uuid = uuid;
        }
    }

    /** One signed-in connection. */
    private static final class Client {
        final Socket socket;
        final Writer out;
        Account account;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(JsonObject message) {
            synchronized (out) {
                try {
                    out.write(message + "\n");
                    out.flush();
                } catch (IOException ignored) {
                    // The reading thread notices the drop.
                }
            }
        }
    }

    /** A game invite, and once accepted the running game. */
    private static final class Game {
        final String id = UUID.randomUUID().toString();
        final String type;
        final Account from;
        final Account to;
        final long expires = System.currentTimeMillis() + INVITE_TTL_MS;
        boolean started;

        Game(String type, Account from, Account to) {
            this.type = type;
            this.from = from;
            this.to = to;
        }
    }

    /** A tunnel waiting for its two connections. */
    private static final class Tunnel {
        final String token = UUID.randomUUID().toString();
        final long expires = System.currentTimeMillis() + TUNNEL_TTL_MS;
        Socket waiting;
    }

    public Relay(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        Relay relay = new Relay(args.length > 0 ? Integer.parseInt(args[0].trim()) : 3719);
        relay.start();
        System.out.println("Pridefen relay listening on 127.0.0.1:" + relay.port());
        // The relay's threads are daemons; this one keeps the program alive until it is ended.
        Thread.sleep(Long.MAX_VALUE);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Accepts connections and expires invites and tunnels, on daemon threads. */
    public void start() {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException ignored) {
                    // Closed.
                }
            }
        });
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Thread.sleep(1_000);
                } catch (InterruptedException e) {
                    return;
                }
                expire();
            }
        });
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    // Connections

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            socket.setSoTimeout(FIRST_LINE_WAIT_MS);
            try {
                String first = readLine(in);
                if (first != null) {
                    joinTunnel(socket, JsonParser.parseString(first).getAsJsonObject());
                } else {
                    socket.close();
                }
                return;
            } catch (SocketTimeoutException silent) {
                // A client that signs in waits for the challenge.
            }
            socket.setSoTimeout(0);
            session(socket);
        } catch (IOException | RuntimeException e) {
            close(socket);
        }
    }

    private void session(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Client c = new Client(socket);
        c.send(msg("challenge", "id", UUID.randomUUID().toString()));
        JsonObject hello = read(in);
        String name = hello == null ? "" : str(hello, "name").trim();
        if (!"hello".equals(hello == null ? "" : str(hello, "t")) || name.isEmpty()) {
            c.send(msg("error", "code", "bad_hello", "message", "Sign in with a name."));
            socket.close();
            return;
        }
        synchronized (this) {
            signIn(c, name, str(hello, "kind"));
        }
        try {
            for (JsonObject m = read(in); m != null; m = read(in)) {
                synchronized (this) {
                    handle(c.account, m);
                }
            }
        } finally {
            synchronized (this) {
                signOut(c);
            }
            socket.close();
        }
    }

    private void signIn(Client c, String name, String kind) {
        Account a = accounts.computeIfAbsent(uuidFor(name), Account::new);
        if (a.client != null) {
            // A second sign-in under the same name replaces the first.
            signOut(a.client);
            close(a.client.socket);
        }
        a.name = name;
        a.client = c;
        c.account = a;
        a.status = "launcher".equals(kind) ? "launcher" : "menu";
        JsonObject welcome = msg("welcome", "uuid", a.uuid, "name", a.name);
        if (a.outfit != null) {
            welcome.add("outfit", a.outfit);
        }
        c.send(welcome);
        c.send(friendsList(a));
        c.send(blockedList(a));
        c.send(chatMutes(a));
        presence(a);
    }

    private void signOut(Client c) {
        Account a = c.account;
        if (a == null || a.client != c) {
            return;
        }
        a.client = null;
        a.world = null;
        a.who = Set.of();
        for (Game g : new ArrayList<>(games.values())) {
            endGame(a, g, "left");
        }
        presence(a);
    }

    private void joinTunnel(Socket socket, JsonObject hello) throws IOException {
        Socket other;
        synchronized (this) {
            Tunnel t = tunnels.get(str(hello, "id"));
            if (!"tunnel".equals(str(hello, "t")) || t == null || !t.token.equals(str(hello, "token"))) {
                socket.close();
                return;
            }
            if (t.waiting == null) {
                t.waiting = socket;
                return;
            }
            tunnels.remove(str(hello, "id"));
            other = t.waiting;
        }
        socket.setSoTimeout(0);
        other.setSoTimeout(0);
        daemon(() -> copy(other, socket));
        copy(socket, other);
    }

    // Requests

    private void handle(Account a, JsonObject m) {
        String t = str(m, "t");
        switch (t) {
            case "status" -> {
                a.status = str(m, "status");
                presence(a);
            }
            case "set_outfit" -> setOutfit(a, m.get("outfit"));
            case "who" -> who(a, m.getAsJsonArray("names"));
            case "friend_add" -> addFriend(a, str(m, "name").trim());
            case "friend_accept" -> acceptFriend(a, accounts.get(str(m, "uuid")));
            // Declining also cancels an outgoing request; either way nothing is left between the two.
            case "friend_decline", "friend_remove" -> unlink(a, accounts.get(str(m, "uuid")));
            case "block" -> block(a, str(m, "name"), str(m, "uuid"));
            case "unblock" -> {
                a.blocked.remove(str(m, "uuid"));
                send(a, blockedList(a));
            }
            case "mute_chat", "unmute_chat" -> {
                if (t.equals("mute_chat")) {
                    a.chatMutes.add(str(m, "uuid"));
                } else {
                    a.chatMutes.remove(str(m, "uuid"));
                }
                send(a, chatMutes(a));
            }
            case "dm" -> dm(a, accounts.get(str(m, "to")), str(m, "text"));
            case "game_invite" -> inviteToGame(a, str(m, "to"), str(m, "game"));
            case "game_accept" -> acceptGame(a, games.get(str(m, "id")));
            case "game_decline" -> endGame(a, games.get(str(m, "id")), "declined");
            case "game_cancel" -> endGame(a, games.get(str(m, "id")), "cancelled");
            case "game_leave" -> endGame(a, games.get(str(m, "id")), "left");
            case "game_msg" -> {
                Game g = games.get(str(m, "id"));
                if (g != null && g.started && (g.from == a || g.to == a)) {
                    JsonObject out = msg("game_msg", "id", g.id);
                    out.add("d", m.get("d"));
                    send(peer(g, a), out);
                }
            }
            case "host_start" -> {
                a.world = str(m, "world");
                presence(a);
            }
            case "host_stop" -> {
                a.world = null;
                presence(a);
            }
            case "host_invite" -> hostInvite(a, accounts.get(str(m, "to")));
            case "host_join" -> hostJoin(a, accounts.get(str(m, "host")));
            default -> error(a, "unknown_request", "Unknown request " + t + ".");
        }
    }

    private void addFriend(Account a, String name) {
        Account b = accounts.get(uuidFor(name));
        if (b == null || b == a) {
            error(a, "unknown_player", "No other Pridefen player is named " + name + ".");
        } else if (blockedBetween(a, b)) {
            error(a, "blocked", "You can't add " + b.name + ".");
        } else if (a.friends.contains(b.uuid)) {
            error(a, "already_friends", b.name + " is already your friend.");
        } else if (a.incoming.contains(b.uuid)) {
            acceptFriend(a, b);
        } else {
            a.outgoing.add(b.uuid);
            b.incoming.add(a.uuid);
            sendFriends(a, b);
        }
    }

    private void acceptFriend(Account a, Account b) {
        if (b == null || !a.incoming.remove(b.uuid)) {
            error(a, "no_request", "There is no such friend request.");
            return;
        }
        b.outgoing.remove(a.uuid);
        a.friends.add(b.uuid);
        b.friends.add(a.uuid);
        sendFriends(a, b);
    }

    /** Removes friendship and requests between the two, both ways. */
    private void unlink(Account a, Account b) {
        if (b == null) {
            return;
        }
        for (Account[] pair : new Account[][] {{a, b}, {b, a}}) {
            pair[0].friends.remove(pair[1].uuid);
            pair[0].incoming.remove(pair[1].uuid);
            pair[0].outgoing.remove(pair[1].uuid);
        }
        sendFriends(a, b);
    }

    private void block(Account a, String name, String uuid) {
        // A uuid from the game's player list is no relay uuid; the name finds the account then.
        Account b = accounts.containsKey(uuid) ? accounts.get(uuid) : accounts.get(uuidFor(name));
        if (b == a) {
            return;
        }
        String id = b != null ? b.uuid : uuid.isEmpty() ? uuidFor(name) : uuid;
        a.blocked.put(id, b != null ? b.name : name);
        unlink(a, b);
        send(a, blockedList(a));
    }

    private void dm(Account a, Account b, String text) {
        if (b == null) {
            error(a, "unknown_player", "That player is not on Pridefen.");
        } else if (blockedBetween(a, b)) {
            error(a, "blocked", "You can't message " + b.name + ".");
        } else if (b.client == null) {
            error(a, "not_online", b.name + " is offline.");
        } else if (!text.isBlank()) {
            send(b, msg("dm", "from", a.uuid, "fromName", a.name, "text", text));
            send(a, msg("dm_ack", "to", b.uuid, "text", text));
        }
    }

    private void who(Account a, JsonArray names) {
        Set<String> asked = new HashSet<>();
        JsonArray players = new JsonArray();
        for (JsonElement e : names) {
            asked.add(e.getAsString().toLowerCase(Locale.ROOT));
            Account b = accounts.get(uuidFor(e.getAsString()));
            if (b != null && b != a && b.client != null) {
                players.add(player(b));
            }
        }
        a.who = asked;
        JsonObject result = msg("who_result");
        result.add("players", players);
        send(a, result);
    }

    private void setOutfit(Account a, JsonElement outfit) {
        if (outfit == null || !outfit.isJsonObject()) {
            return;
        }
        a.outfit = outfit.getAsJsonObject();
        JsonObject own = msg("outfit");
        own.add("outfit", a.outfit);
        send(a, own);
        JsonObject cosmetics = player(a);
        cosmetics.addProperty("t", "cosmetics");
        for (Account b : accounts.values()) {
            if (b != a && b.who.contains(a.name.toLowerCase(Locale.ROOT))) {
                send(b, cosmetics);
            }
        }
        presence(a);
    }

    private void inviteToGame(Account a, String name, String type) {
        Account b = accounts.get(uuidFor(name));
        if (b == null || b == a || b.client == null) {
            error(a, "invite_failed", name + " is not online on Pridefen.");
        } else if (blockedBetween(a, b)) {
            error(a, "invite_failed", name + " is not taking your invites.");
        } else {
            Game g = new Game(type, a, b);
            games.put(g.id, g);
            send(b, msg("game_invite", "game", type, "id", g.id, "from", a.uuid, "fromName", a.name));
            send(a, msg("game_invite_sent", "id", g.id));
        }
    }

    private void acceptGame(Account a, Game g) {
        if (g == null || g.to != a || g.started) {
            error(a, "game_gone", "That invite is no longer open.");
            return;
        }
        g.started = true;
        send(g.from, gameStart(g, true, g.to.name));
        send(a, gameStart(g, false, g.from.name));
    }

    private static JsonObject gameStart(Game g, boolean host, String peerName) {
        JsonObject m = msg("game_start", "game", g.type, "id", g.id, "peerName", peerName);
        m.addProperty("host", host);
        return m;
    }

    /** Ends a game or invite {@code a} takes part in, telling the other side why. */
    private void endGame(Account a, Game g, String reason) {
        if (g != null && (g.from == a || g.to == a)) {
            games.remove(g.id);
            send(peer(g, a), msg("game_end", "id", g.id, "reason", reason));
        }
    }

    private void hostInvite(Account a, Account b) {
        if (a.world == null) {
            error(a, "not_hosting", "You are not hosting a world.");
        } else if (b == null || b.client == null) {
            error(a, "not_online", "That player is not online.");
        } else if (blockedBetween(a, b)) {
            error(a, "blocked", "You can't invite " + b.name + ".");
        } else {
            send(b, msg("host_invited", "from", a.uuid, "fromName", a.name, "world", a.world));
        }
    }

    private void hostJoin(Account a, Account host) {
        if (host == null || host == a || host.client == null || host.world == null || blockedBetween(a, host)) {
            error(a, "join_failed", "That world is not open to you.");
            return;
        }
        String id = UUID.randomUUID().toString();
        Tunnel t = new Tunnel();
        tunnels.put(id, t);
        send(host, msg("tunnel_open", "role", "host", "id", id, "token", t.token, "peerName", a.name));
        send(a, msg("tunnel_open", "role", "guest", "id", id, "token", t.token, "peerName", host.name));
    }

    private synchronized void expire() {
        long now = System.currentTimeMillis();
        for (Game g : new ArrayList<>(games.values())) {
            if (!g.started && now > g.expires) {
                games.remove(g.id);
                JsonObject end = msg("game_end", "id", g.id, "reason", "expired");
                send(g.from, end);
                send(g.to, end);
            }
        }
        tunnels.values().removeIf(t -> {
            if (now <= t.expires) {
                return false;
            }
            close(t.waiting);
            return true;
        });
    }

    // Messages

    private void presence(Account a) {
        JsonObject p = friend(a);
        p.addProperty("t", "presence");
        for (String uuid : a.friends) {
            send(accounts.get(uuid), p);
        }
    }

    private void sendFriends(Account a, Account b) {
        send(a, friendsList(a));
        send(b, friendsList(b));
    }

    private JsonObject friendsList(Account a) {
        JsonObject m = msg("friends");
        m.add("friends", friends(a.friends));
        m.add("incoming", friends(a.incoming));
        m.add("outgoing", friends(a.outgoing));
        return m;
    }

    private JsonArray friends(Set<String> uuids) {
        JsonArray list = new JsonArray();
        uuids.forEach(u -> list.add(friend(accounts.get(u))));
        return list;
    }

    private static JsonObject friend(Account f) {
        JsonObject o = player(f);
        o.addProperty("online", f.client != null);
        o.addProperty("status", f.status);
        if (f.client != null && f.world != null) {
            o.addProperty("world", f.world);
        }
        return o;
    }

    private static JsonObject player(Account p) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", p.uuid);
        o.addProperty("name", p.name);
        if (p.outfit != null) {
            o.add("outfit", p.outfit);
        }
        return o;
    }

    private static JsonObject blockedList(Account a) {
        JsonArray players = new JsonArray();
        a.blocked.forEach((uuid, name) -> {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", uuid);
            o.addProperty("name", name);
            players.add(o);
        });
        JsonObject m = msg("blocked");
        m.add("players", players);
        return m;
    }

    private static JsonObject chatMutes(Account a) {
        JsonArray players = new JsonArray();
        a.chatMutes.forEach(players::add);
        JsonObject m = msg("chat_mutes");
        m.add("players", players);
        return m;
    }

    private static void error(Account a, String code, String message) {
        send(a, msg("error", "code", code, "message", message));
    }

    /** Sends to an account while it is online. */
    private static void send(Account a, JsonObject message) {
        if (a != null && a.client != null) {
            a.client.send(message);
        }
    }

    // Helpers

    private static boolean blockedBetween(Account a, Account b) {
        return a.blocked.containsKey(b.uuid) || b.blocked.containsKey(a.uuid);
    }

    private static Account peer(Game g, Account a) {
        return g.from == a ? g.to : g.from;
    }

    /** The same uuid for a name whatever its case. */
    private static String uuidFor(String name) {
        byte[] key = ("Pridefen:" + name.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(key).toString();
    }

    private static JsonObject msg(String type, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("t", type);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** The next non-blank line as a JSON object, or null at the end of the stream. */
    private static JsonObject read(BufferedReader in) throws IOException {
        String line;
        do {
            line = in.readLine();
        } while (line != null && line.isBlank());
        return line == null ? null : JsonParser.parseString(line).getAsJsonObject();
    }

    /** Reads one line a byte at a time, so no byte after it is taken; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return null;
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Copies bytes until either side closes, then closes both. */
    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // A closed side ends the copy.
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {}
        }
    }

    private static void daemon(Runnable task) {
        Thread t = new Thread(task, "Relay");
        t.setDaemon(true);
        t.start();
    }
}
