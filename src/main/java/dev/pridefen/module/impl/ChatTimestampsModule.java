package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Adds a time-stamp to the front of every chat message.
 *
 * <p>{@code decorate} is a static wrapper so callers do not need a
 * reference to the module: they hand every incoming message over and get
 * back either the original or a prefixed copy.
 */
public class ChatTimestampsModule extends Module {
    private static ChatTimestampsModule instance;

    private final Setting<String> format = addSetting("Format", "14:05")
            .options("14:05", "14:05:09", "2:05 PM");
    private final Setting<String> color = addSetting("Color", "Gray")
            .options("Gray", "Dark Gray", "Purple", "White");

    public ChatTimestampsModule() {
        super("Chat Timestamps", "Shows the time in front of every chat message.", Category.CHAT);
        instance = this;
    }

    /**
     * Returns the message to display. When the module is on, that is
     * the same message with a little {@code [HH:MM]} prefix in front of
     * it. When the module is off, or the message is null, it is returned
     * unchanged.
     */
    public static Component decorate(Component message) {
        ChatTimestampsModule m = instance;
        // Before the module is constructed there is no instance, and the message passes through
        // untouched.
        if (m == null || !m.isEnabled() || message == null) {
            return message;
        }

        String pattern = switch (m.format.get()) {
            case "14:05:09" -> "HH:mm:ss";
            case "2:05 PM" -> "h:mm a";
            default -> "HH:mm";
        };
        int rgb = switch (m.color.get()) {
            case "Dark Gray" -> 0x555555;
            case "Purple" -> 0xA77BFF;
            case "White" -> 0xFFFFFF;
            default -> 0xAAAAAA;
        };

        // Locale.ENGLISH pins the "a" field to AM/PM whatever the system language. A format value
        // outside the three options falls back to HH:mm.
        String stamp = LocalTime.now().format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
        MutableComponent out = Component.empty()
                .append(Component.literal("[" + stamp + "] ").withColor(rgb));
        out.append(message);
        return out;
    }
}
