/*
 * Every tenth tick this checks the four armor slots and both hands and works out each item's
 * remaining durability as a whole percentage. When an item is at or below the threshold, it shows
 * a toast and can also play a sound. A per-slot map remembers which item was already announced.
 * Each item therefore warns once, until its slot is emptied, holds an undamageable item, or the
 * same item climbs back above the threshold.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Warns you before your armor/tools break. */
public class DurabilityWarningModule extends Module {
	private static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId();
	private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
		EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};

	private final Setting<Integer> threshold = addSetting("Warn Below (%)", 10).range(1, 50);
	private final Setting<Boolean> sound = addSetting("Play Sound", true);
	/**
	 * Maps a slot to the string key of the item last warned about in it, which suppresses repeat
	 * toasts for that item.
	 */
	private final Map<EquipmentSlot, String> warned = new EnumMap<>(EquipmentSlot.class);
	private int ticks;

	public DurabilityWarningModule() {
		super("Durability Warning", "Warns you before your armor or tools break.", Category.PVP);
	}

	@Override
	public void onTick() {
		Minecraft mc = Minecraft.getInstance();
		// The counter only advances while a player exists, so the scan runs on every tenth tick
		// that has a player.
		if (mc.player == null || ++ticks % 10 != 0) return;

		for (EquipmentSlot slot : SLOTS) {
			ItemStack stack = mc.player.getItemBySlot(slot);
			// Empty or undamageable slots clear their record, so a damaged item placed there later
			// warns again.
			if (stack.isEmpty() || !stack.isDamageableItem() || stack.getMaxDamage() <= 0) {
				warned.remove(slot);
				continue;
			}
			int left = stack.getMaxDamage() - stack.getDamageValue();
			// Integer division rounds down, e.g. 26 uses left of 250 gives 2600/250 = 10, which
			// still warns at threshold 10 because only values above the threshold skip.
			int percent = left * 100 / stack.getMaxDamage();
			// The key is the item type's string, so another stack of the same item type in the
			// slot counts as already warned.
			String key = stack.getItem().toString();

			if (percent > threshold.get()) {
				// The record is cleared only when the warned item itself has recovered, which lets
				// it warn again if it wears down later.
				if (key.equals(warned.get(slot))) warned.remove(slot);
				continue;
			}
			if (key.equals(warned.get(slot))) continue; // already warned about this item
			warned.put(slot, key);

			String name = stack.getHoverName().getString();
			SystemToast.add(mc.gui.toastManager(), TOAST, Component.literal("Low Durability"),
				Component.literal(name + " has " + left + " uses left (" + percent + "%)"));
			if (sound.get()) {
				mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.ITEM_BREAK.value(), 0.8F, 0.8F));
			}
		}
	}
}
