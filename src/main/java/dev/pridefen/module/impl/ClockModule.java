/*
 * Returns the system's local time as the HUD text. The setting picks one of two shared patterns on
 * each call.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.Minecraft;

/** Shows the local system clock, 24 hour or 12 hour. */
public class ClockModule extends TextHudModule {
    private static final DateTimeFormatter H24 = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * "hh" zero-pads the hour, so 14:05 shows as "02:05 PM". The AM/PM text follows the default
     * locale.
     */
    private static final DateTimeFormatter H12 = DateTimeFormatter.ofPattern("hh:mm a");

    private final Setting<Boolean> twelveHour = addSetting("12 Hour Format", false);

    public ClockModule() {
        super("Clock", "Shows your local time.", 90, 86);
    }

    @Override
    protected String text(Minecraft mc) {
        return LocalTime.now().format(twelveHour.get() ? H12 : H24);
    }
}
