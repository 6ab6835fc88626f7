// Stand-in launcher: does the game's part of starting the mod on the stand-in host, then takes simple commands.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Arguments: {@code --username NAME} (default Player), {@code --uuid UUID} (default the offline UUID of
 * the name), {@code --ticks N} (default 20). Commands on standard input, one a line: tick N, frame [all],
 * click X Y [BUTTON], drag X Y DX DY, scroll X Y AMOUNT, key CODE [TICKS], type TEXT, chat TEXT, screen, world,
 * server HOST:PORT, send TEXT, quit.
 */
public final class Launcher {
    private static final Minecraft MC = Minecraft.getInstance();
    private static int mouseX, mouseY;
    private static int toastsShown, chatShown, sentShown;
    private static String title = "";
    private static CameraType camera = CameraType.FIRST_PERSON;

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        String name = arg(args, "--username", "Player");
        String uuid = arg(args, "--uuid", null);
        MC.user = new User(name, uuid != null ? UUID.fromString(uuid) : offlineUuid(name), "0");
        // Only the "client" entrypoints are run here, while Fabric Loader also runs every "main"
        // ModInitializer entrypoint before them.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        MC.setScreenAndShow(new TitleScreen());
        ticks(Integer.parseInt(arg(args, "--ticks", "20")));
        frame(false);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (MC.running && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] t = line.trim().split("\\s+");
            String rest = line.trim().substring(t[0].length()).trim();
            Screen screen = MC.gui.screen();
            try {
                switch (t[0]) {
                    case "" -> { }
                    case "tick" -> ticks(num(t, 1, 1));
                    case "frame" -> frame(rest.equals("all"));
                    case "click" -> {
                        mouseX = num(t, 1, 0);
                        mouseY = num(t, 2, 0);
                        // As in the game, a frame is drawn with the mouse there before the click,
                        // and one while the button is down.
                        render();
                        MouseButtonEvent e = new MouseButtonEvent(mouseX, mouseY, num(t, 3, 0));
                        if (screen != null) {
                            // The second argument, which the game sets for a double click, is
                            // always false here.
                            screen.mouseClicked(e, false);
                            render();
                            screen.mouseReleased(e);
                        } else {
                            KeyMapping.set(-1 - e.button(), true);
                            render();
                            KeyMapping.set(-1 - e.button(), false);
                        }
                    }
                    case "drag" -> {
                        // A frame at the start, the press, the drag, a frame at the end with the button held, the release.
                        mouseX = num(t, 1, 0);
                        mouseY = num(t, 2, 0);
                        render();
                        MouseButtonEvent from = new MouseButtonEvent(mouseX, mouseY, 0);
                        mouseX += num(t, 3, 0);
                        mouseY += num(t, 4, 0);
                        MouseButtonEvent to = new MouseButtonEvent(mouseX, mouseY, 0);
                        if (screen != null) {
                            screen.mouseClicked(from, false);
                            // The whole offset goes in one drag event, while the game sends one
                            // for each mouse movement while the button is held.
                            screen.mouseDragged(to, num(t, 3, 0), num(t, 4, 0));
                            render();
                            screen.mouseReleased(to);
                        }
                    }
                    case "scroll" -> {
                        mouseX = num(t, 1, 0);
                        mouseY = num(t, 2, 0);
                        // The horizontal scroll amount is always 0 here, while the game passes the
                        // mouse's own.
                        if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, num(t, 3, 0));
                    }
                    case "key" -> {
                        // Held down for the given number of ticks (none by default).
                        KeyEvent e = new KeyEvent(num(t, 1, 0));
                        if (screen != null) {
                            screen.keyPressed(e);
                        } else {
                            KeyMapping.set(e.input(), true);
                        }
                        ticks(num(t, 2, 0));
                        if (screen != null) {
                            screen.keyReleased(e);
                        } else {
                            KeyMapping.set(e.input(), false);
                        }
                    }
                    case "type" -> {
                        if (screen != null) rest.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
                    }
                    case "chat" -> {
                        // "<Name> text" is a player's line with that player as sender; other text is a
                        // server (system) line, which comes through the game message events.
                        Component m = Component.literal(rest);
                        int end = rest.startsWith("<") ? rest.indexOf("> ") : -1;
                        Instant now = Instant.now();
                        if (end > 1) {
                            GameProfile sender = profile(rest.substring(1, end));
                            // The signed message and the message-type parameters are passed as
                            // null here, while the game passes those of the received message.
                            if (ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(m, null, sender, null, now)) {
                                ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(m, null, sender, null, now);
                                MC.gui.hud.getChat().addMessage(m);
                            }
                        } else if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(m, false)) {
                            ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(m, false);
                            MC.gui.hud.getChat().addMessage(m);
                        }
                    }
                    case "screen" -> System.out.println(screen == null ? "none" : screen.getClass().getName());
                    case "send" -> send(((ConnectScreen) screen).socket, rest);
                    case "world" -> join(null);
                    case "server" -> join(t.length > 1 ? t[1] : "127.0.0.1:25565");
                    default -> System.out.println("unknown command: " + t[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("command failed: " + e);
            }
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(MC);
        System.exit(0);
    }

    /**
     * Enters a stand-in world as the game does once one has loaded: day 3 at noon, the player at
     * 100.5 64 -20 facing west with 2 totems and 64 arrows, listed with a latency. Without an address
     * it is the singleplayer world "New World", with one a server at that address.
     */
    private static void join(String address) {
        GameProfile profile = MC.getGameProfile();
        LocalPlayer player = new LocalPlayer(profile);
        player.x = player.xo = 100.5;
        player.y = player.yo = 64;
        player.z = player.zo = -20;
        player.yRot = 90;
        player.getInventory().setItem(0, new ItemStack(Items.TOTEM_OF_UNDYING, 2));
        player.getInventory().setItem(1, new ItemStack(Items.ARROW, 64));
        ClientLevel level = new ClientLevel();
        level.dayTime = 2 * 24000 + 6000;
        ClientPacketListener connection = new ClientPacketListener();
        PlayerInfo info = new PlayerInfo(profile);
        info.latency = 42;
        connection.players.add(info);
        MC.level = level;
        MC.player = player;
        MC.connection = connection;
        sentShown = 0;
        MC.singleplayerServer = address == null ? new IntegratedServer("New World") : null;
        MC.currentServer = address == null ? null : new ServerData("Server", address, ServerData.Type.OTHER);
        MC.setScreenAndShow(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, null, MC);
    }

    /** Sends a line over the connect screen's connection as the game would, and prints what comes back. */
    private static void send(Socket socket, String text) {
        try {
            socket.getOutputStream().write((text + "\n").getBytes(StandardCharsets.UTF_8));
            socket.setSoTimeout(3000);
            byte[] buf = new byte[4096];
            int n = socket.getInputStream().read(buf);
            System.out.println("received: " + (n < 0 ? "(closed)" : new String(buf, 0, n, StandardCharsets.UTF_8).trim()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The listed player with this name, else an offline profile for it. */
    private static GameProfile profile(String name) {
        PlayerInfo info = MC.connection == null ? null : MC.connection.getPlayerInfo(name);
        return info != null ? info.getProfile() : new GameProfile(offlineUuid(name), name);
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Client ticks at 20 a second. */
    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            MC.tick();
            try {
                // Ticks run back to back with a fixed sleep and no frame drawn between them, while
                // the game renders frames between ticks on its own clock; here frames come only
                // from commands.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Renders the HUD and the screen with the mouse where it is, as the game does each frame. */
    private static GuiGraphicsExtractor render() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(MC.getWindow().getGuiScaledWidth(), MC.getWindow().getGuiScaledHeight());
        MC.render(g, mouseX, mouseY);
        return g;
    }

    /**
     * Renders a frame, then prints each text draw (x, y, colour, text), or with {@code all} every draw
     * (kind, corners, colour, text or detail), then the window title and the camera when they changed,
     * and the toasts, chat lines and sent chat that came since the last frame.
     */
    private static void frame(boolean all) {
        for (GuiGraphicsExtractor.Draw d : all ? render().draws : render().texts()) {
            if (all) System.out.printf("%-15s %4d %4d %4d %4d %08X %s%n", d.kind(), d.x1(), d.y1(), d.x2(), d.y2(), d.color(), d.text());
            else System.out.printf("%4d %4d %08X %s%n", d.x1(), d.y1(), d.color(), d.text());
        }
        if (!MC.getWindow().getTitle().equals(title)) System.out.println("title: " + (title = MC.getWindow().getTitle()));
        if (MC.options.getCameraType() != camera) System.out.println("camera: " + (camera = MC.options.getCameraType()));
        List<SystemToast> toasts = MC.gui.toastManager().toasts;
        for (; toastsShown < toasts.size(); toastsShown++) System.out.println("toast: " + toasts.get(toastsShown));
        List<Component> chat = MC.gui.hud.getChat().lines;
        for (; chatShown < chat.size(); chatShown++) System.out.println("chat: " + chat.get(chatShown).getString());
        List<String> sent = MC.connection == null ? List.of() : MC.connection.sentChat;
        for (; sentShown < sent.size(); sentShown++) System.out.println("sent: " + sent.get(sentShown));
    }

    private static int num(String[] t, int i, int fallback) {
        return i < t.length ? (int) Double.parseDouble(t[i]) : fallback;
    }

    private static String arg(String[] args, String flag, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(flag)) return args[i + 1];
        return fallback;
    }
}
