/*
 * For each configured item group, this sums matching stack counts over the 36 hotbar and main
 * inventory slots plus the off-hand. It then draws the group's icon with its total, either in a
 * column or in a row. The constructor creates the groups, each with its own show toggle, and their
 * order of creation is the draw order. Drawing skips hidden groups, and also groups with a zero
 * count unless the editor is active. The widget size is recomputed every frame from the number of
 * groups drawn and the widest text.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Counts items in the hotbar, inventory and off-hand (armor excluded) and draws them
 * next to their icon.
 */
public class ItemCounterModule extends HudModule {
	/**
	 * One counted group: its toggle, the item used as its icon, and the items whose stacks are
	 * added together (arrows also count spectral and tipped arrows).
	 */
	private static final class Entry {
		final Setting<Boolean> shown;
		final Item iconItem;
		final Item[] items;
		private ItemStack icon;

		Entry(Setting<Boolean> shown, Item iconItem, Item... items) {
			this.shown = shown;
			this.iconItem = iconItem;
			this.items = items;
		}

		Setting<Boolean> shown() {
			return shown;
		}

		Item[] items() {
			return items;
		}

		ItemStack icon() {
			// The icon stack is built on first use and then reused on every frame.
			if (icon == null) icon = new ItemStack(iconItem);
			return icon;
		}
	}

	private final Setting<Boolean> horizontal = addSetting("Horizontal", false);
	private final Setting<Boolean> hideEmpty = addSetting("Hide Items You Don't Have", true);
	private final List<Entry> entries = new ArrayList<>();

	public ItemCounterModule() {
		super("Item Counter", "Counts your arrows, pearls, golden apples, potions and more.", 440, 42);
		entry("Arrows", Items.ARROW, Items.ARROW, Items.SPECTRAL_ARROW, Items.TIPPED_ARROW);
		entry("Ender Pearls", Items.ENDER_PEARL, Items.ENDER_PEARL);
		entry("Golden Apples", Items.GOLDEN_APPLE, Items.GOLDEN_APPLE);
		entry("Enchanted Apples", Items.ENCHANTED_GOLDEN_APPLE, Items.ENCHANTED_GOLDEN_APPLE);
		entry("Splash Potions", Items.SPLASH_POTION, Items.SPLASH_POTION);
		entry("Totems", Items.TOTEM_OF_UNDYING, Items.TOTEM_OF_UNDYING);
		entry("XP Bottles", Items.EXPERIENCE_BOTTLE, Items.EXPERIENCE_BOTTLE);
		entry("Wind Charges", Items.WIND_CHARGE, Items.WIND_CHARGE);
		entry("Cobwebs", Items.COBWEB, Items.COBWEB);
	}

	private void entry(String name, Item icon, Item... items) {
		// Each group gets a setting named "Show " plus its name, on by default.
		entries.add(new Entry(addSetting("Show " + name, true), icon, items));
	}

	@Override
	public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		boolean hor = horizontal.get();
		int x = getX();
		int y = getY();
		int drawn = 0;
		// Starts at the 18 px icon column so the width never falls below it; text widths can only
		// raise it.
		int maxW = 18;
		for (Entry e : entries) {
			if (!e.shown().get()) continue;
			int count = mc.player == null ? 0 : count(mc.player, e.items());
			if (count == 0 && hideEmpty.get() && !editing()) continue; // keep the editor showing everything
			String text = String.valueOf(count);
			// Groups step 34 px sideways when horizontal, or 18 px down when vertical.
			int ix = hor ? x + drawn * 34 : x;
			int iy = hor ? y : y + drawn * 18;
			g.item(e.icon(), ix, iy);
			// Text sits 18 px right of and 5 px below the icon's corner, red when the count is
			// zero and white otherwise.
			g.text(mc.font, text, ix + 18, iy + 5, count == 0 ? 0xFFFF6B6B : 0xFFFFFFFF, true);
			maxW = Math.max(maxW, 18 + mc.font.width(text));
			drawn++;
		}
		// n is at least 1, so the size stays positive with nothing drawn, e.g. 3 horizontal groups
		// give 3 * 34 - 6 = 96 by 16, and 3 vertical give maxW by 52.
		int n = Math.max(1, drawn);
		setSize(hor ? n * 34 - 6 : maxW, hor ? 16 : n * 18 - 2);
	}

	private static int count(LocalPlayer player, Item... items) {
		int total = 0;
		// Slots 0 to 35 are the hotbar and main inventory; armor is not counted, and the off-hand
		// is added separately.
		for (int slot = 0; slot < 36; slot++) {
			total += countStack(player.getInventory().getItem(slot), items);
		}
		total += countStack(player.getOffhandItem(), items);
		return total;
	}

	private static int countStack(ItemStack stack, Item... items) {
		if (stack.isEmpty()) return 0;
		for (Item item : items) {
			// The first listed item that matches returns the whole stack count, so each stack is
			// counted once.
			if (stack.is(item)) return stack.getCount();
		}
		return 0;
	}
}
