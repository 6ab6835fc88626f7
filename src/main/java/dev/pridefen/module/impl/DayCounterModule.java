package dev.pridefen.module.impl;

import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;

/**
 * Shows the in-game day and the time of day. The day reads off the
 * overworld clock (one day is 24000 ticks); the time is shown as a
 * 24-hour clock rather than the raw tick count.
 */
public class DayCounterModule extends TextHudModule {
    private final Setting<Boolean> showTime = addSetting("Show In-Game Time", true);

    public DayCounterModule() {
        super("Day Counter", "Shows the in-game day and time.", 180, 90);
    }

    @Override
    protected String text(Minecraft mc) {
        if (mc.level == null) {
            return null;
        }
        long time = mc.level.getOverworldClockTime();
        // Ticks 0-23999 are Day 1.
        long day = time / 24000L + 1;
        if (!showTime.get()) {
            return "Day " + day;
        }
        // Tick 0 is 06:00, so shift by 6000 ticks before converting.
        long t = Math.floorMod(time + 6000L, 24000L);
        long hours = t / 1000L;
        // For example, t = 18500 gives 18 hours and 500 × 60 / 1000 = 30 minutes, shown as 18:30.
        long minutes = (t % 1000L) * 60L / 1000L;
        return String.format(Locale.ROOT, "Day %d  %02d:%02d", day, hours, minutes);
    }
}
