/*
 * Draws the 27 main inventory slots as a 9-by-3 grid of 18 px cells, with optional background and
 * cell outlines, and draws each item with its count and durability decorations.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the 3x9 main inventory on the HUD while playing. The inventory slots 9-35 map
 * row-major onto the panel, like the vanilla inventory screen.
 */
public class InventoryHudModule extends HudModule {
	private static final int SLOT = 18;

	private final Setting<Boolean> background = addSetting("Background", true);
	private final Setting<Boolean> slotOutlines = addSetting("Slot Outlines", true);

	public InventoryHudModule() {
		super("Inventory HUD", "Shows your inventory on screen without opening it.", 305, 186);
	}

	@Override
	public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		// 9 * 18 + 4 = 166 wide and 3 * 18 + 4 = 58 high, giving 2 px padding on each side; the
		// size is set before the player check so the widget keeps its size even with no player.
		int w = 9 * SLOT + 4;
		int h = 3 * SLOT + 4;
		setSize(w, h);

		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null) return;
		int x = getX();
		int y = getY();

		if (background.get()) g.fill(x, y, x + w, y + h, 0x90101018);

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				int sx = x + 2 + col * SLOT;
				int sy = y + 2 + row * SLOT;
				// Outlines are 17 px squares, leaving a 1 px gap between neighboring cells.
				if (slotOutlines.get()) g.fill(sx, sy, sx + SLOT - 1, sy + SLOT - 1, 0x30FFFFFF);
				// Row 0, column 0 reads slot 9 and row 2, column 8 reads slot 9 + 18 + 8 = 35, so
				// the hotbar slots 0 to 8 are not drawn.
				ItemStack stack = mc.player.getInventory().getItem(9 + row * 9 + col);
				if (!stack.isEmpty()) {
					// Drawn 1 px inside the cell so the 16 px icon sits within the 17 px outline.
					g.item(stack, sx + 1, sy + 1);
					g.itemDecorations(mc.font, stack, sx + 1, sy + 1);
				}
			}
		}
	}
}
