/*
 * Listens to chat and game messages and plays a pling when the player's name appears as a whole
 * word. A toast can be shown as well. Messages from the player's own UUID and lines that look like
 * the player's own chat are skipped, and alerts are limited to one every 1.5 s. The name pattern
 * is cached and rebuilt only when the name changes.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.Locale;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class MentionAlertModule extends Module {
	private static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId();

	private final Setting<Boolean> toast = addSetting("Show Popup", false);
	private final Setting<Integer> volume = addSetting("Volume (%)", 80).range(0, 100);

	private String patternFor = "";
	private Pattern pattern;
	private long lastAlert;

	public MentionAlertModule() {
		super("Mention Alert", "Plays a sound when someone writes your name in chat.", Category.CHAT);
		// Listeners are registered once in the constructor and stay active, so check() itself
		// returns early while the module is disabled.
		ClientReceiveMessageEvents.CHAT.register((message, signed, sender, params, time) -> {
			Minecraft mc = Minecraft.getInstance();
			if (sender != null && mc.player != null && sender.id().equals(mc.player.getUUID())) {
				return;
			}
			check(message);
		});
		ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
			// Overlay messages, which are shown above the hotbar, are ignored.
			if (!overlay) {
				check(message);
			}
		});
	}

	private void check(Component message) {
		Minecraft mc = Minecraft.getInstance();
		if (!isEnabled() || mc.player == null) {
			return;
		}
		String name = mc.player.getGameProfile().name();
		if (!name.equals(patternFor)) {
			patternFor = name;
			// The lookarounds require that no letter, digit or underscore touches the name, so
			// Steve matches in "hi Steve!" but not in "Steve_2". Pattern.quote keeps characters in
			// the name literal.
			pattern = Pattern.compile("(?i)(?<![A-Za-z0-9_])" + Pattern.quote(name) + "(?![A-Za-z0-9_])");
		}
		String text = message.getString();
		String lower = text.toLowerCase(Locale.ROOT);
		String me = name.toLowerCase(Locale.ROOT);
		// Skips lines formatted as the player's own chat, for example "<steve> hi" or "[VIP]
		// steve: hi", including any number of bracketed tags before the name.
		if (lower.startsWith("<" + me + ">") || lower.matches("^(\\[[^]]*]\\s*)*" + Pattern.quote(me) + "\\s*[:»].*")) {
			return;
		}
		// The cooldown is checked only after a real match.
		if (!pattern.matcher(text).find() || System.currentTimeMillis() - lastAlert < 1500) {
			return;
		}
		lastAlert = System.currentTimeMillis();
		// Played at pitch 1.6 with the volume setting mapped to 0 to 1.
		mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING.value(), 1.6f, volume.get() / 100f));
		if (toast.get()) {
			// The toast text is cut to 60 characters plus "...".
			String shown = text.length() > 60 ? text.substring(0, 60) + "..." : text;
			SystemToast.add(mc.gui.toastManager(), TOAST, Component.literal("You were mentioned"), Component.literal(shown));
		}
	}
}
