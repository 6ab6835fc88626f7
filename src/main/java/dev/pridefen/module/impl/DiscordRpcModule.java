package dev.pridefen.module.impl;

import com.google.gson.JsonObject;

import dev.pridefen.PridefenClient;
import dev.pridefen.discord.DiscordIpc;
import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.time.Instant;

import net.minecraft.client.Minecraft;

/**
 * Shows Pridefen in Discord's "currently playing" status through
 * {@link DiscordIpc}. The tick handler checks the current state at most
 * once a second and only calls {@code setActivity} when something
 * actually changed.
 */
public class DiscordRpcModule extends Module {
    /**
     * Your Discord application's client ID. The module stays inert (and
     * logs why) while this is the unset marker.
     */
    private static final String CLIENT_ID = "000000000000000000";
    /** Art uploaded under the application's Rich Presence assets. */
    private static final String LARGE_IMAGE = "logo";

    private final Setting<Boolean> showServer = addSetting("Show Server Address", false);
    private final Setting<Boolean> showTime = addSetting("Show Elapsed Time", true);

    private DiscordIpc ipc;
    private long startSeconds;
    private String lastKey = "";
    private int ticks;

    public DiscordRpcModule() {
        super("Discord RPC", "Shows your Pridefen status in Discord.", Category.VISUAL);
    }

    @Override
    protected void onEnable() {
        if (CLIENT_ID.equals("000000000000000000")) {
            PridefenClient.LOGGER.warn("Pridefen Discord RPC: no application ID set");
            return;
        }
        // Elapsed time counts from enabling the module, not from game start.
        startSeconds = Instant.now().getEpochSecond();
        // Clearing the key makes the first check after enabling always send an activity.
        lastKey = "";
        ipc = new DiscordIpc(CLIENT_ID);
        ipc.start();
    }

    @Override
    protected void onDisable() {
        shutdown();
    }

    /** Stops the connection. Safe to call repeatedly. */
    public void shutdown() {
        if (ipc != null) {
            ipc.stop();
            // Nulling the connection stops onTick from sending until the next enable.
            ipc = null;
        }
    }

    @Override
    public void onTick() {
        // The counter advances only while connected, and at 20 ticks a second this runs about once
        // a second.
        if (ipc == null || ++ticks % 20 != 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        String details;
        if (mc.level == null) {
            details = "In the Main Menu";
        } else if (mc.getCurrentServer() != null) {
            details = showServer.get()
                    ? "Playing on " + mc.getCurrentServer().ip
                    : "Playing Multiplayer";
        } else {
            details = "Playing Singleplayer";
        }
        String state = "Pridefen Client 26.3";

        // showTime is part of the key so toggling it resends even when the text is unchanged.
        String key = details + "|" + state + "|" + showTime.get();
        if (key.equals(lastKey)) {
            return;
        }
        lastKey = key;

        JsonObject activity = new JsonObject();
        activity.addProperty("details", details);
        activity.addProperty("state", state);
        if (showTime.get()) {
            JsonObject timestamps = new JsonObject();
            timestamps.addProperty("start", startSeconds);
            activity.add("timestamps", timestamps);
        }
        JsonObject assets = new JsonObject();
        assets.addProperty("large_image", LARGE_IMAGE);
        assets.addProperty("large_text", "Pridefen Client");
        activity.add("assets", assets);
        ipc.setActivity(activity);
    }
}
