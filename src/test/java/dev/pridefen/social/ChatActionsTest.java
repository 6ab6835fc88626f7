/*
 * Checks the chat buttons ChatActions builds. Each carries a custom click event whose id and
 * payload lead ChatActions.handle back to the action that was registered, which runs at most once.
 * handle returns whether the event belongs to ChatActions, whether or not anything ran.
 */
package dev.pridefen.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** The click events of the buttons SocialClient puts into chat. */
class ChatActionsTest {

    @Test
    void buttonRunsItsActionOnceAndForeignEventsRunNothing() {
        AtomicInteger runs = new AtomicInteger();
        ClickEvent.Custom accept = (ClickEvent.Custom) ChatActions.button("Accept", 0x55FF55, runs::incrementAndGet)
                .getStyle().getClickEvent();

        // The same token under another id is not ours; our id without a payload matches no action.
        assertFalse(ChatActions.handle(new ClickEvent.Custom(Identifier.fromNamespaceAndPath("other", "action"), accept.payload())));
        // Our id is claimed, so handle returns true, even with no payload, but no action runs.
        assertTrue(ChatActions.handle(new ClickEvent.Custom(accept.id(), Optional.empty())));
        assertEquals(0, runs.get());

        assertTrue(ChatActions.handle(accept));
        // A second click on the same button still counts as ours, but the action does not run
        // again.
        assertTrue(ChatActions.handle(accept));
        assertEquals(1, runs.get());
    }
}
