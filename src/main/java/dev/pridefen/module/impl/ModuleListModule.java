/*
 * Lists the display names of enabled modules, leaving out a fixed set and, if chosen, every HUD
 * module. Names are sorted widest first and drawn as stacked lines with an optional shaded
 * background and side bar. Each row gets its colour from the chosen palette by row index, and the
 * block's size is recorded for the HUD.
 */
package dev.pridefen.module.impl;

import dev.pridefen.PridefenClient;
import dev.pridefen.module.Colors;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ModuleListModule extends HudModule {
	/**
	 * Modules never listed, matched by display name.
	 */
	private static final Set<String> BACKGROUND = Set.of(
			"Discord RPC", "Auto Reconnect", "Pridefen Social", "Wardrobe",
			"Block Outline", "Crosshair", "Zoom", "Module List"
	);

	private final Setting<String> color = addSetting("Color", "Pridefen").options(Colors.NAMES);
	private final Setting<Boolean> alignRight = addSetting("Align Right", true);
	private final Setting<Boolean> background = addSetting("Background", true);
	private final Setting<Boolean> sideBar = addSetting("Side Bar", true);
	private final Setting<Boolean> hideHud = addSetting("Hide HUD Modules", true);

	public ModuleListModule() {
		super("Module List", "Lists the modules you have turned on.", 384, 4);
	}

	@Override
	public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		List<String> names = new ArrayList<>();
		for (Module m : PridefenClient.modules().all()) {
			if (!m.isEnabled() || BACKGROUND.contains(m.getName())) {
				continue;
			}
			if (hideHud.get() && m instanceof HudModule) {
				continue;
			}
			names.add(m.getName());
		}
		// A placeholder keeps the block visible and movable while the HUD is being edited.
		if (names.isEmpty() && editing()) {
			names.add("Module List");
		}
		// Sorted widest first so right-aligned lines form a staircase, with equal widths ordered
		// alphabetically.
		names.sort(Comparator.<String>comparingInt(mc.font::width).reversed().thenComparing(n -> n));

		int width = 0;
		for (String n : names) {
			width = Math.max(width, mc.font.width(n));
		}
		int lineH = mc.font.lineHeight + 2;
		int x = getX();
		int y = getY();
		for (int i = 0; i < names.size(); i++) {
			String n = names.get(i);
			int w = mc.font.width(n);
			// Right alignment places each line's end at the widest line's width.
			int lx = alignRight.get() ? x + width - w : x;
			int ly = y + i * lineH;
			// The index passed to Colors.of grows by 2 per row, so rows get successive palette
			// colours.
			int c = Colors.of(color.get(), i * 2);
			if (background.get()) {
				g.fill(lx - 2, ly - 1, lx + w + 2, ly + lineH - 1, 0x70000000);
			}
			if (sideBar.get()) {
				// The bar sits on the outer edge, just past the background's 2 px padding when
				// right-aligned, or 3 px left of the text when not.
				int bx = alignRight.get() ? lx + w + 2 : lx - 3;
				g.fill(bx, ly - 1, bx + 1, ly + lineH - 1, c);
			}
			g.text(mc.font, n, lx, ly, c, true);
		}
		// Reports at least 20 px wide and one line high even when nothing is listed.
		setSize(Math.max(width, 20), Math.max(lineH, names.size() * lineH));
	}
}
