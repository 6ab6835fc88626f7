/*
 * Drives a reconnect countdown on the disconnect screen through static state shared by Fabric
 * callbacks. The join handler remembers the server, and onDisconnectScreen decides whether to
 * count down. The end-of-tick handler counts down and updates the button label, and reconnectNow
 * opens the connection again. registerEvents must run once for the countdown to tick, and the
 * constructor's instance supplies the enabled flag and settings.
 */
package dev.pridefen.module.impl;

import dev.pridefen.gui.PridefenTitleScreen;
import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;
import dev.pridefen.social.SocialClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/** Reconnects automatically when the server connection drops; plain button otherwise. */
public class AutoReconnectModule extends Module {

    private static AutoReconnectModule instance;
    private static ServerData lastServer;
    private static boolean active;
    /**
     * Ticks until the next automatic attempt; only read while active is true.
     */
    private static int ticksLeft;
    /**
     * Automatic attempts since the last successful join; cancelling does not reset it.
     */
    private static int attempt;
    private static Button reconnectButton;
    private static Button cancelButton;

    private final Setting<Integer> delay = addSetting("Delay (Seconds)", 5).range(1, 30);
    private final Setting<Integer> maxAttempts = addSetting("Max Attempts", 5).range(1, 20);

    public AutoReconnectModule() {
        super("Auto Reconnect", "Reconnects automatically after you get disconnected.",
                Category.GAMEPLAY);
        instance = this;
    }

    public static void registerEvents() {
        // remember the server we just joined for reconnecting later
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            ServerData current = client.getCurrentServer();
            // never reconnect into Pridefen's own tunnels
            lastServer = current != null && SocialClient.get().isTunnelAddress(current.ip) ? null : current;
            // A successful join restarts the attempt budget, so Max Attempts limits automatic
            // tries between successful joins.
            attempt = 0;
            active = false;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!active) {
                return;
            }
            // Pre-decrement: with a 5-second delay, ticksLeft starts at 100 and the attempt fires
            // on the 100th tick.
            if (--ticksLeft <= 0) {
                attempt++;
                reconnectNow();
            } else if (reconnectButton != null) {
                // Rounds up to whole seconds, e.g. 21 ticks left shows 2s and 20 shows 1s.
                int seconds = (ticksLeft + 19) / 20;
                reconnectButton.setMessage(Component.literal("Reconnecting in " + seconds + "s..."));
            }
        });
    }

    /** Whether a server is known to reconnect to. */
    public static boolean canReconnect() {
        return lastServer != null;
    }

    /**
     * Called when the disconnect screen opens. When enabled, the disconnect
     * button reconnects with a countdown and a second Cancel button appears —
     * otherwise the button behaves like a normal reconnect button.
     */
    public static void onDisconnectScreen(Screen screen, Button reconnect, Button cancel) {
        reconnectButton = reconnect;
        cancelButton = cancel;
        // stop the countdown and drop the buttons once the screen closes
        ScreenEvents.remove(screen).register(s -> {
            active = false;
            reconnectButton = null;
            cancelButton = null;
        });

        // attempt is incremented before each automatic reconnect, so with Max Attempts 5, the
        // screen after the fifth failed try falls back to a manual button.
        boolean auto = instance != null && instance.isEnabled()
                && attempt < instance.maxAttempts.get();
        if (auto) {
            active = true;
            ticksLeft = instance.delay.get() * 20;
            cancel.visible = true;
        } else {
            active = false;
            cancel.visible = false;
            // Tells a used-up budget apart from a disabled module, so the label shows why no
            // countdown runs.
            boolean exhausted = instance != null && instance.isEnabled()
                    && attempt >= instance.maxAttempts.get();
            reconnect.setMessage(Component.literal(exhausted ? "Reconnect (auto stopped)" : "Reconnect"));
        }
    }

    public static void cancelCountdown() {
        active = false;
        if (reconnectButton != null) {
            reconnectButton.setMessage(Component.literal("Reconnect"));
        }
        if (cancelButton != null) {
            cancelButton.visible = false;
        }
    }

    public static void reconnectNow() {
        ServerData server = lastServer;
        if (server == null) {
            return;
        }
        // Clearing active first keeps the tick handler from firing another attempt while
        // connecting.
        active = false;
        Minecraft mc = Minecraft.getInstance();
        // The multiplayer list over the Pridefen title screen is given as the parent screen, and
        // the saved ServerData supplies the address.
        ConnectScreen.startConnecting(new JoinMultiplayerScreen(new PridefenTitleScreen()), mc,
                ServerAddress.parseString(server.ip), server, false, null);
    }
}
