// Stand-in for the game's item stack: an item, a count and the damage taken.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("air"), 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public boolean isEmpty() {
        // Only EMPTY itself or a non-positive count is empty; the game also treats any air stack
        // as empty.
        return this == EMPTY || count <= 0;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isDamageableItem() {
        return item.getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return item.getMaxDamage();
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        // Not clamped; the game keeps damage within zero and the maximum.
        this.damage = damage;
    }

    public Component getHoverName() {
        return Component.literal(item.toString());
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
