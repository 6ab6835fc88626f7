/*
 * Holds the social feature's settings and wires it into client events. A key opens the social
 * screen, every client tick drives the shared social client, client shutdown is forwarded to it,
 * and chat or game messages from blocked players are dropped when that setting is on. The
 * callbacks read the static instance without null checks, so a SocialModule must be constructed
 * before the first tick or message arrives.
 */
package dev.pridefen.module.impl;

import dev.pridefen.gui.SocialScreen;
import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;
import dev.pridefen.social.SocialClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

/** Host for the Pridefen social system: friends, chat, games and world sharing. */
public class SocialModule extends Module {

    /** Default address of the social relay, kept in the hidden "Relay Address" setting. */
    public static final String RELAY_ADDRESS = "relay.example:3719";

    /**
     * Set by the constructor and read by all the static event callbacks.
     */
    private static SocialModule instance;
    private static KeyMapping socialKey;

    private final Setting<Boolean> notifications = addSetting("Notifications", true);
    private final Setting<Boolean> onlineNotifications = addSetting("Friend Online Notifications", true);
    private final Setting<Boolean> friendsOnlyInvites = addSetting("Only Friends Can Invite Me", false);
    private final Setting<Boolean> hideBlockedChat = addSetting("Hide Chat From Blocked Players", true);
    /** Hidden, so only config/pridefen.json changes it, e.g. to a relay on this machine. */
    private final Setting<String> relayAddress = addSetting("Relay Address", RELAY_ADDRESS).hidden();

    public SocialModule() {
        super("Pridefen Social", "Friends, chat, minigames, blocking and hosting your world.", Category.GAMEPLAY);
        // Only the most recently constructed module is kept here.
        instance = this;
    }

    public static SocialModule instance() {
        return instance;
    }

    /** Registers the keybind, the social client tick, shutdown and the blocked-chat filters. */
    public static void registerEvents() {
        socialKey = new KeyMapping("key.pridefen.social", GLFW.GLFW_KEY_O, KeyMapping.Category.MISC);
        KeyMappingHelper.registerKeyMapping(socialKey);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick is true once per queued press, so the loop drains all presses since the
            // last tick. The screen opens only when no other screen is showing and the module is
            // enabled.
            while (socialKey.consumeClick()) {
                if (client.gui.screen() == null && instance.isEnabled()) {
                    client.setScreenAndShow(new SocialScreen(null));
                }
            }
            // The social client is ticked every client tick even while the module is disabled, and
            // is passed the module, whose getters expose the settings below.
            SocialClient.get().tick(instance);
        });

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> SocialClient.get().shutdown());

        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receivedAt) -> {
            // Returning true lets the message through; messages with no sender profile are never
            // filtered.
            if (!instance.hideBlockedChat.get() || sender == null) {
                return true;
            }
            SocialClient social = SocialClient.get();
            // The message is hidden if either the sender's name or their UUID string is on the
            // block list.
            return !social.isBlocked(sender.name()) && !social.isBlockedUuid(sender.id().toString());
        });

        // Action-bar overlay messages always pass; other game messages are hidden when their plain
        // text is judged to come from a blocked player.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) ->
                overlay || !instance.hideBlockedChat.get() || !SocialClient.get().isFromBlockedPlayer(message.getString()));
    }

    /**
     * Returns the hidden setting, which holds RELAY_ADDRESS unless the config file changes it.
     */
    public String relayAddress() {
        return relayAddress.get();
    }

    public boolean notifications() {
        return notifications.get();
    }

    public boolean onlineNotifications() {
        return onlineNotifications.get();
    }

    public boolean friendsOnlyInvites() {
        return friendsOnlyInvites.get();
    }
}
