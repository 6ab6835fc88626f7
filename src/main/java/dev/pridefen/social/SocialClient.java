/*
 * Keeps one relay session for the social features alive from the client tick, turning relay events
 * into state the UI reads and UI actions into relay messages. The relay callbacks only enqueue
 * work in inbox; tick drains that queue, so message handlers run inside tick rather than on the
 * connection's thread. Each tick checks the module toggles and the account, reconnects when the
 * configured address changes, drains the queue and expires invites. Only while ONLINE does it push
 * status, outfit, hosting state and player-list queries. Incoming messages are dispatched by their
 * "t" field to handlers that swap in new lists or update maps. Games and world joins are handed to
 * GameSession, TunnelBridge and the vanilla connect screen.
 */
package dev.pridefen.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pridefen.PridefenClient;
import dev.pridefen.game.GameSession;
import dev.pridefen.game.GameType;
import dev.pridefen.gui.GamePickerScreen;
import dev.pridefen.gui.GameScreen;
import dev.pridefen.gui.SocialScreen;
import dev.pridefen.gui.PridefenTitleScreen;
import dev.pridefen.module.impl.SocialModule;
import dev.pridefen.module.impl.WardrobeModule;
import dev.pridefen.shared.cosmetic.Outfit;
import dev.pridefen.shared.net.RelayAddress;
import dev.pridefen.shared.net.RelayConnection;
import dev.pridefen.social.net.TunnelBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.HttpUtil;
import net.minecraft.util.StringUtil;

/**
 * The client side of Pridefen Social: a connection to the relay that carries
 * chat, presence, friends, blocks, outfits, game invites and world invites.
 */
public final class SocialClient implements RelayConnection.Listener {

    /**
     * The single shared instance; the constructor is private, so get() is the only way to reach
     * the client.
     */
    private static final SocialClient INSTANCE = new SocialClient();

    public static SocialClient get() {
        return INSTANCE;
    }

    /**
     * Work handed over by onState and onMessage; the concurrent queue lets those callbacks add
     * entries from another thread while tick polls them.
     */
    private final Queue<Runnable> inbox = new ConcurrentLinkedQueue<>();

    /**
     * Set on every tick and null until the first one, which is why socialEnabled and the other
     * readers check it for null.
     */
    private SocialModule module;
    private RelayConnection connection;
    private RelayAddress address;
    /**
     * The relay address text last passed to connect. tick compares it with the module's setting to
     * notice a change; shutdown and the offline-account branch reset it to "" so the next valid
     * tick connects afresh.
     */
    private String connectedAddress = "";
    /**
     * Starts DISABLED. tick calls shutdown only when the status is not already DISABLED, so a
     * disabled client does no work after the first disabled tick.
     */
    private Status status = Status.DISABLED;
    private String statusDetail = "";

    // Session state (valid while online).
    private String selfUuid = "";
    /**
     * Used to leave the player out of the who query and to refuse blocking yourself; stays ""
     * until the relay's welcome message arrives.
     */
    private String selfName = "";
    /**
     * Set by every relay error, including codes that raise no toast, such as rate limits.
     */
    private String lastError = "";

    public enum Status { DISABLED, CONNECTING, ONLINE, OFFLINE }

    // Friends.
    private List<Friend> friends = List.of();
    /**
     * Each friends update assigns new lists rather than editing the old ones, so a list the UI
     * already holds stays a consistent snapshot.
     */
    private List<Friend> incoming = List.of();
    private List<Friend> outgoing = List.of();
    /**
     * True until the first friends message of a session. resetSession sets it back, so after a
     * reconnect the existing requests produce one summary toast instead of one toast per request
     * and per friend.
     */
    private boolean firstFriendList = true;

    /**
     * A friend entry read from relay JSON. Missing string fields become "" through str, so an
     * absent status falls through to "In the Main Menu".
     */
    public static final class Friend {
        public final String uuid;
        public final String name;
        public final boolean online;
        public final String status;       // multiplayer | singleplayer | launcher | menu
        public final Outfit outfit;
        public final String world;        // non-null while hosting a world

        Friend(JsonObject o) {
            this.uuid = str(o, "uuid");
            this.name = cleanText(str(o, "name"));
            // Absent "online" means offline; a value that is not a boolean throws, and handle
            // catches and logs it.
            this.online = o.has("online") && o.get("online").getAsBoolean();
            this.status = str(o, "status");
            this.outfit = Outfit.fromJson(o.get("outfit"));
            // Only the presence of the "world" key decides hosting; the key with a non-string
            // value yields "", which still counts as hosting.
            this.world = o.has("world") ? cleanText(str(o, "world")) : null;
        }

        public boolean isHosting() {
            return online && world != null;
        }

        /**
         * Offline is checked first and hosting next, so a hosting friend shows the world name
         * whatever their status string says.
         */
        public String statusText() {
            if (!online) return "Offline";
            if (world != null) return "Hosting " + world;
            return switch (status) {
                case "singleplayer" -> "Playing Singleplayer";
                case "multiplayer" -> "Playing Multiplayer";
                case "launcher" -> "In the Pridefen Launcher";
                default -> "In the Main Menu";
            };
        }
    }

    /**
     * Kept sorted by name when the relay sends it; block and unblock also replace it with a new
     * copy.
     */
    private List<BlockedPlayer> blocked = List.of();
    /**
     * Peer uuids whose direct messages neither toast, print to chat nor count toward unreadTotal.
     */
    private Set<String> mutedChats = Set.of();

    /** A player the user has blocked. */
    public record BlockedPlayer(String uuid, String name) {}

    /** End of the silence (epoch millis), or 0 while not muted. */
    private long mutedUntil;

    // Direct messages.
    public record ChatLine(boolean mine, String text, long time) {}
    /**
     * History per peer uuid, capped at MAX_CHAT_LINES. resetSession does not touch it, so
     * conversations survive reconnects.
     */
    private final Map<String, List<ChatLine>> conversations = new HashMap<>();
    /**
     * Unread count per peer uuid; setOpenConversation removes the entry when that conversation is
     * opened.
     */
    private final Map<String, Integer> unread = new HashMap<>();
    /**
     * The uuid whose conversation the social screen is showing; onDirectMessage uses it to decide
     * whether a message counts as unread.
     */
    private String openConversation;

    // Pridefen users among the players on the current server's player list.
    public record OnlinePlayer(String uuid, String name, Outfit outfit) {}
    /**
     * Keyed by lower-cased player name, so lookups by name are case-insensitive.
     */
    private final Map<String, OnlinePlayer> pridefenPlayers = new HashMap<>();
    /**
     * The names sent in the last who query. onCosmetics only accepts players from this set.
     */
    private Set<String> lastWhoNames = Set.of();
    /**
     * Counts ticks while either module is enabled; drives the who timing.
     */
    private int ticks;
    /**
     * Starts one refresh interval in the past so the first check passes at once: at ticks = 100,
     * 100 - (-600) = 700, which is at least 600.
     */
    private int lastWhoTick = -WHO_REFRESH_TICKS;

    // Game invites.
    public record GameInvite(String id, GameType game, String fromUuid, String fromName, long expiresAt) {}
    /**
     * The single invite this player is sending. id stays null until the relay confirms with
     * game_invite_sent; a non-null failure marks it finished.
     */
    public static final class OutgoingInvite {
        public final String toName;
        public final GameType game;
        public String id;          // set once the relay accepted it
        public String failure;     // set when the invite did not go through

        OutgoingInvite(String toName, GameType game) {
            this.toName = toName;
            this.game = game;
        }
    }
    /**
     * Received invites that are still open; tick drops each one once its expiresAt has passed.
     */
    private final List<GameInvite> gameInvites = new ArrayList<>();
    /**
     * Replaced by each new inviteToGame, cleared when a game starts or the invite is cancelled.
     */
    private OutgoingInvite outgoingInvite;
    /**
     * At most one game at a time; onGameStart leaves any second game the relay starts.
     */
    private GameSession currentGame;

    // World invites: "join my open world".
    public record WorldInvite(String hostUuid, String hostName, String world, long expiresAt) {}
    /**
     * Holds at most one entry per host, because onWorldInvite and joinWorld remove that host's
     * older entry.
     */
    private final List<WorldInvite> worldInvites = new ArrayList<>();
    /**
     * The last status string sent. Setting it to "" forces syncStatus to send again on the next
     * tick.
     */
    private String sentStatus = "";
    /**
     * Ticks left before syncOutfit may send again.
     */
    private int outfitCooldown;

    // Our own hosting state.
    private boolean hosting;
    /**
     * True only when startHosting published the world itself; stopHosting closes the LAN world
     * only in that case.
     */
    private boolean weOpenedLan;
    /**
     * The LAN port being hosted; checkHosting stops hosting as soon as the server's port differs
     * from it.
     */
    private int hostPort;
    /**
     * The host uuid of a join this player asked for, or null. onTunnelOpen accepts a guest tunnel
     * only while it is set.
     */
    private String pendingJoinHost;
    /**
     * Wall-clock deadline for pendingJoinHost; tick clears the join once it passes.
     */
    private long pendingJoinUntil;
    /**
     * The address string of the last loopback tunnel connection, or null before any.
     */
    private String tunnelAddress;

    /**
     * The player list is checked every 100 ticks, five seconds at Minecraft's 20 ticks per second.
     */
    private static final int WHO_INTERVAL_TICKS = 100;
    /**
     * Even an unchanged player list is queried again after 600 ticks, thirty seconds.
     */
    private static final int WHO_REFRESH_TICKS = 600;
    /**
     * Caps the names in one who query at 256.
     */
    private static final int MAX_WHO_NAMES = 256;
    private static final int MAX_CHAT_LINES = 200;
    /**
     * Game invites expire after 60 seconds and world invites after 120.
     */
    private static final long INVITE_TTL_MS = 60_000;
    private static final long WORLD_INVITE_TTL_MS = 120_000;
    /**
     * A join request waits ten seconds for the host's tunnel.
     */
    private static final long JOIN_TIMEOUT_MS = 10_000;
    private static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId();

    /**
     * Public so other code can show the same text; tick puts it in statusDetail when the account
     * is not online.
     */
    public static final String ONLINE_ONLY =
            "Pridefen Social only works with an online (Microsoft) account.";

    private SocialClient() {
    }

    // Lifecycle

    /** Runs once per client tick. */
    public void tick(SocialModule module) {
        // Stored each tick so handlers and UI actions see the current module.
        this.module = module;
        WardrobeModule wardrobe = WardrobeModule.instance();
        // The relay is still needed when only the wardrobe module is on, so the client shuts down
        // only when both modules are off.
        if (!module.isEnabled() && (wardrobe == null || !wardrobe.isEnabled())) {
            if (status != Status.DISABLED) {
                shutdown();
            }
            return;
        }
        ticks++;

        // Checked every tick: signing out of an online account drops the connection and the
        // session state.
        if (!hasOnlineAccount()) {
            if (connection != null) {
                stopConnection();
            }
            connectedAddress = "";
            status = Status.OFFLINE;
            statusDetail = ONLINE_ONLY;
            return;
        }

        // Reconnects when there is no connection or the configured address changed. After an
        // invalid address connect leaves connection null, so the address is parsed again each tick
        // until it changes.
        String wanted = module.relayAddress();
        if (connection == null || !wanted.equals(connectedAddress)) {
            connect(wanted);
        }

        // Drained after any reconnect, so events queued by a replaced connection were already
        // cleared by stopConnection.
        Runnable r;
        while ((r = inbox.poll()) != null) {
            r.run();
        }

        // Expiry uses wall-clock time, so invites lapse on schedule even if ticks stall.
        long now = System.currentTimeMillis();
        gameInvites.removeIf(i -> now > i.expiresAt());
        worldInvites.removeIf(i -> now > i.expiresAt());
        if (pendingJoinHost != null && now > pendingJoinUntil) {
            // The host never opened a tunnel in time.
            pendingJoinHost = null;
        }

        // Sync steps only run once the relay reports ONLINE; events were still handled above.
        if (status != Status.ONLINE) {
            return;
        }
        // Each sync step sends only when something changed or its timer allows, so a quiet tick
        // sends nothing.
        syncStatus();
        syncOutfit();
        checkHosting();
        refreshWho();
    }

    private boolean socialEnabled() {
        return module != null && module.isEnabled();
    }

    public static boolean hasOnlineAccount() {
        // Boolean.getBoolean is true only when the system property is set to the text "true".
        if (Boolean.getBoolean("pridefen.social.allowOffline")) {
            return true; // opt-in override via system property
        }
        User user = Minecraft.getInstance().getUser();
        // Microsoft accounts have random (version 4) profile UUIDs, while offline accounts get
        // name-based version 3 UUIDs, so the version separates them.
        return user != null && user.getProfileId() != null && user.getProfileId().version() == 4;
    }

    /**
     * Always stops the previous connection first, which also clears the inbox and per-session
     * state.
     */
    private void connect(String addressText) {
        stopConnection();
        connectedAddress = addressText;
        // An unparsable address leaves the client OFFLINE with a message and no connection.
        address = RelayAddress.parse(addressText);
        if (address == null) {
            status = Status.OFFLINE;
            statusDetail = "Invalid relay address.";
            connection = null;
            return;
        }
        status = Status.CONNECTING;
        statusDetail = "";
        connection = new RelayConnection(address, new MinecraftIdentity(), this, "game");
        connection.start();
    }

    /**
     * resetSession runs even when there is no connection, so calling this is always a full session
     * reset.
     */
    private void stopConnection() {
        if (connection != null) {
            connection.stop();
            connection = null;
            // Events the stopped connection queued belong to its session, not the next one.
            inbox.clear();
        }
        resetSession();
    }

    /**
     * Clears the inbox again because stopConnection only clears it when a connection existed.
     */
    public void shutdown() {
        stopConnection();
        inbox.clear();
        status = Status.DISABLED;
        statusDetail = "";
        connectedAddress = "";
    }

    /**
     * Clears only per-session data; friends, blocked players, conversations and unread counts are
     * kept across reconnects. An invite still in flight is marked failed, and a running game is
     * told its peer is gone with the reason "relay".
     */
    private void resetSession() {
        pridefenPlayers.clear();
        lastWhoNames = Set.of();
        gameInvites.clear();
        worldInvites.clear();
        sentStatus = "";
        outfitCooldown = 0;
        firstFriendList = true;
        if (outgoingInvite != null && outgoingInvite.failure == null) {
            outgoingInvite.failure = "Lost connection to the relay.";
        }
        if (currentGame != null) {
            currentGame.onPeerGone("relay");
            currentGame = null;
        }
    }

    // Relay connection events (queued and handled on the client tick)

    @Override
    public void onState(RelayConnection.State state, String detail) {
        // Queued rather than applied here, so status changes happen on the tick in order with the
        // messages around them.
        inbox.add(() -> {
            switch (state) {
                case CONNECTING -> {
                    // While OFFLINE, a CONNECTING state leaves the status and its detail message
                    // in place.
                    if (status != Status.OFFLINE) {
                        status = Status.CONNECTING;
                    }
                }
                case ONLINE -> {
                    status = Status.ONLINE;
                    statusDetail = "";
                }
                case OFFLINE -> {
                    status = Status.OFFLINE;
                    statusDetail = detail;
                    // Going offline ends the session: invites and any running game are dropped at
                    // once.
                    resetSession();
                }
                default -> { }
            }
        });
    }

    @Override
    public void onMessage(JsonObject message) {
        // Messages are queued unparsed; handle reads them on the tick.
        inbox.add(() -> handle(message));
    }

    // Messages from the relay

    private void handle(JsonObject m) {
        // A missing or wrongly typed field, such as an absent array that makes a loop iterate
        // null, throws a RuntimeException that is logged here so one bad message does not stop the
        // rest of the inbox.
        try {
            switch (str(m, "t")) {
                case "welcome" -> onWelcome(m);
                case "friends" -> onFriends(m);
                case "blocked" -> onBlocked(m);
                case "chat_mutes" -> {
                    Set<String> next = new HashSet<>();
                    for (JsonElement e : m.getAsJsonArray("players")) {
                        next.add(e.getAsString());
                    }
                    mutedChats = next;
                }
                // A "muted" message without "until" clears the mute.
                case "muted" -> mutedUntil = m.has("until") ? m.get("until").getAsLong() : 0;
                case "presence" -> onPresence(m);
                case "dm" -> onDirectMessage(m);
                case "dm_ack" -> onDirectMessageAck(m);
                case "who_result" -> onWhoResult(m);
                case "game_invite" -> onGameInvite(m);
                case "game_invite_sent" -> {
                    // The confirmation is applied to whatever invite is pending now; it carries no
                    // recipient to check.
                    if (outgoingInvite != null) {
                        outgoingInvite.id = str(m, "id");
                    }
                }
                case "game_start" -> onGameStart(m);
                case "game_msg" -> onGameMessage(m);
                case "game_end" -> onGameEnd(m);
                case "host_invited" -> onWorldInvite(m);
                case "tunnel_open" -> onTunnelOpen(m);
                case "outfit" -> onOwnOutfit(Outfit.fromJson(m.get("outfit")));
                case "cosmetics" -> onCosmetics(m);
                case "error" -> onError(m);
                default -> { }
            }
        } catch (RuntimeException e) {
            PridefenClient.LOGGER.warn("Pridefen: bad relay message {}", str(m, "t"), e);
        }
    }

    private void onWelcome(JsonObject m) {
        this.selfUuid = str(m, "uuid");
        this.selfName = str(m, "name");
        // A fresh session has not been told the status yet, so syncStatus sends it on the next
        // tick.
        this.sentStatus = "";
        this.mutedUntil = m.has("mutedUntil") ? m.get("mutedUntil").getAsLong() : 0;
        WardrobeModule wardrobe = WardrobeModule.instance();
        if (wardrobe != null) {
            wardrobe.outfit();
            // Local wardrobe edits not yet sent win over the relay's copy; syncOutfit sends them
            // later.
            if (!wardrobe.hasPendingChanges() && m.has("outfit")) {
                wardrobe.adoptFromRelay(Outfit.fromJson(m.get("outfit")));
            }
        }
        // The relay is told about the hosted world again after a reconnect, since it learned of it
        // through the previous session.
        if (hosting) {
            // reconnected in the middle of hosting: announce the world again.
            send(of("host_start", "world", currentWorldName()));
        }
    }

    /**
     * Compares the new lists with the previous ones by uuid to announce only new requests and new
     * friends.
     */
    private void onFriends(JsonObject m) {
        List<Friend> oldFriends = friends;
        List<Friend> oldIncoming = incoming;
        friends = readFriends(m, "friends");
        incoming = readFriends(m, "incoming");
        outgoing = readFriends(m, "outgoing");

        // First list of the session: one summary toast, no per-entry announcements.
        if (firstFriendList) {
            firstFriendList = false;
            if (!incoming.isEmpty()) {
                toast("Friend Requests", "You have " + incoming.size() + " open friend request(s).");
            }
            return;
        }
        // A request is new when no old incoming entry has its uuid; it gets a toast and chat
        // buttons to accept or decline.
        for (Friend f : incoming) {
            if (oldIncoming.stream().noneMatch(o -> o.uuid.equals(f.uuid))) {
                toast("Friend Request", f.name + " wants to be your friend.");
                chatLine(prefix().append(Component.literal(f.name + " wants to be your friend. "))
                        .append(ChatActions.button("Accept", 0x55FF55, () -> acceptFriend(f.uuid)))
                        .append(Component.literal(" "))
                        .append(ChatActions.button("Decline", 0xFF5555, () -> declineFriend(f.uuid))));
            }
        }
        for (Friend f : friends) {
            if (oldFriends.stream().noneMatch(o -> o.uuid.equals(f.uuid))) {
                toast("New Friend", f.name + " is now your friend.");
            }
        }
    }

    /**
     * Replaces the whole block list with the relay's, sorted by name ignoring case.
     */
    private void onBlocked(JsonObject m) {
        List<BlockedPlayer> next = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray("players")) {
            JsonObject o = e.getAsJsonObject();
            next.add(new BlockedPlayer(str(o, "uuid"), cleanText(str(o, "name"))));
        }
        next.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        blocked = next;
    }

    /**
     * Sorts online entries first, then by name ignoring case: offline "Ann", online "zed" and
     * online "Bob" become Bob, zed, Ann.
     */
    private static List<Friend> readFriends(JsonObject m, String key) {
        List<Friend> out = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray(key)) {
            out.add(new Friend(e.getAsJsonObject()));
        }
        out.sort((a, b) -> a.online != b.online ? (a.online ? -1 : 1) : a.name.compareToIgnoreCase(b.name));
        return out;
    }

    /**
     * A presence message is a full friend entry that replaces the friend with the same uuid; a
     * uuid not in the list changes no friend entry. Online and world-open toasts need
     * onlineNotifications as well as notifications.
     */
    private void onPresence(JsonObject m) {
        Friend updated = new Friend(m);
        List<Friend> next = new ArrayList<>(friends);
        for (int i = 0; i < next.size(); i++) {
            Friend old = next.get(i);
            if (old.uuid.equals(updated.uuid)) {
                next.set(i, updated);
                if (!old.online && updated.online && module != null && module.onlineNotifications()) {
                    toast("Friend Online", updated.name + " is now online.");
                }
                if (old.world == null && updated.world != null
                        && module != null && module.onlineNotifications()) {
                    toast("World Open", updated.name + " is hosting " + updated.world + ".");
                }
                if (!updated.online) {
                    // A host that goes offline takes their world invites with them.
                    worldInvites.removeIf(w -> w.hostUuid().equals(updated.uuid));
                }
            }
        }
        // The same update refreshes the outfit of a matching player on the current server, looked
        // up by lower-cased name.
        OnlinePlayer near = pridefenPlayers.get(updated.name.toLowerCase(Locale.ROOT));
        if (near != null && updated.online) {
            pridefenPlayers.put(updated.name.toLowerCase(Locale.ROOT),
                    new OnlinePlayer(near.uuid(), near.name(), updated.outfit));
        }
        // Sorted again because the update may have changed who is online.
        next.sort((a, b) -> a.online != b.online ? (a.online ? -1 : 1) : a.name.compareToIgnoreCase(b.name));
        friends = next;
    }

    private void onDirectMessage(JsonObject m) {
        String from = str(m, "from");
        String name = cleanText(str(m, "fromName"));
        String text = cleanText(str(m, "text"));
        // A message that is empty after filtering is dropped without being stored.
        if (text.isEmpty()) {
            return;
        }
        addLine(from, new ChatLine(false, text, System.currentTimeMillis()));
        // A message counts as read only when its conversation is open and the social screen is
        // what is showing.
        boolean viewingConversation = from.equals(openConversation)
                && Minecraft.getInstance().gui.screen() instanceof SocialScreen;
        if (!viewingConversation) {
            // Counted even for muted chats; unreadTotal leaves those counts out, while
            // unread(uuid) still reports them.
            unread.merge(from, 1, Integer::sum);
            if (isChatMuted(from)) {
                return;
            }
            toast("Message from " + name, text);
            chatLine(prefix()
                    .append(ChatActions.link(name, 0xC4A8FF, () -> openChatWith(from)))
                    .append(Component.literal(": " + text)));
        }
    }

    /**
     * Own messages enter the history only when the relay echoes them back, so sendMessage itself
     * records nothing.
     */
    private void onDirectMessageAck(JsonObject m) {
        addLine(str(m, "to"), new ChatLine(true, cleanText(str(m, "text")), System.currentTimeMillis()));
    }

    /**
     * When a conversation passes MAX_CHAT_LINES, the oldest line is dropped: adding the 201st line
     * removes the first.
     */
    private void addLine(String uuid, ChatLine line) {
        List<ChatLine> lines = conversations.computeIfAbsent(uuid, u -> new ArrayList<>());
        lines.add(line);
        if (lines.size() > MAX_CHAT_LINES) {
            lines.remove(0);
        }
    }

    /**
     * A who result replaces the whole set of known Pridefen players on the server.
     */
    private void onWhoResult(JsonObject m) {
        pridefenPlayers.clear();
        for (JsonElement e : m.getAsJsonArray("players")) {
            JsonObject o = e.getAsJsonObject();
            String name = str(o, "name");
            pridefenPlayers.put(name.toLowerCase(Locale.ROOT),
                    new OnlinePlayer(str(o, "uuid"), name, Outfit.fromJson(o.get("outfit"))));
        }
    }

    private void onCosmetics(JsonObject m) {
        String name = str(m, "name");
        // A cosmetics update for a name that was not in the last who query is ignored.
        if (name.isEmpty() || !lastWhoNames.stream().anyMatch(n -> n.equalsIgnoreCase(name))) {
            // Only players on the current server's player list are accepted.
            return;
        }
        pridefenPlayers.put(name.toLowerCase(Locale.ROOT),
                new OnlinePlayer(str(m, "uuid"), name, Outfit.fromJson(m.get("outfit"))));
    }

    /**
     * Like onWelcome, the relay's outfit is adopted only while there are no unsent local edits.
     */
    private void onOwnOutfit(Outfit outfit) {
        WardrobeModule wardrobe = WardrobeModule.instance();
        if (wardrobe != null && !wardrobe.hasPendingChanges()) {
            wardrobe.adoptFromRelay(outfit);
        }
    }

    /**
     * Refused invites are declined straight away: social module off, friends-only invites from a
     * non-friend, a blocked sender, or an unknown game type. socialEnabled is checked first, so
     * module is never null when friendsOnlyInvites is read.
     */
    private void onGameInvite(JsonObject m) {
        GameType game = GameType.byId(str(m, "game"));
        String id = str(m, "id");
        String fromUuid = str(m, "from");
        String fromName = cleanText(str(m, "fromName"));

        boolean refuse = !socialEnabled()
                || (module.friendsOnlyInvites() && !isFriend(fromUuid))
                || isBlockedUuid(fromUuid);
        if (game == null || refuse) {
            send(of("game_decline", "id", id));
            return;
        }
        // Stored with a local 60-second expiry and announced by toast and chat buttons.
        gameInvites.add(new GameInvite(id, game, fromUuid, fromName,
                System.currentTimeMillis() + INVITE_TTL_MS));
        toast("Game Invite", fromName + " wants to play " + game.displayName() + ".");
        chatLine(prefix()
                .append(Component.literal(fromName + " invited you to " + game.displayName() + ". "))
                .append(ChatActions.button("Accept", 0x55FF55, () -> acceptInvite(id)))
                .append(Component.literal(" "))
                .append(ChatActions.button("Decline", 0xFF5555, () -> declineInvite(id))));
    }

    private void onGameStart(JsonObject m) {
        GameType game = GameType.byId(str(m, "game"));
        String id = str(m, "id");
        // An unknown game or a game already running makes the client leave the new game at once.
        if (game == null || currentGame != null) {
            send(of("game_leave", "id", id));
            return;
        }
        // A missing "host" field throws here, and handle logs the message.
        boolean host = m.get("host").getAsBoolean();
        String peerName = cleanText(str(m, "peerName"));
        // The session sends through sendGameMessage and ends through leaveGame, both of which go
        // to the relay.
        currentGame = new GameSession(id, game, host, peerName, this::sendGameMessage, this::leaveGame);
        // A started game clears the pending outgoing invite and the matching received invite.
        outgoingInvite = null;
        gameInvites.removeIf(i -> i.id().equals(id));

        Minecraft mc = Minecraft.getInstance();
        Screen current = mc.gui.screen();
        // If the game picker is open, closing the game returns to the picker's parent rather than
        // the picker.
        Screen back = current instanceof GamePickerScreen picker ? picker.parent() : current;
        mc.setScreenAndShow(new GameScreen(currentGame, back));
    }

    private void onGameMessage(JsonObject m) {
        // Messages for another game id are ignored; the payload must be a JSON object under "d".
        if (currentGame == null || !currentGame.id().equals(str(m, "id"))) {
            return;
        }
        JsonElement d = m.get("d");
        if (d != null && d.isJsonObject()) {
            currentGame.onMessage(d.getAsJsonObject());
        }
    }

    /**
     * A game end either stops the running game or, when it matches the confirmed outgoing invite,
     * records why the invite failed.
     */
    private void onGameEnd(JsonObject m) {
        String id = str(m, "id");
        String reason = str(m, "reason");
        gameInvites.removeIf(i -> i.id().equals(id));
        if (currentGame != null && currentGame.id().equals(id)) {
            currentGame.onPeerGone(reason);
            currentGame = null;
        } else if (outgoingInvite != null && id.equals(outgoingInvite.id)) {
            // "declined" and "expired" get their own texts; any other reason reads as the other
            // player having left.
            outgoingInvite.failure = switch (reason) {
                case "declined" -> outgoingInvite.toName + " declined your invite.";
                case "expired" -> outgoingInvite.toName + " did not answer.";
                default -> outgoingInvite.toName + " left.";
            };
        }
    }

    /**
     * Ignored while the social module is off; a newer invite from the same host replaces the older
     * one.
     */
    private void onWorldInvite(JsonObject m) {
        if (!socialEnabled()) {
            return;
        }
        String from = str(m, "from");
        String name = cleanText(str(m, "fromName"));
        String world = cleanText(str(m, "world"));
        worldInvites.removeIf(w -> w.hostUuid().equals(from));
        worldInvites.add(new WorldInvite(from, name, world,
                System.currentTimeMillis() + WORLD_INVITE_TTL_MS));
        toast("World Invite", name + " invited you to " + world + ".");
        chatLine(prefix()
                .append(Component.literal(name + " invited you to " + world + ". "))
                .append(ChatActions.button("Join", 0x55FF55, () -> joinWorld(from))));
    }

    /**
     * The relay pairs host and guest with a shared id and token; the role says which side this
     * client plays.
     */
    private void onTunnelOpen(JsonObject m) {
        String role = str(m, "role");
        String id = str(m, "id");
        String token = str(m, "token");
        String peer = cleanText(str(m, "peerName"));
        if ("host".equals(role)) {
            // The host side only bridges while it is still hosting, forwarding to the local LAN
            // port.
            if (hosting && address != null) {
                TunnelBridge.startHost(address, id, token, hostPort);
                toast("World", peer + " is joining your world.");
            }
        } else if ("guest".equals(role)) {
            // A guest tunnel is used only when this client asked to join. The pending join is
            // cleared first so a repeated tunnel_open does not connect twice.
            if (pendingJoinHost == null || address == null) {
                return;
            }
            pendingJoinHost = null;
            try {
                connectThroughTunnel(TunnelBridge.startGuest(address, id, token), peer);
            } catch (IOException e) {
                toast("World", "Could not open the local tunnel.");
            }
        }
    }

    /**
     * Leaves any current world, then connects to the local tunnel port as if it were a server.
     */
    private void connectThroughTunnel(int port, String hostName) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            mc.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
        }
        // The guest end of the tunnel listens on loopback at the port TunnelBridge.startGuest
        // returned.
        ServerAddress target = new ServerAddress("127.0.0.1", port);
        ServerData data = new ServerData(hostName + "'s World", target.toString(),
                ServerData.Type.OTHER);
        // Remembered so isTunnelAddress can recognise this connection.
        tunnelAddress = data.ip;
        // The title screen is the parent the connect screen returns to if the connection fails or
        // is cancelled.
        ConnectScreen.startConnecting(new PridefenTitleScreen(), mc, target, data, false, null);
    }

    private void onError(JsonObject m) {
        String code = str(m, "code");
        String message = cleanText(str(m, "message"));
        lastError = message;
        // An invite failure is stored on the pending invite instead of raising a toast.
        if ("invite_failed".equals(code) && outgoingInvite != null) {
            outgoingInvite.failure = message;
            return;
        }
        // A failed join clears the pending join and still falls through to the general toast
        // below.
        if ("join_failed".equals(code)) {
            pendingJoinHost = null;
        }
        // The mute toast goes straight to the toast manager, so it shows even when social
        // notifications are off.
        if ("muted".equals(code)) {
            if (m.has("until")) {
                mutedUntil = m.get("until").getAsLong();
            }
            Minecraft mc = Minecraft.getInstance();
            SystemToast.add(mc.gui.toastManager(), TOAST, Component.literal("Muted"), Component.literal(message));
            return;
        }
        if ("rate_limited".equals(code)) {
            return; // no toast for rate limits
        }
        toast("Pridefen", message);
    }

    // Outgoing state the client keeps the relay informed about

    private void syncStatus() {
        Minecraft mc = Minecraft.getInstance();
        String wanted = mc.level == null ? "menu"
                : mc.hasSingleplayerServer() ? "singleplayer" : "multiplayer";
        if (!wanted.equals(sentStatus)) {
            sentStatus = wanted;
            send(of("status", "status", wanted));
        }
    }

    /**
     * While the cooldown runs, pending wardrobe changes wait, so quick edits go out at most once
     * per 10 ticks. markSynced follows the send so the same changes are not sent again.
     */
    private void syncOutfit() {
        if (outfitCooldown > 0) {
            outfitCooldown--;
            return;
        }
        WardrobeModule wardrobe = WardrobeModule.instance();
        if (wardrobe == null || !wardrobe.hasPendingChanges()) {
            return;
        }
        JsonObject m = of("set_outfit");
        m.add("outfit", wardrobe.outfit().toJson());
        send(m);
        wardrobe.markSynced();
        outfitCooldown = 10;
    }

    /**
     * Hosting ends when the integrated server is gone, no longer published, or moved to another
     * port, and the relay is told.
     */
    private void checkHosting() {
        if (!hosting) {
            return;
        }
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server == null || !server.isPublished() || server.getPort() != hostPort) {
            hosting = false;
            weOpenedLan = false;
            hostPort = 0;
            send(of("host_stop"));
        }
    }

    /**
     * Leaving the world clears the known players. Otherwise the player list is read every
     * WHO_INTERVAL_TICKS and sent only when it changed or WHO_REFRESH_TICKS have passed since the
     * last query.
     */
    private void refreshWho() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.getConnection() == null) {
            pridefenPlayers.clear();
            lastWhoNames = Set.of();
            return;
        }
        if (ticks % WHO_INTERVAL_TICKS != 0) {
            return;
        }
        Set<String> names = new HashSet<>();
        for (PlayerInfo info : mc.getConnection().getOnlinePlayers()) {
            String name = info.getProfile().name();
            // Skips the player's own name and stops collecting after MAX_WHO_NAMES names.
            if (!name.equalsIgnoreCase(selfName) && names.size() < MAX_WHO_NAMES) {
                names.add(name);
            }
        }
        boolean changed = !names.equals(lastWhoNames);
        if (!changed && ticks - lastWhoTick < WHO_REFRESH_TICKS) {
            return;
        }
        lastWhoNames = names;
        lastWhoTick = ticks;
        // An empty list sends no query but still records the empty set, so onCosmetics then
        // rejects every name.
        if (names.isEmpty()) {
            pridefenPlayers.clear();
            return;
        }
        JsonArray list = new JsonArray();
        names.forEach(list::add);
        JsonObject who = of("who");
        who.add("names", list);
        send(who);
    }

    // Actions the UI triggers

    public void addFriend(String name) {
        // Only surrounding spaces are trimmed; the relay resolves the name.
        send(of("friend_add", "name", name.trim()));
    }

    public void acceptFriend(String uuid) {
        send(of("friend_accept", "uuid", uuid));
    }

    public void declineFriend(String uuid) {
        send(of("friend_decline", "uuid", uuid));
    }

    public void removeFriend(String uuid) {
        send(of("friend_remove", "uuid", uuid));
    }

    /** Blocks a player by name, and by {@code uuid} when it is known. */
    public void block(String name, String uuid) {
        // Blank names and the player's own name are ignored.
        if (name == null || name.isBlank() || name.equalsIgnoreCase(selfName)) {
            return;
        }
        // The local list is updated before the relay answers, so the block takes effect at once;
        // the relay's next blocked message replaces the list.
        if (!isBlocked(name)) {
            List<BlockedPlayer> next = new ArrayList<>(blocked);
            // Without a known uuid the entry is stored with "", and unblock can then remove it
            // only locally.
            next.add(new BlockedPlayer(uuid == null ? "" : uuid, name));
            blocked = next;
        }
        JsonObject m = of("block", "name", name);
        if (uuid != null && !uuid.isEmpty()) {
            m.addProperty("uuid", uuid);
        }
        send(m);
        // Closes the open conversation when it is with the blocked player.
        if (uuid != null && uuid.equals(openConversation)) {
            openConversation = null;
        }
        toast("Blocked", name + " can no longer message, invite or add you.");
    }

    /**
     * Removes by record equality, so both uuid and name must match the stored entry.
     */
    public void unblock(BlockedPlayer player) {
        List<BlockedPlayer> next = new ArrayList<>(blocked);
        next.remove(player);
        blocked = next;
        if (!player.uuid().isEmpty()) {
            send(of("unblock", "uuid", player.uuid()));
        }
    }

    public List<BlockedPlayer> blocked() {
        return blocked;
    }

    /**
     * Compared ignoring case; null or empty never counts as blocked.
     */
    public boolean isBlocked(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (BlockedPlayer b : blocked) {
            if (b.name().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries stored with an empty uuid never match here.
     */
    public boolean isBlockedUuid(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return false;
        }
        for (BlockedPlayer b : blocked) {
            if (b.uuid().equalsIgnoreCase(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a plain chat line looks like it was sent by a blocked player: the name
     * appears near the start as a whole word, before any colon, and is followed by a
     * separator such as ':', '>' or '»'.
     */
    public boolean isFromBlockedPlayer(String plainMessage) {
        // Checks every blocked name against the lower-cased line. For "<Steve> hi" and blocked
        // "steve": the match at index 1 is bounded by '<' and '>', no colon comes before it, and
        // the next character is '>', so the line is treated as from that player.
        if (blocked.isEmpty() || plainMessage == null) {
            return false;
        }
        String text = plainMessage.toLowerCase(Locale.ROOT);
        for (BlockedPlayer b : blocked) {
            String n = b.name().toLowerCase(Locale.ROOT);
            if (n.isEmpty()) {
                continue; // an empty name would match everywhere without moving on
            }
            // Only matches that start within the first 49 characters are considered; each later
            // match is searched from one past the previous one.
            for (int i = text.indexOf(n); i >= 0 && i <= 48; i = text.indexOf(n, i + 1)) {
                int end = i + n.length();
                boolean whole = (i == 0 || !isNameChar(text.charAt(i - 1)))
                        && (end >= text.length() || !isNameChar(text.charAt(end)));
                // A colon at or before the match means the name sits inside message text, as in
                // "alice: steve: hi".
                if (!whole || text.lastIndexOf(':', i) >= 0) {
                    continue; // a fragment of another name, or inside the message text
                }
                int j = end; // skip spaces and closing brackets, then look for a separator
                while (j < text.length() && (text.charAt(j) == ' '
                        || text.charAt(j) == ']' || text.charAt(j) == ')')) {
                    j++;
                }
                if (j < text.length() && (text.charAt(j) == ':' || text.charAt(j) == '>'
                        || text.charAt(j) == '»')) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only lower-case letters are needed because the text was lower-cased before this is called.
     */
    private static boolean isNameChar(char c) {
        return c == '_' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
    }

    /**
     * Filtered and trimmed text that ends up empty is not sent.
     */
    public void sendMessage(String uuid, String text) {
        String clean = cleanText(text).trim();
        if (clean.isEmpty()) {
            return;
        }
        // The local mute time is checked first, so a muted player sends nothing and sees how long
        // is left.
        if (isMuted()) {
            toast("Muted", "You can chat again in " + mutedTimeLeft() + ".");
            return;
        }
        send(of("dm", "to", uuid, "text", clean));
    }

    /** Mutes or unmutes the conversation with a player and tells the relay. */
    public void setChatMuted(String uuid, boolean mute) {
        // Copies the set before changing it, like the other list fields, and updates it before the
        // relay confirms.
        Set<String> next = new HashSet<>(mutedChats);
        if (mute) {
            next.add(uuid);
        } else {
            next.remove(uuid);
        }
        mutedChats = next;
        send(of(mute ? "mute_chat" : "unmute_chat", "uuid", uuid));
    }

    public boolean isChatMuted(String uuid) {
        return mutedChats.contains(uuid);
    }

    /** Whether the relay has currently silenced this account. */
    public boolean isMuted() {
        return mutedUntil > System.currentTimeMillis();
    }

    /** How much longer the silence lasts, e.g. "2h 3m". */
    public String mutedTimeLeft() {
        // Rounds up to whole minutes and never shows less than one: 125.5 minutes left gives
        // 7,530,000 ms, plus 59,999 divided by 60,000 is 126, shown as "2h 6m".
        long minutes = Math.max(1, (mutedUntil - System.currentTimeMillis() + 59_999) / 60_000);
        return minutes >= 60 ? (minutes / 60) + "h " + (minutes % 60) + "m" : minutes + "m";
    }

    public void openChatWith(String uuid) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreenAndShow(SocialScreen.openChat(mc.gui.screen(), uuid));
    }

    /**
     * Opening a conversation marks it read; null means no conversation is open.
     */
    public void setOpenConversation(String uuid) {
        this.openConversation = uuid;
        if (uuid != null) {
            unread.remove(uuid);
        }
    }

    /**
     * Replaces any earlier invite without cancelling it with the relay; when offline the failure
     * is set at once and nothing is sent.
     */
    public void inviteToGame(String playerName, GameType game) {
        outgoingInvite = new OutgoingInvite(playerName, game);
        if (status != Status.ONLINE) {
            outgoingInvite.failure = "You are not connected to the relay.";
            return;
        }
        send(of("game_invite", "to", playerName, "game", game.id()));
    }

    /**
     * A cancel is sent only for an invite the relay confirmed and that has not already failed; the
     * local invite is dropped either way.
     */
    public void cancelOutgoingInvite() {
        if (outgoingInvite != null && outgoingInvite.id != null && outgoingInvite.failure == null) {
            send(of("game_cancel", "id", outgoingInvite.id));
        }
        outgoingInvite = null;
    }

    /**
     * The invite must still be in the list, so one that expired locally is refused with a toast;
     * it is removed before the accept is sent.
     */
    public void acceptInvite(String id) {
        if (currentGame != null) {
            toast("Game Invite", "Finish your current game first.");
            return;
        }
        if (gameInvites.removeIf(i -> i.id().equals(id))) {
            send(of("game_accept", "id", id));
        } else {
            toast("Game Invite", "That invite has expired.");
        }
    }

    public void declineInvite(String id) {
        if (gameInvites.removeIf(i -> i.id().equals(id))) {
            send(of("game_decline", "id", id));
        }
    }

    /**
     * Wraps the game's payload under "d", the same field onGameMessage reads.
     */
    private void sendGameMessage(String gameId, JsonObject data) {
        JsonObject m = of("game_msg", "id", gameId);
        m.add("d", data);
        send(m);
    }

    /**
     * Clears the running game only when the id matches, so leaving a stale game id leaves the
     * current one alone.
     */
    private void leaveGame(String gameId) {
        send(of("game_leave", "id", gameId));
        if (currentGame != null && currentGame.id().equals(gameId)) {
            currentGame = null;
        }
    }

    /**
     * Opens the current singleplayer world to LAN if it is not open yet and
     * announces it to the relay.
     *
     * @return an error message for the caller to show, or {@code null} on success
     */
    public String startHosting() {
        // Needs a singleplayer world and an online relay. An already published world is reused on
        // its port; otherwise it is opened on a free LAN port and remembered as opened by this
        // client.
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null) {
            return "Open a singleplayer world first.";
        }
        if (status != Status.ONLINE) {
            return "You are not connected to the relay.";
        }
        if (server.isPublished()) {
            // Already open to other players: do not touch it.
            hostPort = server.getPort();
            weOpenedLan = false;
        } else {
            // HttpUtil.getAvailablePort asks the system for a port that is free right now.
            int port = HttpUtil.getAvailablePort();
            if (!server.publishServer(MinecraftServer.MultiplayerScope.LAN, port)) {
                return "Minecraft could not open the world.";
            }
            hostPort = port;
            weOpenedLan = true;
        }
        hosting = true;
        send(of("host_start", "world", currentWorldName()));
        return null;
    }

    /** Stops hosting; closes the LAN world only if Pridefen opened it. */
    public void stopHosting() {
        // Does nothing unless hosting, so the relay gets at most one host_stop per hosting run.
        if (!hosting) {
            return;
        }
        hosting = false;
        send(of("host_stop"));
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (weOpenedLan && server != null && server.isPublished()) {
            server.unpublishServer();
        }
        weOpenedLan = false;
        hostPort = 0;
    }

    /**
     * Does nothing when not hosting.
     */
    public void inviteToWorld(String uuid) {
        if (hosting) {
            send(of("host_invite", "to", uuid));
            toast("World Invite", "Invite sent.");
        }
    }

    /**
     * The join waits for the host's tunnel_open until the 10-second deadline, which tick enforces;
     * the invite is consumed right away.
     */
    public void joinWorld(String hostUuid) {
        pendingJoinHost = hostUuid;
        pendingJoinUntil = System.currentTimeMillis() + JOIN_TIMEOUT_MS;
        worldInvites.removeIf(w -> w.hostUuid().equals(hostUuid));
        send(of("host_join", "host", hostUuid));
    }

    public void dismissWorldInvite(String hostUuid) {
        worldInvites.removeIf(w -> w.hostUuid().equals(hostUuid));
    }

    /**
     * Falls back to "World" when no integrated server is running.
     */
    private String currentWorldName() {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        return server == null ? "World" : server.getWorldData().getLevelName();
    }

    // Read access for the UI

    public Status status() {
        return status;
    }

    public String statusDetail() {
        return statusDetail;
    }

    public String selfName() {
        return selfName;
    }

    public String selfUuid() {
        return selfUuid;
    }

    public String lastError() {
        return lastError;
    }

    public List<Friend> friends() {
        return friends;
    }

    public List<Friend> incoming() {
        return incoming;
    }

    public List<Friend> outgoing() {
        return outgoing;
    }

    public List<GameInvite> gameInvites() {
        return gameInvites;
    }

    public List<WorldInvite> worldInvites() {
        return worldInvites;
    }

    public OutgoingInvite outgoingInvite() {
        return outgoingInvite;
    }

    public boolean isHosting() {
        return hosting;
    }

    /** Whether {@code ip} is a loopback tunnel Pridefen opened rather than a real server. */
    public boolean isTunnelAddress(String ip) {
        // Compares with the "host:port" string stored by connectThroughTunnel; a null ip throws.
        return ip.equals(tunnelAddress);
    }

    public GameSession currentGame() {
        return currentGame;
    }

    /**
     * Sums unread counts but skips muted conversations.
     */
    public int unreadTotal() {
        int total = 0;
        for (Map.Entry<String, Integer> e : unread.entrySet()) {
            if (!isChatMuted(e.getKey())) {
                total += e.getValue();
            }
        }
        return total;
    }

    public int unread(String uuid) {
        return unread.getOrDefault(uuid, 0);
    }

    /**
     * Returns the stored list itself, or an empty immutable list for an unknown peer.
     */
    public List<ChatLine> conversation(String uuid) {
        return conversations.getOrDefault(uuid, List.of());
    }

    /**
     * Linear search by uuid; null when the uuid is not a friend.
     */
    public Friend friend(String uuid) {
        for (Friend f : friends) {
            if (f.uuid.equals(uuid)) {
                return f;
            }
        }
        return null;
    }

    public boolean isFriend(String uuid) {
        return friend(uuid) != null;
    }

    public boolean hasPendingRequestTo(String uuid) {
        return outgoing.stream().anyMatch(f -> f.uuid.equals(uuid));
    }

    /** A Pridefen user on the current server's player list, or {@code null}. */
    public OnlinePlayer pridefenPlayer(String name) {
        // Looked up by lower-cased name, matching how the map is filled.
        return pridefenPlayers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The outfit a known Pridefen user is wearing, or {@code null} for everyone else. */
    public Outfit outfitOf(String playerName) {
        // Blocked players never show an outfit, even when the relay reported one.
        if (isBlocked(playerName)) {
            return null;
        }
        OnlinePlayer p = pridefenPlayers.get(playerName.toLowerCase(Locale.ROOT));
        return p == null ? null : p.outfit();
    }

    // Helpers

    private void send(JsonObject message) {
        // Anything sent while not ONLINE is dropped with a toast instead of being queued.
        if (connection != null && status == Status.ONLINE) {
            connection.send(message);
        } else {
            toast("Pridefen", "You are not connected to the relay.");
        }
    }

    /**
     * Fields come in key and value pairs: of("dm", "to", u, "text", s) gives
     * {"t":"dm","to":u,"text":s}.
     */
    private static JsonObject of(String type, String... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("t", type);
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        return o;
    }

    /**
     * Missing keys, JSON null, arrays and objects all read as "", so handlers can compare without
     * null checks.
     */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** Filters out characters Minecraft does not allow in chat text. */
    public static String cleanText(String text) {
        return StringUtil.filterText(text);
    }

    /**
     * Toasts need both the social module and its notification setting.
     */
    private void toast(String title, String message) {
        if (!socialEnabled() || !module.notifications()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        SystemToast.add(mc.gui.toastManager(), TOAST, Component.literal(title), Component.literal(message));
    }

    private static MutableComponent prefix() {
        return Component.literal("[Pridefen] ").withColor(0x8B5CF6);
    }

    /**
     * Chat lines are only added while in a world and with the social module on; otherwise they are
     * dropped.
     */
    private void chatLine(Component line) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !socialEnabled()) {
            return;
        }
        mc.gui.hud.getChat().addClientSystemMessage(line);
    }

    /** Session-server handshake for the signed-in account. */
    private static final class MinecraftIdentity implements RelayConnection.Identity {
        /**
         * Signs in through the session service for the current account: joinServer registers the
         * relay's serverId for the signed-in profile, the same step a Minecraft server's login
         * uses to check an account.
         */
        @Override
        public String name() {
            return Minecraft.getInstance().getUser().getName();
        }

        @Override
        public void joinServer(String serverId) throws Exception {
            Minecraft mc = Minecraft.getInstance();
            User user = mc.getUser();
            mc.services().sessionService().joinServer(user.getProfileId(), user.getAccessToken(), serverId);
        }
    }
}
