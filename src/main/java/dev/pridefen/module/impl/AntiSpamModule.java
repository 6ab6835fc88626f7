/*
 * Hides chat and game messages whose text already appeared within a configurable window. It tracks
 * them in an insertion-ordered map from key to the time last shown. Chat keys include the sender's
 * id, so the same words from different players are tracked separately. Game messages use the bare
 * text, and a disabled module lets everything through.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public class AntiSpamModule extends Module {

    private static final int MAX_REMEMBERED = 100;

    private final Setting<Integer> window = addSetting("Within Seconds", 5).range(1, 60);
    private final Setting<Boolean> serverMessages = addSetting("Also Server Messages", true);

    /** key -> last time it was shown */
    private final Map<String, Long> seen = new LinkedHashMap<>();

    public AntiSpamModule() {
        super("Anti Spam", "Hides the same chat message if it is repeated within a few seconds.",
                Category.CHAT);

        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signed, sender, params, time) -> allow(
                (sender == null ? "" : sender.id() + "|") + message.getString()));

        // Overlay (action bar) messages are never filtered; only plain game messages are.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) ->
                overlay || !serverMessages.get() || allow(message.getString()));
    }

    private boolean allow(String key) {
        if (!isEnabled() || key.isBlank()) {
            return true;
        }
        long now = System.currentTimeMillis();
        long limit = window.get() * 1000L;
        // Expired entries are purged first, so with a 5-second window a message last seen 6000 ms
        // ago is shown again and re-timed.
        seen.entrySet().removeIf(e -> now - e.getValue() > limit);

        Long last = seen.get(key);
        if (last != null && now - last <= limit) {
            return false; // duplicate within the window — hide it
        }
        seen.put(key, now);
        // Caps memory at 100 keys by dropping the oldest insertions, which LinkedHashMap iteration
        // yields first.
        while (seen.size() > MAX_REMEMBERED) {
            seen.remove(seen.keySet().iterator().next());
        }
        return true;
    }
}
