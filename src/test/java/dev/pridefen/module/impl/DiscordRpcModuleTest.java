/*
 * Drives DiscordRpcModule.onTick directly, with its ipc field replaced by a DiscordIpc subclass
 * that records each activity instead of connecting. The ticks show that an activity goes out on
 * the twentieth tick, and at later send points only if its content changed. The details text
 * follows the level, the server and the settings. leaveWorld clears the level and server this test
 * sets, so other tests find none.
 */
package dev.pridefen.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;

import dev.pridefen.discord.DiscordIpc;
import dev.pridefen.module.Setting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** DiscordRpcModule's tick handler with a connection that records what it is given. */
class DiscordRpcModuleTest {
    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void leaveWorld() {
        // Runs after each test, so the level and server set mid-test never leak into the next one.
        mc.level = null;
        mc.currentServer = null;
    }

    @Test
    void sendsOnceASecondAndOnlyWhenTheActivityChanged() throws Exception {
        DiscordRpcModule module = new DiscordRpcModule();
        List<JsonObject> sent = new ArrayList<>();
        // The module builds its own connection in onEnable; this one records instead of connecting.
        Field ipc = DiscordRpcModule.class.getDeclaredField("ipc");
        // The field is private to the module, so reflection is needed. onEnable is never called
        // here, so the recording connection is never replaced.
        ipc.setAccessible(true);
        ipc.set(module, new DiscordIpc("test") {
            @Override
            public void setActivity(JsonObject activity) {
                sent.add(activity);
            }
        });

        // Nineteen ticks send nothing, and the twentieth sends the main-menu activity with the
        // "logo" large image.
        tick(module, 19);
        assertEquals(0, sent.size());
        tick(module, 1);
        assertEquals("In the Main Menu", sent.get(0).get("details").getAsString());
        assertEquals("logo", sent.get(0).getAsJsonObject("assets").get("large_image").getAsString());
        // Two more send points pass with nothing changed, so still only one activity is recorded.
        tick(module, 40);
        assertEquals(1, sent.size());

        // With a level set, the next send point reports singleplayer.
        mc.level = new ClientLevel();
        tick(module, 20);
        assertEquals("Playing Singleplayer", sent.get(1).get("details").getAsString());

        mc.currentServer = new ServerData("Test", "play.example.net", ServerData.Type.OTHER);
        // With a server set and its address shown, the details name that address.
        setting(module, "Show Server Address").set(true);
        tick(module, 20);
        assertEquals("Playing on play.example.net", sent.get(2).get("details").getAsString());

        // Turning off the elapsed time resends the same text without timestamps.
        setting(module, "Show Elapsed Time").set(false);
        tick(module, 20);
        // The text is unchanged but the timestamps are gone, which still counts as a change, so a
        // fourth activity is sent.
        assertEquals(4, sent.size());
        assertFalse(sent.get(3).has("timestamps"));
    }

    private static void tick(DiscordRpcModule module, int ticks) {
        for (int i = 0; i < ticks; i++) {
            module.onTick();
        }
    }

    @SuppressWarnings("unchecked")
    private static Setting<Boolean> setting(DiscordRpcModule module, String name) {
        return (Setting<Boolean>) module.getSettings().stream()
                .filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }
}
