// Stand-in for the game's key event; codes are GLFW key codes.
package net.minecraft.client.input;

public record KeyEvent(int input) {
    /** Enter or keypad Enter. */
    public boolean isConfirmation() {
        return input == 257 || input == 335;
    }
}
