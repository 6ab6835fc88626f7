// Stand-in for the game's player: profile, inventory, hunger, cooldowns and game mode.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    public final Inventory inventory = new Inventory();
    public final FoodData foodData = new FoodData();
    public final ItemCooldowns cooldowns = new ItemCooldowns();
    /**
     * Set directly here; the game derives both from the player's game mode.
     */
    public boolean creative, spectator;

    /**
     * Takes no level, unlike the game's player constructor.
     */
    public Player(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.name = Component.literal(gameProfile.name());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isCreative() {
        return creative;
    }

    public boolean isSpectator() {
        return spectator;
    }

    /** Worn and held items come from the inventory; the main hand is the selected hotbar slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getItem(inventory.selected) : inventory.get(slot);
    }
}
