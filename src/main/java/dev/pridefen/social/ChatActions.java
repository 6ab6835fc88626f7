package dev.pridefen.social;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

/**
 * Clickable chat components that run a local action. Each component carries a
 * random token in a {@code ClickEvent.Custom}; {@link #handle} looks the token
 * up and runs the stored action once.
 */
public final class ChatActions {

    private static final Identifier ID = Identifier.fromNamespaceAndPath("pridefen", "chat_action");
    private static final int MAX_ACTIONS = 64;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Stashed actions, most-recent 64 kept so old junk cannot leak forever. */
    private static final Map<String, Runnable> ACTIONS =
            new LinkedHashMap<>(16, 0.75f, false) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Runnable> eldest) {
                    return size() > MAX_ACTIONS;
                }
            };

    private ChatActions() {}

    /** An "[Accept]"-style button that runs {@code action} when clicked. */
    public static MutableComponent button(String label, int color, Runnable action) {
        return clickable("[" + label + "]", color, label, action);
    }

    /** A plain clickable label that runs {@code action} when clicked. */
    public static MutableComponent link(String label, int color, Runnable action) {
        return clickable(label, color, "Click to open", action);
    }

    private static MutableComponent clickable(String text, int color, String hover, Runnable action) {
        // 12 random bytes become a 24-character hex token, which the click event carries as its
        // payload.
        var bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        ACTIONS.put(token, action);
        return Component.literal(text).withStyle(style -> style
                .withColor(color)
                .withClickEvent(new ClickEvent.Custom(ID, Optional.of(StringTag.valueOf(token))))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(hover))));
    }

    /**
     * Run the action behind {@code event}, if it is ours. Returns true when the
     * event is a Pridefen chat action (whether or not it was still registered).
     */
    public static boolean handle(ClickEvent event) {
        if (!(event instanceof ClickEvent.Custom custom) || !ID.equals(custom.id())) return false;
        // A missing or non-string payload falls back to a key that no stored token can equal,
        // since every token is 24 characters.
        String token = custom.payload().flatMap(tag -> tag.asString()).orElse("");
        // Removing rather than reading makes each action run at most once. A second click, or a
        // click on an evicted button, is still reported as handled.
        Runnable action = ACTIONS.remove(token);
        if (action != null) action.run();
        return true;
    }
}
