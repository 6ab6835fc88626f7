// Stand-in for the game's client: holds the state the mod reads; the launcher and tests set its public fields.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Services;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    public Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public LocalPlayer player;
    public ClientLevel level;
    public Entity crosshairPickEntity;
    public DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    public ParticleEngine particleEngine = new ParticleEngine();

    public User user;
    public ClientPacketListener connection;
    public ServerData currentServer;
    public IntegratedServer singleplayerServer;
    public int fps = 60;
    public boolean windowActive = true;
    /** Cleared by stop(); the launcher ends its command loop then. */
    public boolean running = true;
    public final Window window = new Window(480, 270);
    public final DeltaTracker deltaTracker = new DeltaTracker();
    public final SoundManager soundManager = new SoundManager();
    public final TextureManager textureManager = new TextureManager();
    public final Services services = new Services();
    public final SkinManager skinManager = new SkinManager();
    public final EntityModelSet entityModels = new EntityModelSet();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Created on first use; tests replace or drop it with {@link #setInstance}. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public static synchronized void setInstance(Minecraft minecraft) {
        instance = minecraft;
    }

    /** Queued work runs at the start of the next tick. */
    public synchronized void execute(Runnable task) {
        // Always queued here; the game runs a task at once when called on its own thread outside a
        // running task.
        tasks.add(task);
    }

    /** Host side: queued tasks, the screen's tick, then the end-of-tick listeners. */
    public void tick() {
        // The game's tick also advances the level, player and sounds; only these steps run here.
        for (int n = pendingTasks(); n > 0; n--) nextTask().run();
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        gui.hud.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host side: the HUD (only in a world), then the current screen. */
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (level != null) HudElementRegistry.render(graphics, deltaTracker);
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, deltaTracker.partialTick);
    }

    private synchronized int pendingTasks() {
        return tasks.size();
    }

    private synchronized Runnable nextTask() {
        return tasks.poll();
    }

    /** Removes the old screen, then sets up the new one at the GUI size; null shows no screen. */
    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null) {
            old.removed();
            ScreenEvents.remove(old).invoker().onRemove(old);
        }
        gui.setScreen(screen);
        if (screen != null) {
            int w = window.getGuiScaledWidth(), h = window.getGuiScaledHeight();
            screen.init(this, w, h);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, w, h);
        }
    }

    /** Leaves the world: level, player, connection and servers are dropped. */
    public void disconnectFromWorld(Component message) {
        // The message is ignored and no screen opens here; the game's version shows it on a screen
        // and halts an integrated server.
        level = null;
        player = null;
        connection = null;
        currentServer = null;
        singleplayerServer = null;
    }

    public void stop() {
        running = false;
    }

    public Window getWindow() { return window; }
    public User getUser() { return user; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    public ClientPacketListener getConnection() { return connection; }
    public ServerData getCurrentServer() { return currentServer; }
    public int getFps() { return fps; }
    public boolean isWindowActive() { return windowActive; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public Services services() { return services; }
    public SkinManager getSkinManager() { return skinManager; }
    public EntityModelSet getEntityModels() { return entityModels; }

    public GameProfile getGameProfile() {
        return user == null ? null : new GameProfile(user.getProfileId(), user.getName());
    }
}
