/*
 * Feeds server and player lines through Fabric's receive-message events the way the game does.
 * Each line is offered to the allow listeners first and delivered only if none dropped it. The
 * test checks the four chat modules: a reply to a win line, a sound on a mention, a repeated line
 * dropped, and a time stamp prefix. The player and connection are installed for the test and
 * cleared in finally, where the modules are also turned off again.
 */
package dev.pridefen.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.pridefen.PridefenClient;
import dev.pridefen.module.Module;

import java.time.Instant;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;

/** The chat modules as PridefenClient registers them, fed lines the way the game receives them. */
class ChatModulesTest {
    private static final Minecraft MC = Minecraft.getInstance();

    @Test
    void ggOnAWinLineAlertOnAMentionRepeatsDroppedLinesStamped() {
        new PridefenClient().onInitializeClient();
        List<Module> chat = Stream.of("Auto GG", "Mention Alert", "Anti Spam", "Chat Timestamps")
                .map(ModulesTest::module).toList();
        chat.forEach(m -> m.setEnabled(true));
        // The name "Tester" is what the mention line below refers to.
        MC.player = new LocalPlayer(new GameProfile(UUID.randomUUID(), "Tester"));
        MC.connection = new ClientPacketListener();
        List<SimpleSoundInstance> played = MC.soundManager.played;
        // Sounds from earlier tests stay in the shared list, so only those played after this index
        // are compared.
        int sounds = played.size();
        GameProfile alex = new GameProfile(UUID.randomUUID(), "Alex");
        try {
            // A win line makes Auto GG send "gg" through the connection's sentChat once its delay
            // has passed.
            game("Winner: Red Team");
            // The default delay is 20 ticks; earlier inits in this JVM add tick listeners, so it may end sooner.
            for (int i = 0; i < 21; i++) MC.tick();
            assertEquals(List.of("gg"), MC.connection.sentChat);

            // The line names the player, so exactly one pling is expected, built with the same two
            // float arguments the module uses.
            chat("<Alex> gg Tester", alex);
            assertEquals(List.of(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING.value(), 1.6f, 0.8f)),
                    played.subList(sounds, played.size()));
            // The identical line a second time is dropped by an allow listener, so chat returns
            // false and the line is never delivered.
            assertFalse(chat("<Alex> gg Tester", alex));

            // decorate prefixes the line with "[HH:MM] ", using two-digit hour and minute.
            assertTrue(ChatTimestampsModule.decorate(Component.literal("hi")).getString().matches("\\[\\d\\d:\\d\\d] hi"));
        } finally {
            chat.forEach(m -> m.setEnabled(false));
            MC.player = null;
            MC.connection = null;
        }
    }

    /** A server line as the game passes it on: allowed, then received. */
    private static void game(String text) {
        Component line = Component.literal(text);
        // The receive event only fires when every allow listener agreed, matching the order the
        // game uses.
        if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(line, false)) {
            ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(line, false);
        }
    }

    /** A player's line; false when a listener dropped it. */
    private static boolean chat(String text, GameProfile sender) {
        Component line = Component.literal(text);
        Instant now = Instant.now();
        // The allow result is returned so a test can tell a dropped line from a delivered one.
        boolean allowed = ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(line, null, sender, null, now);
        if (allowed) ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(line, null, sender, null, now);
        return allowed;
    }
}
