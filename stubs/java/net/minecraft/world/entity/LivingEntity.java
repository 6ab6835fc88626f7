// Stand-in for the game's living entity: health, item use, equipment and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    public float health = 20f, maxHealth = 20f, absorption;
    /** Ticks left of the hurt flash, counting down from 10 after a hit. */
    public int hurtTime;
    public boolean usingItem, crouching, sprinting;
    public ItemStack useItem = ItemStack.EMPTY;
    public int ticksUsingItem;
    public final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    @Override
    public boolean isAlive() {
        return !removed && health > 0;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isUsingItem() {
        return usingItem;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return ticksUsingItem;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean addEffect(MobEffectInstance instance) {
        // Replaces any instance of the same effect and always reports success; the game may refuse
        // the effect or merge it with the one already active.
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }
}
