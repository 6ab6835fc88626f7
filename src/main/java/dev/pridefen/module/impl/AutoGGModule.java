/*
 * Sends a chosen short chat message after a game-end line arrives on a multiplayer server. The
 * message listener matches lower-cased text against fixed phrases and arms a tick countdown, and
 * onTick sends once it runs out. The shared countdown and lastSent fields keep it to one send per
 * trigger and at most one every 15 seconds.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;

public class AutoGGModule extends Module {

    private static final List<String> TRIGGERS = List.of(
            "1st killer - ", "1st place - ", "winner: ", "winners: ", "winning team: ",
            "winner!", "victory!", "you won the game", "won the game!",
            "reward summary", "game over!", "#1 killer", "top killer");

    private final Setting<String> message = addSetting("Message", "gg")
            .options("gg", "GG", "gg wp", "good game", "gf");
    private final Setting<Integer> delay = addSetting("Delay (ticks)", 20).range(0, 100);

    private long lastSent;
    private int countdown = -1;

    public AutoGGModule() {
        super("Auto GG", "Says gg in chat when a game ends.", Category.CHAT);

        ClientReceiveMessageEvents.GAME.register((text, overlay) -> {
            if (overlay || !isEnabled() || Minecraft.getInstance().hasSingleplayerServer()) {
                return;
            }
            // Lower-casing with the root locale matches the lowercase triggers whatever the system
            // language; trimming happens before the length check.
            String plain = text.getString().toLowerCase(Locale.ROOT).trim();
            if (plain.length() > 120) {
                return; // long messages are ignored
            }
            for (String t : TRIGGERS) {
                if (plain.contains(t)) {
                    trigger();
                    return;
                }
            }
        });
    }

    private void trigger() {
        // A countdown of 0 or more means a send is already pending, so repeated end lines from one
        // game queue only one send.
        if (System.currentTimeMillis() - lastSent < 15_000 || countdown >= 0) {
            return; // never spams it more often than every 15s
        }
        countdown = delay.get();
    }

    @Override
    public void onTick() {
        if (countdown < 0) {
            return;
        }
        // Post-decrement: with delay 20 the send happens on the 21st tick after triggering; with
        // delay 0 it happens on the next tick.
        if (countdown-- > 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            mc.getConnection().sendChat(message.get());
            lastSent = System.currentTimeMillis();
        }
        countdown = -1;
    }
}
