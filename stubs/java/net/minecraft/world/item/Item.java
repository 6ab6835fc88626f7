// Stand-in for the game's item type: an id and, for tools and armour, a durability.
package net.minecraft.world.item;

public class Item {
    private final String id;
    private final int maxDamage;

    public Item(String id, int maxDamage) {
        this.id = id;
        this.maxDamage = maxDamage;
    }

    public Item(String id) {
        this(id, 0);
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    @Override
    public String toString() {
        return id;
    }
}
