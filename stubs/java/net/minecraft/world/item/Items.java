// Stand-in for the game's item constants the mod names (durability where the item has one).
package net.minecraft.world.item;

public final class Items {
    public static final Item BOW = new Item("bow", 384);
    public static final Item TRIDENT = new Item("trident", 250);
    public static final Item ELYTRA = new Item("elytra", 432);
    public static final Item ENDER_PEARL = new Item("ender_pearl");
    public static final Item ARROW = new Item("arrow");
    public static final Item SPECTRAL_ARROW = new Item("spectral_arrow");
    public static final Item TIPPED_ARROW = new Item("tipped_arrow");
    public static final Item GOLDEN_APPLE = new Item("golden_apple");
    public static final Item ENCHANTED_GOLDEN_APPLE = new Item("enchanted_golden_apple");
    public static final Item SPLASH_POTION = new Item("splash_potion");
    public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying");
    public static final Item EXPERIENCE_BOTTLE = new Item("experience_bottle");
    public static final Item WIND_CHARGE = new Item("wind_charge");
    public static final Item COBWEB = new Item("cobweb");

    private Items() {
    }
}
