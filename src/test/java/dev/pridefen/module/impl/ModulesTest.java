package dev.pridefen.module.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.pridefen.PridefenClient;
import dev.pridefen.gui.PridefenScreen;
import dev.pridefen.module.Colors;
import dev.pridefen.module.Module;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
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
        new PridefenClient().onInitializeClient();

        LocalPlayer player = new LocalPlayer(new GameProfile(UUID.randomUUID(), "Tester"));
        player.x = 100.5;
        player.y = 64;
        player.z = -20;
        player.yRot = 90;
        player.getInventory().setItem(0, new ItemStack(Items.TOTEM_OF_UNDYING));
        player.getInventory().setItem(1, new ItemStack(Items.ARROW, 16));
        player.getInventory().set(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        ClientLevel level = new ClientLevel();
        // Day 3 at noon: tick 0 is 06:00.
        level.dayTime = 2 * 24000 + 6000;
        ClientPacketListener connection = new ClientPacketListener();
        PlayerInfo info = new PlayerInfo(player.getGameProfile());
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
        KeyMapping.set(-1, true);
        MC.tick();
        List<String> texts = frame();
        KeyMapping.set(-1, false);
        assertTrue(texts.containsAll(List.of("XYZ: 100.5 / 64.0 / -20.0", "W (90\u00b0)", "Day 3  12:00",
                "Ping: 42 ms", "CPS: 1 | 0", "Totems: 2", "Biome: Plains")), texts.toString());
        assertTrue(texts.stream().anyMatch(t -> t.matches("Mem: \\d+/\\d+ MB")), texts.toString());

        module("Ping").setEnabled(false);
        assertFalse(frame().stream().anyMatch(t -> t.startsWith("Ping:")));
    }

    @Test
    void blockOutlineGoesToTheCollectorInCameraSpace() {
        assertTrue(BlockOutlineModule.isActive());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        VoxelShape shape = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
        BlockOutlineModule.submit(new PoseStack(), collector, new BlockPos(10, 64, -5), shape, new Vec3(10.5, 66, -4.5));
        assertEquals(List.of(new SubmitNodeCollector.Outline(shape, -0.5, -2, -0.5, Colors.of("Pridefen"), 2f)),
                collector.outlines);
    }

    @Test
    void savedConfigSetsTheRelayAddress() {
        assertEquals("127.0.0.1:3719", SocialModule.instance().relayAddress());
    }

    @Test
    void menuKeyOpensTheSettingsScreenInAWorld() {
        KeyMapping.set(229, true);
        KeyMapping.set(229, false);
        MC.tick();
        assertInstanceOf(PridefenScreen.class, MC.gui.screen());
        MC.setScreenAndShow(null);
    }

    @Test
    void prettyNamesIdsAndDimensionKeys() {
        assertEquals("The End", BiomeModule.pretty("minecraft:the_end"));
        assertEquals("Deep Caves", BiomeModule.pretty("ResourceKey[minecraft:dimension / mymod:deep_caves]"));
    }

    private static Module module(String name) {
        return PridefenClient.modules().all().stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
    }

    private static List<String> frame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(480, 270);
        MC.render(g, 0, 0);
        return g.texts().stream().map(GuiGraphicsExtractor.Draw::text).toList();
    }
}
