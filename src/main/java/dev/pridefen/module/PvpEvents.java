/*
 * Fans one Fabric attack callback out to many listeners. The first onAttack call registers the
 * callback, and later calls only append to the shared list. On a client-side attack by the local
 * player, each listener gets the player and target in registration order. The callback always
 * returns PASS, so no listener can cancel the attack.
 */
package dev.pridefen.module;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;

/** Broadcasts a fabric attack event to every feature that needs it. */
public final class PvpEvents {

    public interface AttackListener {
        void onAttack(LocalPlayer player, Entity target);
    }

    private static final List<AttackListener> LISTENERS = new ArrayList<>();
    private static boolean registered;

    private PvpEvents() {}

    public static void onAttack(AttackListener listener) {
        LISTENERS.add(listener);
        if (!registered) {
            registered = true;
            AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
                if (level.isClientSide() && player instanceof LocalPlayer local) {
                    for (AttackListener l : LISTENERS) {
                        l.onAttack(local, entity);
                    }
                }
                return InteractionResult.PASS;
            });
        }
    }
}
