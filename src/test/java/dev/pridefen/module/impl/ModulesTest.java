/*
 * Runs the modules as PridefenClient registers them against one shared player, level and
 * connection, set up once before all tests. Each test enables the modules it needs, sets key and
 * game state, ticks or draws a frame, and reads the result. It then turns those modules off and
 * resets what it changed, because the state carries over between tests. A config file written
 * before init supplies the social relay address, and stop clears the game state and deletes that
 * file. module finds a module by display name. render draws a 480 by 270 client frame, and frame
 * keeps only its text strings.
 */
package dev.pridefen.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.pridefen.PridefenClient;
import dev.pridefen.gui.PridefenScreen;
import dev.pridefen.gui.SocialScreen;
import dev.pridefen.module.Colors;
import dev.pridefen.module.Module;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.CameraType;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The modules as PridefenClient registers them, driven through the stand-in client. */
class ModulesTest {
    private static final Minecraft MC = Minecraft.getInstance();
    /** The stand-in loader's config folder is ./config. */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("pridefen.json");

    @BeforeAll
    static void start() throws Exception {
        // The saved config points the social client at a relay on this machine.
        Files.writeString(CONFIG, "{\"Pridefen Social\": {\"settings\": {\"Relay Address\": \"127.0.0.1:3719\"}}}");
        // Init comes after the file is written, so the saved relay address is loaded along with
        // the modules.
        new PridefenClient().onInitializeClient();

        LocalPlayer player = new LocalPlayer(new GameProfile(UUID.randomUUID(), "Tester"));
        // This position and yaw are what the HUD shows as "XYZ: 100.5 / 64.0 / -20.0" and "W
        // (90°)".
        player.x = 100.5;
        player.y = 64;
        player.z = -20;
        player.yRot = 90;
        // A totem in slot 0 plus one in the offhand gives "Totems: 2". The arrows are a different
        // item and do not count.
        player.getInventory().setItem(0, new ItemStack(Items.TOTEM_OF_UNDYING));
        player.getInventory().setItem(1, new ItemStack(Items.ARROW, 16));
        player.getInventory().set(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        ClientLevel level = new ClientLevel();
        // Day 3 at noon: tick 0 is 06:00.
        level.dayTime = 2 * 24000 + 6000;
        ClientPacketListener connection = new ClientPacketListener();
        PlayerInfo info = new PlayerInfo(player.getGameProfile());
        // Latency 42 on the local player's entry is what Ping shows as "Ping: 42 ms".
        info.latency = 42;
        connection.players.add(info);
        MC.player = player;
        MC.level = level;
        MC.connection = connection;
    }

    @AfterAll
    static void stop() throws Exception {
        MC.player = null;
        MC.level = null;
        MC.connection = null;
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void hudFrameShowsEachModuleFromGameStateAndNothingWhenOff() {
        for (String name : List.of("Ping", "CPS", "Memory", "Totem Counter", "Biome", "Direction", "Day Counter")) {
            module(name).setEnabled(true);
        }
        // Key code -1 is held through one tick and the frame is drawn before release; the test
        // expects this to show as "CPS: 1 | 0".
        KeyMapping.set(-1, true);
        MC.tick();
        List<String> texts = frame();
        KeyMapping.set(-1, false);
        // "Day 3  12:00" comes from dayTime 54000. 54000 / 24000 is day index 2, shown as day 3.
        // The 6000 left over is six hours after 06:00.
        assertTrue(texts.containsAll(List.of("XYZ: 100.5 / 64.0 / -20.0", "W (90\u00b0)", "Day 3  12:00",
                "Ping: 42 ms", "CPS: 1 | 0", "Totems: 2", "Biome: Plains")), texts.toString());
        // Memory figures depend on the JVM, so only their pattern is checked.
        assertTrue(texts.stream().anyMatch(t -> t.matches("Mem: \\d+/\\d+ MB")), texts.toString());

        module("Ping").setEnabled(false);
        // Once disabled, Ping draws nothing at all in the next frame.
        assertFalse(frame().stream().anyMatch(t -> t.startsWith("Ping:")));
    }

    @Test
    void blockOutlineGoesToTheCollectorInCameraSpace() {
        // Block Outline is active without this test enabling it.
        assertTrue(BlockOutlineModule.isActive());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        VoxelShape shape = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
        BlockOutlineModule.submit(new PoseStack(), collector, new BlockPos(10, 64, -5), shape, new Vec3(10.5, 66, -4.5));
        // The block at (10, 64, -5), seen from a camera at (10.5, 66, -4.5), is submitted at their
        // difference (-0.5, -2, -0.5), in the Pridefen colour with a width of 2.
        assertEquals(List.of(new SubmitNodeCollector.Outline(shape, -0.5, -2, -0.5, Colors.of("Pridefen"), 2f)),
                collector.outlines);
    }

    @Test
    void savedConfigSetsTheRelayAddress() {
        // Depends on the config written in start before the client was initialised.
        assertEquals("127.0.0.1:3719", SocialModule.instance().relayAddress());
    }

    @Test
    void menuAndSocialKeysOpenTheirScreensInAWorld() {
        // Right Shift (344) opens the settings, O (79) the social screen.
        KeyMapping.set(344, true);
        // The key is pressed and released before the tick, so the press is expected to be kept
        // until the tick handles it.
        KeyMapping.set(344, false);
        MC.tick();
        assertInstanceOf(PridefenScreen.class, MC.gui.screen());
        // Clearing the screen puts the client back in the world so the next key is handled the
        // same way.
        MC.setScreenAndShow(null);
        KeyMapping.set(79, true);
        KeyMapping.set(79, false);
        MC.tick();
        assertInstanceOf(SocialScreen.class, MC.gui.screen());
        MC.setScreenAndShow(null);
    }

    @Test
    void prettyNamesIdsAndDimensionKeys() {
        assertEquals("The End", BiomeModule.pretty("minecraft:the_end"));
        assertEquals("Deep Caves", BiomeModule.pretty("ResourceKey[minecraft:dimension / mymod:deep_caves]"));
    }

    @Test
    void overlaysDrawCrosshairBowChargeAndLowHealthEdges() {
        module("Bow Charge").setEnabled(true);
        module("Low Health Warning").setEnabled(true);
        LocalPlayer player = MC.player;
        // The bow has been drawn for 10 ticks and health is 4, low enough for the warning.
        player.usingItem = true;
        player.useItem = new ItemStack(Items.BOW);
        player.ticksUsingItem = 10;
        player.health = 4;
        // The frame is kept and asserted after the state is reset. Its crosshair arm spans x 232
        // to 237 at y 135, which is 8 to 3 pixels left of the centre (240, 135) of the 480 by 270
        // frame.
        GuiGraphicsExtractor g = render();
        player.usingItem = false;
        player.health = 20;
        module("Bow Charge").setEnabled(false);
        module("Low Health Warning").setEnabled(false);

        // The crosshair's left arm at the centre of 480x270, in the default hue.
        assertTrue(g.draws.contains(new Draw("fill", 232, 135, 237, 136, 0xFFAD72FF, "")));
        // Ten ticks of drawing the bow are expected to show as "42%".
        assertTrue(g.texts().stream().anyMatch(d -> d.text().equals("42%")));
        // The mask drops the alpha byte, so the warning colour matches at any opacity.
        assertTrue(g.draws.stream().anyMatch(d -> (d.color() & 0xFFFFFF) == 0xD01010));
    }

    @Test
    void visualModulesChangeOptionsCameraAndEffects() throws Exception {
        List<String> names = List.of("Fullbright", "FPS Boost", "Freelook", "Hitboxes");
        names.forEach(n -> module(n).setEnabled(true));
        // Zoom (C, 67) is on by default; Freelook is held on Left Alt (342).
        KeyMapping.set(67, true);
        // Holding both keys through a tick puts the camera in third person back. Releasing Left
        // Alt alone brings back first person.
        KeyMapping.set(342, true);
        MC.tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.options.getCameraType());
        KeyMapping.set(342, false);
        MC.tick();
        assertEquals(CameraType.FIRST_PERSON, MC.options.getCameraType());
        // A frame 100 ms into the zoom has eased the FOV down from 70.
        Thread.sleep(100);
        // Drawn 100 ms after the zoom started, while C is still held, so the easing has had time
        // to move the FOV.
        render();
        KeyMapping.set(67, false);
        // The FOV is read before Zoom is turned off and on again. That cycle leaves Zoom enabled,
        // as it is by default.
        int fov = MC.options.fov().get();
        module("Zoom").setEnabled(false);
        module("Zoom").setEnabled(true);
        assertTrue(fov < 70);

        // The enabled modules are expected to leave night vision on the player, clouds off and the
        // hitbox debug entry always on.
        assertTrue(MC.player.hasEffect(MobEffects.NIGHT_VISION));
        assertEquals(CloudStatus.OFF, MC.options.cloudStatus().get());
        assertEquals(DebugScreenEntryStatus.ALWAYS_ON, MC.debugEntries.getStatus(DebugScreenEntries.ENTITY_HITBOXES));
        names.forEach(n -> module(n).setEnabled(false));
    }

    @Test
    void hitsSpawnParticlesAndPlayASoundAndWornArmourWarns() {
        List<String> names = List.of("Hit Particles", "Hit Sounds", "Durability Warning");
        names.forEach(n -> module(n).setEnabled(true));
        // Cleared so the sound asserted below can only come from this hit.
        MC.getSoundManager().played.clear();
        LivingEntity target = new LivingEntity();
        // Fires the attack event the way the game does on a hit, with the shared player, level and
        // a fresh target.
        AttackEntityCallback.EVENT.invoker().interact(MC.player, MC.level, null, target, null);
        ItemStack elytra = new ItemStack(Items.ELYTRA);
        // Damage 430 leaves the elytra close to breaking. The expected toast reports 2 uses left,
        // a share small enough to show as 0%.
        elytra.setDamageValue(430);
        MC.player.getInventory().set(EquipmentSlot.CHEST, elytra);
        // Ten ticks give the durability check and the other modules time to run.
        for (int i = 0; i < 10; i++) MC.tick();
        MC.player.getInventory().set(EquipmentSlot.CHEST, ItemStack.EMPTY);
        names.forEach(n -> module(n).setEnabled(false));

        assertTrue(MC.particleEngine.emitters.contains(new ParticleEngine.Emitter(target, ParticleTypes.CRIT)));
        assertTrue(MC.getSoundManager().played.contains(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1f, 0.7f)));
        List<SystemToast> toasts = MC.gui.toastManager().toasts;
        // Only the newest toast is checked, since earlier tests may have added others.
        assertEquals("Low Durability: elytra has 2 uses left (0%)", toasts.get(toasts.size() - 1).toString());
    }

    @Test
    void automationSprintsTogglesSneakRespawnsAndLimitsBackgroundFps() {
        List<String> names = List.of("Auto Sprint", "Toggle Sneak", "Auto Respawn", "Background FPS");
        names.forEach(n -> module(n).setEnabled(true));
        // Forward (W) held, tabbed out, dead.
        KeyMapping.set(87, true);
        // With W held, the window inactive and the death screen shown, eleven ticks are run.
        MC.windowActive = false;
        MC.setScreenAndShow(new DeathScreen());
        for (int i = 0; i < 11; i++) MC.tick();
        // The results are read before the cleanup below resets them, so the asserts see what the
        // modules did.
        boolean sprinting = MC.player.sprinting;
        boolean toggleCrouch = MC.options.toggleCrouch().get();
        int limit = MC.options.framerateLimit().get();
        KeyMapping.set(87, false);
        MC.windowActive = true;
        MC.setScreenAndShow(null);
        MC.player.setSprinting(false);
        names.forEach(n -> module(n).setEnabled(false));

        assertTrue(sprinting);
        assertTrue(toggleCrouch);
        assertEquals(1, MC.player.respawns);
        // While the window is inactive, the frame limit is expected to drop to 15.
        assertEquals(15, limit);
    }

    @Test
    void autoReconnectCountsDownOnTheDisconnectScreenAndReconnects() throws Exception {
        // Port 0 lets the system pick a free loopback port, with a backlog of one. This gives the
        // reconnect a real address that is listening.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ServerData data = new ServerData("Test", "127.0.0.1:" + server.getLocalPort(), ServerData.Type.OTHER);
            MC.currentServer = data;
            // Joining while currentServer is set lets the module remember this server for the
            // reconnect.
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(MC.connection, null, MC);
            DisconnectedScreen screen = new DisconnectedScreen(null, Component.literal("Lost"), Component.literal("Timeout"));
            MC.setScreenAndShow(screen);
            // As DisconnectedScreenMixin does when the screen has been set up.
            AutoReconnectModule.onDisconnectScreen(screen, Button.builder(Component.literal("Reconnect"), b -> {}).build(),
                    Button.builder(Component.literal("Cancel"), b -> {}).build());
            // A hundred ticks cover the countdown. Whatever screen is showing afterwards is kept
            // for the assert.
            for (int i = 0; i < 100; i++) MC.tick();
            Screen shown = MC.gui.screen();
            // A ConnectScreen has opened a socket to the listener, and it is closed here before
            // the listener itself closes.
            if (shown instanceof ConnectScreen connect) connect.socket.close();
            MC.setScreenAndShow(null);
            MC.currentServer = null;
            // A join with no server forgets the test server and the attempt.
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(MC.connection, null, MC);
            // The assert runs only after the cleanup, so a failure cannot leave the server, screen
            // or attempt behind.
            assertSame(data, assertInstanceOf(ConnectScreen.class, shown).server);
        }
    }

    static Module module(String name) {
        // Throws when no registered module has that name, which fails the calling test.
        return PridefenClient.modules().all().stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
    }

    private static List<String> frame() {
        return render().texts().stream().map(Draw::text).toList();
    }

    private static GuiGraphicsExtractor render() {
        // The 480 by 270 size is why the crosshair centre sits at (240, 135).
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(480, 270);
        MC.render(g, 0, 0);
        return g;
    }
}
