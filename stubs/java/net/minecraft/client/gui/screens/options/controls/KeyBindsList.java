// Stand-in for the game's key binds list: a header per category followed by that category's bindings.
package net.minecraft.client.gui.screens.options.controls;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.resources.language.I18n;

public class KeyBindsList extends AbstractSelectionList<KeyBindsList.Entry> {
    public KeyBindsList(KeyBindsScreen screen, Minecraft minecraft) {
        super(0, 20, screen.width, screen.height - 52, 20);
        KeyMapping[] sorted = minecraft.options.keyMappings.clone();
        Arrays.sort(sorted);
        KeyMapping.Category category = null;
        for (KeyMapping key : sorted) {
            if (key.getCategory() != category) {
                category = key.getCategory();
                addEntry(new Entry(category, null));
            }
            addEntry(new Entry(category, key));
        }
    }

    /** Refreshes the bindings' labels; the stand-in keeps no separate labels. */
    public void resetMappingAndUpdateButtons() {
    }

    /** One row per entry: the category name, or the binding's name and key. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        var font = Minecraft.getInstance().font;
        int row = 0;
        for (Entry e : children()) {
            int ry = y + row++ * itemHeight - (int) scrollAmount();
            // Rows only partly inside the list are skipped whole here, while the game's list clips
            // them to its area instead.
            if (ry < y || ry + itemHeight > y + height) continue;
            if (e.key() == null) g.text(font, e.category().name(), x + width / 2 - 40, ry + 6, 0xFFFFFFFF, false);
            else {
                g.text(font, I18n.get(e.key().getName()), x + width / 2 - 140, ry + 6, 0xFFFFFFFF, false);
                g.text(font, e.key().getTranslatedKeyMessage().getString(), x + width / 2 + 40, ry + 6, 0xFFFFFFFF, false);
            }
        }
    }

    /** A category header has no key. */
    public record Entry(KeyMapping.Category category, KeyMapping key) {}
}
