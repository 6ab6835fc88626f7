/*
 * Wires up the client at startup: it creates the shared ModuleManager, registers each feature
 * module in a fixed order, and hooks their keys, HUD and event listeners. It then loads the saved
 * config and starts ticking. Modules registered through on() start enabled and those through add()
 * keep their own default, but ConfigManager.load runs after all registrations, so a saved enabled
 * flag overrides both. From then on the manager is ticked at the end of each client tick, and the
 * config is written back when the client stops. Other code reaches the same manager through
 * modules().
 */
package dev.pridefen;

import dev.pridefen.config.ConfigManager;
import dev.pridefen.cosmetic.CosmeticLayer;
import dev.pridefen.gui.PridefenTitleScreen;
import dev.pridefen.hud.HudManager;
import dev.pridefen.module.ModuleManager;
import dev.pridefen.module.impl.AntiSpamModule;
import dev.pridefen.module.impl.ArmorHudModule;
import dev.pridefen.module.impl.AutoGGModule;
import dev.pridefen.module.impl.AutoReconnectModule;
import dev.pridefen.module.impl.AutoRespawnModule;
import dev.pridefen.module.impl.AutoSprintModule;
import dev.pridefen.module.impl.BackgroundFpsModule;
import dev.pridefen.module.impl.BiomeModule;
import dev.pridefen.module.impl.BlockOutlineModule;
import dev.pridefen.module.impl.BowChargeModule;
import dev.pridefen.module.impl.ChatTimestampsModule;
import dev.pridefen.module.impl.ClearWeatherModule;
import dev.pridefen.module.impl.ClockModule;
import dev.pridefen.module.impl.ComboCounterModule;
import dev.pridefen.module.impl.CompassModule;
import dev.pridefen.module.impl.CooldownsModule;
import dev.pridefen.module.impl.CoordinatesModule;
import dev.pridefen.module.impl.CpsModule;
import dev.pridefen.module.impl.CrosshairModule;
import dev.pridefen.module.impl.DayCounterModule;
import dev.pridefen.module.impl.DeathCoordsModule;
import dev.pridefen.module.impl.DirectionModule;
import dev.pridefen.module.impl.DiscordRpcModule;
import dev.pridefen.module.impl.DurabilityWarningModule;
import dev.pridefen.module.impl.FpsBoostModule;
import dev.pridefen.module.impl.FpsModule;
import dev.pridefen.module.impl.FreelookModule;
import dev.pridefen.module.impl.FullbrightModule;
import dev.pridefen.module.impl.HitParticlesModule;
import dev.pridefen.module.impl.HitSoundsModule;
import dev.pridefen.module.impl.HitboxesModule;
import dev.pridefen.module.impl.InventoryHudModule;
import dev.pridefen.module.impl.ItemCounterModule;
import dev.pridefen.module.impl.KeystrokesModule;
import dev.pridefen.module.impl.LightLevelModule;
import dev.pridefen.module.impl.LowFireModule;
import dev.pridefen.module.impl.LowHealthWarningModule;
import dev.pridefen.module.impl.MemoryModule;
import dev.pridefen.module.impl.MentionAlertModule;
import dev.pridefen.module.impl.ModuleListModule;
import dev.pridefen.module.impl.NetherCoordsModule;
import dev.pridefen.module.impl.NoHurtCamModule;
import dev.pridefen.module.impl.PingModule;
import dev.pridefen.module.impl.PlayerCountModule;
import dev.pridefen.module.impl.PotionHudModule;
import dev.pridefen.module.impl.ReachDisplayModule;
import dev.pridefen.module.impl.RotationModule;
import dev.pridefen.module.impl.SaturationModule;
import dev.pridefen.module.impl.ServerInfoModule;
import dev.pridefen.module.impl.SessionTimeModule;
import dev.pridefen.module.impl.SocialModule;
import dev.pridefen.module.impl.SpeedModule;
import dev.pridefen.module.impl.TargetHudModule;
import dev.pridefen.module.impl.ToggleSneakModule;
import dev.pridefen.module.impl.TotemCounterModule;
import dev.pridefen.module.impl.WardrobeModule;
import dev.pridefen.module.impl.WatermarkModule;
import dev.pridefen.module.impl.ZoomModule;
import dev.pridefen.util.MenuKey;
import dev.pridefen.util.WindowTitle;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PridefenClient implements ClientModInitializer {
    public static final String MOD_ID = "pridefen";

    /**
     * Read from the mod's own metadata when the class loads; the hard-coded string is used only
     * when no mod container with MOD_ID is found.
     */
    public static final String VERSION =
        FabricLoader.getInstance().getModContainer(MOD_ID)
            .map(c -> c.getMetadata().getVersion().getFriendlyString())
            .orElse("0.0.5");
    public static final Logger LOGGER = LoggerFactory.getLogger("Pridefen");

    /**
     * Set once by onInitializeClient and null before that, so modules() returns null if called
     * earlier; static so add, on and other classes share the one instance.
     */
    private static ModuleManager moduleManager;

    @Override
    public void onInitializeClient() {
        // Must exist before any add or on call, since both register into it.
        moduleManager = new ModuleManager();

        WindowTitle.init();
        MenuKey.init();

        on(new FpsModule());

        // Kept in a local so the stop hook shuts down this exact instance when the client closes.
        var discord = on(new DiscordRpcModule());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> discord.shutdown());

        on(new AutoReconnectModule());
        AutoReconnectModule.registerEvents();
        on(new BlockOutlineModule());

        on(new KeystrokesModule());
        on(new CrosshairModule());
        CrosshairModule.registerHud();

        on(new ZoomModule());
        ZoomModule.registerKey();

        on(new CoordinatesModule());
        on(new ArmorHudModule());
        add(new PingModule());
        add(new CpsModule());
        add(new DirectionModule());
        add(new ClockModule());
        add(new SpeedModule());
        add(new MemoryModule());
        add(new ServerInfoModule());
        add(new PotionHudModule());
        add(new TotemCounterModule());
        add(new WatermarkModule());
        add(new ModuleListModule());
        add(new CompassModule());
        add(new TargetHudModule());
        add(new InventoryHudModule());
        add(new ItemCounterModule());
        add(new CooldownsModule());
        add(new ReachDisplayModule());
        add(new ComboCounterModule());
        add(new BiomeModule());
        add(new DayCounterModule());
        add(new LightLevelModule());
        add(new SessionTimeModule());
        add(new RotationModule());
        add(new PlayerCountModule());
        add(new SaturationModule());
        add(new NetherCoordsModule());
        add(new DeathCoordsModule());

        add(new FullbrightModule());
        add(new NoHurtCamModule());
        add(new LowFireModule());
        add(new FreelookModule());
        FreelookModule.registerKey();
        add(new ClearWeatherModule());

        add(new FpsBoostModule());

        add(new BowChargeModule());
        add(new LowHealthWarningModule());
        add(new HitboxesModule());
        add(new HitParticlesModule());
        add(new HitSoundsModule());
        add(new DurabilityWarningModule());
        add(new AutoGGModule());
        add(new MentionAlertModule());
        add(new ChatTimestampsModule());
        add(new AntiSpamModule());

        add(new AutoSprintModule());
        add(new ToggleSneakModule());
        add(new AutoRespawnModule());
        add(new BackgroundFpsModule());

        on(new SocialModule());
        SocialModule.registerEvents();
        on(new WardrobeModule());
        // Attaches a CosmeticLayer to each player-avatar renderer as renderers are set up; other
        // living-entity renderers get nothing, so cosmetics appear only on avatars.
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof AvatarRenderer<?> avatar) {
                helper.register(new CosmeticLayer(avatar));
            }
        });

        // Runs only after every module above is registered, because load walks manager.all(); a
        // module registered after this line would keep its defaults. Saved enabled flags overwrite
        // the true set by on().
        ConfigManager.load(moduleManager);

        // The manager is ticked once per client tick, after the game's own tick work.
        ClientTickEvents.END_CLIENT_TICK.register(client -> moduleManager.tick());
        HudManager.init();

        // Whenever a vanilla TitleScreen finishes init, it is replaced by the custom one;
        // client.execute queues the swap on the client instead of changing screens inside the init
        // callback.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof TitleScreen) {
                client.execute(() -> client.setScreenAndShow(new PridefenTitleScreen()));
            }
        });

        // Writes the current state of every module as the client stops, so changes made in game
        // carry over to the next start.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ConfigManager.save(moduleManager));

        // Logs the version and the number of registered modules.
        LOGGER.info("Pridefen Client {} geladen ({} Module)", VERSION, moduleManager.all().size());
    }

    /**
     * Registers a module without touching its enabled state and returns it with its concrete type,
     * so callers can keep a typed reference.
     */
    private static <T extends dev.pridefen.module.Module> T add(T module) {
        moduleManager.register(module);
        return module;
    }

    /**
     * Like add, but also enables the module right after registering it; the saved config can still
     * turn it off later in startup.
     */
    private static <T extends dev.pridefen.module.Module> T on(T module) {
        moduleManager.register(module);
        module.setEnabled(true);
        return module;
    }

    /**
     * Accessor for the shared manager; null until client initialization has run.
     */
    public static ModuleManager modules() {
        return moduleManager;
    }
}
