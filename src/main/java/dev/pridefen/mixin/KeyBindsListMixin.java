/*
 * Makes the keybind list filterable by a text query. At construction it snapshots the list's
 * entries and, from a sorted copy of the key mappings, builds a parallel list that holds null
 * wherever a category header should be. Search is enabled only when the two lists have equal
 * length. Filtering restores the full snapshot and resets mapping state. It then keeps bindings
 * whose translated name or bound key contains the query, inserting each category header only
 * before its first kept binding. Entries are swapped by reflecting on the list's replaceEntries
 * method.
 */
package dev.pridefen.mixin;

import dev.pridefen.PridefenClient;
import dev.pridefen.util.PridefenFilterable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.resources.language.I18n;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds search filtering to the keybind list via the {@link PridefenFilterable} duck interface. */
@Mixin(KeyBindsList.class)
public abstract class KeyBindsListMixin implements PridefenFilterable {
	/** Master snapshot: category headers interleaved with bindings (one-to-one with mappings). */
	@Unique
	private List<Object> pridefen$all;
	/** Null for category-header entries, matching parallel index for bindings. */
	@Unique
	private List<KeyMapping> pridefen$maps;

	@Inject(method = "<init>", at = @At("RETURN"), require = 0)
	private void pridefen$capture(KeyBindsScreen screen, Minecraft mc, CallbackInfo ci) {
		AbstractSelectionList<?> self = (AbstractSelectionList<?>) (Object) this;
		List<Object> all = new ArrayList<>(self.children());
		// Sorting a clone leaves the options array untouched. The two lists line up only if this
		// order matches the order in which the list built its entries, and the size check below is
		// the only guard on that.
		KeyMapping[] sorted = mc.options.keyMappings.clone();
		Arrays.sort(sorted);
		List<KeyMapping> maps = new ArrayList<>();
		Object category = null;
		for (KeyMapping km : sorted) {
			Object c = km.getCategory();
			// A header placeholder is added whenever the category changes between consecutive
			// sorted mappings. For example, categories A, A, B give null, A, A, null, B.
			if (!Objects.equals(c, category)) {
				category = c;
				maps.add(null); // header placeholder
			}
			maps.add(km);
		}
		// On a mismatch both fields stay null, which makes pridefen$filter return without doing
		// anything.
		if (maps.size() != all.size()) {
			// Layout doesn't match the expected one; abort rather than misfilter.
			PridefenClient.LOGGER.warn("Pridefen keybind search disabled: {} entries vs {} bindings", all.size(),
					maps.size());
			return;
		}
		pridefen$all = all;
		pridefen$maps = maps;
		PridefenClient.LOGGER.info("Pridefen keybind search ready ({} entries)", all.size());
	}

	@Override
	public void pridefen$filter(String query) {
		if (pridefen$all == null) {
			return;
		}
		String q = query.trim().toLowerCase(Locale.ROOT);
		// Restore the full list first, then reset conflict/selection state.
		pridefen$replace(pridefen$all);
		// Lookup or invocation failures are swallowed here, so filtering continues even if this
		// method cannot be called.
		pridefen$call("resetMappingAndUpdateButtons");

		List<Object> out = new ArrayList<>();
		// A query that is empty or only whitespace shows every entry.
		if (q.isEmpty()) {
			out.addAll(pridefen$all);
		} else {
			Object pendingCategory = null;
			for (int i = 0; i < pridefen$all.size(); i++) {
				KeyMapping km = pridefen$maps.get(i);
				if (km == null) {
					pendingCategory = pridefen$all.get(i); // hold header until a match follows
				} else if (pridefen$matches(km, q)) {
					// For example, with the query "jump" over [Movement header, Jump, Sneak, Misc
					// header, Chat], the result is [Movement header, Jump], provided Chat's name
					// and key both lack "jump". The Misc header is dropped because nothing under
					// it matched.
					if (pendingCategory != null) {
						out.add(pendingCategory);
						pendingCategory = null;
					}
					out.add(pridefen$all.get(i));
				}
			}
		}
		pridefen$replace(out);
		((AbstractSelectionList<?>) (Object) this).setScrollAmount(0);
	}

	@Unique
	private static boolean pridefen$matches(KeyMapping km, String q) {
		// Both the translated action name and the bound key's display text are lowercased before
		// comparing, so typing a key's name finds every binding on that key.
		String name = I18n.get(km.getName()).toLowerCase(Locale.ROOT);
		String key = km.getTranslatedKeyMessage().getString().toLowerCase(Locale.ROOT);
		return name.contains(q) || key.contains(q);
	}

	@Unique
	private void pridefen$replace(Collection<?> entries) {
		try {
			// The method is looked up on every call. A failure is only logged and leaves the list
			// unchanged.
			Method m = AbstractSelectionList.class.getDeclaredMethod("replaceEntries", Collection.class);
			m.setAccessible(true);
			m.invoke(this, entries);
		} catch (ReflectiveOperationException e) {
			PridefenClient.LOGGER.warn("Pridefen keybind search: replaceEntries not found", e);
		}
	}

	@Unique
	private void pridefen$call(String name) {
		try {
			// Looks up a parameterless method declared on KeyBindsList; any lookup or invocation
			// failure is ignored.
			Method m = KeyBindsList.class.getDeclaredMethod(name);
			m.setAccessible(true);
			m.invoke(this);
		} catch (ReflectiveOperationException ignored) {
			// Non-fatal.
		}
	}
}
