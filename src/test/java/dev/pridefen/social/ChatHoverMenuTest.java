/*
 * Sets up a fresh Minecraft instance with the social module on, and feeds SocialClient a
 * who_result that names Alex as a known player. It checks that hovering over Alex's name in a chat
 * line draws the card, and that clicking the card's first row opens GamePickerScreen. The click
 * comes after render has opened the card. tearDown resets the menu and the SocialClient singleton,
 * then restores the Minecraft instance that was current before.
 */
package dev.pridefen.social;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.pridefen.gui.GamePickerScreen;
import dev.pridefen.module.Setting;
import dev.pridefen.module.impl.SocialModule;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The card over a Pridefen user's name in chat, with the known players set up as the relay does. */
class ChatHoverMenuTest {
    /**
     * Taken when the test object is built, before setInstance swaps in mc, so tearDown can put it
     * back for the tests that follow.
     */
    private final Minecraft previous = Minecraft.getInstance();
    private final Minecraft mc = new Minecraft();

    @AfterEach
    void tearDown() {
        ChatHoverMenu.reset();
        SocialClient.get().shutdown();
        Minecraft.setInstance(previous);
    }

    @Test
    @SuppressWarnings("unchecked")
    void nameInChatOpensTheCardAndARowRunsOnClick() throws Exception {
        Minecraft.setInstance(mc);
        mc.user = new User("Me", UUID.randomUUID(), "token");
        SocialModule module = new SocialModule();
        module.setEnabled(true);
        // A loopback relay that never answers keeps the connection signing in, so nothing resets the session.
        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The setting is found by its display name and cast unchecked, hence the warning
            // suppression.
            module.getSettings().stream().filter(s -> s.getName().equals("Relay Address")).findFirst()
                    .map(s -> (Setting<String>) s).orElseThrow().set("127.0.0.1:" + relay.getLocalPort());
            // The message goes straight to onMessage, shaped as the relay would send it; the
            // player's uuid is random.
            SocialClient.get().onMessage(JsonParser.parseString(
                    "{\"t\":\"who_result\",\"players\":[{\"uuid\":\"" + UUID.randomUUID() + "\",\"name\":\"Alex\"}]}")
                    .getAsJsonObject());
            SocialClient.get().tick(module);

            // The newest line sits at y 270 - 40 - 9 = 221 from x 4; "Alex" spans x 10..34.
            mc.gui.hud.getChat().addMessage(Component.literal("<Alex> hi"));
            GuiGraphicsExtractor g = new GuiGraphicsExtractor(480, 270);
            // The mouse at (20, 225) falls inside "Alex", which spans x 10 to 34 on the line
            // starting at y 221.
            ChatHoverMenu.render(g, mc.font, 480, 270, 20, 225, ChatComponent.DisplayMode.FOREGROUND);
            // draws holds the text calls made on g, so the card is recognized by its row text.
            assertTrue(g.draws.stream().anyMatch(d -> d.text().equals("Play games with Alex")));

            // The card opens above the line: rows of 16 px from y 221 - 52 + 2 = 171, starting at x 10.
            assertFalse(ChatHoverMenu.click(300, 100));
            // (20, 175) lands in the first row, y 171 to 186, which opens the game picker.
            assertTrue(ChatHoverMenu.click(20, 175));
            assertInstanceOf(GamePickerScreen.class, mc.gui.screen());
        }
    }
}
