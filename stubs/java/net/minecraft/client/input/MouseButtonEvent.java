// Stand-in for the game's mouse button event; buttons are 0 left, 1 right, 2 middle, as GLFW numbers them.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
