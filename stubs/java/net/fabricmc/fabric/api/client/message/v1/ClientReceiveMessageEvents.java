// Stand-in for Fabric API's incoming chat/game message events (allow and plain variants).
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(ls -> (m, signed, sender, params, time) -> {
        for (AllowChat l : ls) if (!l.allowReceiveChatMessage(m, signed, sender, params, time)) return false;
        return true;
    });
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(ls -> (m, overlay) -> {
        for (AllowGame l : ls) if (!l.allowReceiveGameMessage(m, overlay)) return false;
        return true;
    });
    public static final Event<Chat> CHAT = new Event<>(ls -> (m, signed, sender, params, time) -> {
        for (Chat l : ls) l.onReceiveChatMessage(m, signed, sender, params, time);
    });
    public static final Event<Game> GAME = new Event<>(ls -> (m, overlay) -> {
        for (Game l : ls) l.onReceiveGameMessage(m, overlay);
    });

    private ClientReceiveMessageEvents() {
    }

    /** {@code signed} and {@code params} are opaque here; {@code sender} is null for system lines. */
    @FunctionalInterface
    public interface AllowChat {
        boolean allowReceiveChatMessage(Component message, Object signed, GameProfile sender, Object params, Instant time);
    }

    @FunctionalInterface
    public interface AllowGame {
        boolean allowReceiveGameMessage(Component message, boolean overlay);
    }

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(Component message, Object signed, GameProfile sender, Object params, Instant time);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
