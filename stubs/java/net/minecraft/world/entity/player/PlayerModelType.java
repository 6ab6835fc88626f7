// Stand-in for the game's player model shape.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    WIDE, SLIM
}
