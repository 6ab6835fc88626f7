/*
 * Draws a compass band that places a mark every 15 degrees at its offset from the current heading.
 * Only offsets within 90 degrees either side are drawn, and they fade toward the edges. A marker
 * line in the chosen color fixes the center, and the optional degree readout below it enlarges the
 * reported size.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Colors;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Compass strip that only shows orientation. It is drawn as a scrolling
 * band of letters and ticks centered on the player's yaw, fading at the
 * edges, with an optional heading in degrees underneath.
 */
public class CompassModule extends HudModule {
    /**
     * Indexed by degree / 45, so N sits at 0 and each entry is 45 degrees further clockwise.
     */
    private static final String[] LABELS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private final Setting<Integer> width = addSetting("Width", 150).range(100, 360);
    private final Setting<Boolean> degrees = addSetting("Show Degrees", true);
    private final Setting<String> color = addSetting("Marker Color", "Pridefen").options(Colors.NAMES);
    private final Setting<Boolean> background = addSetting("Background", true);

    public CompassModule() {
        super("Compass", "A compass bar at the top of the screen.", 196, 4);
    }

    @Override
    public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        int w = width.get();
        int h = 22;
        int x = getX();
        int y = getY();
        setSize(w, h);

        float yaw = mc.player == null ? 180f : mc.player.getYRot(delta.getGameTimeDeltaPartialTick(true));
        // Yaw 0 faces south, so adding 180 gives a heading with 0 at north, and positiveModulo
        // keeps it in [0, 360). For example, yaw 90 (west) becomes 270.
        float heading = Mth.positiveModulo(yaw + 180f, 360f); // 0 = north
        // The 180 visible degrees span the full width, so width 150 gives about 0.83 px per
        // degree.
        float pxPerDeg = w / 180f;
        int center = x + w / 2;

        if (background.get()) {
            g.fill(x, y, x + w, y + h, 0x70000000);
        }
        for (int d = 0; d < 360; d += 15) {
            float diff = Mth.wrapDegrees(d - heading);
            if (Math.abs(diff) > 90) {
                continue;
            }
            int px = Math.round(center + diff * pxPerDeg);
            double t = Math.abs(diff) / 90.0;
            // Cubic falloff: diff 45 gives t 0.5 and alpha 223, while diff 81 gives alpha 69.
            int alpha = (int) (255 * Math.max(0, 1 - Math.pow(t, 3)));
            if (alpha < 16) {
                continue;
            }
            if (d % 45 == 0) {
                String label = LABELS[d / 45];
                int c = label.length() == 1 ? 0xFFFFFF : 0xC8C8D8;
                g.fill(px, y + 1, px + 1, y + 5, (alpha << 24) | 0xFFFFFF);
                g.text(mc.font, label, px - mc.font.width(label) / 2 + 1, y + 7, (alpha << 24) | c, true);
            } else {
                // Minor ticks are 80 dimmer than labels, with a floor of 16.
                g.fill(px, y + 1, px + 1, y + 3, (Math.max(16, alpha - 80) << 24) | 0xAAAAAA);
            }
        }

        int marker = Colors.of(color.get());
        g.fill(center, y, center + 1, y + h, marker);

        if (degrees.get()) {
            String text = Math.round(heading) % 360 + "\u00b0";
            g.text(mc.font, text, center - mc.font.width(text) / 2 + 1, y + h + 2, marker, true);
            setSize(w, h + 11);
        }
    }
}
