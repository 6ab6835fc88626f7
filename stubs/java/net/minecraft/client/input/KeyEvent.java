// Stand-in for the game's key event; codes are USB HID scancodes.
package net.minecraft.client.input;

public record KeyEvent(int input) {
    /** Enter or keypad Enter. */
    public boolean isConfirmation() {
        return input == 40 || input == 88;
    }
}
