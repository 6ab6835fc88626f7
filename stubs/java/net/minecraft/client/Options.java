// Stand-in for the game's options: key bindings and the option values the mod reads and sets.
package net.minecraft.client;

import net.minecraft.server.level.ParticleStatus;

public class Options {
    /**
     * Only these seven vanilla bindings exist here; the game's options hold many more, such as
     * inventory, sneak and chat.
     */
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", -2, KeyMapping.Category.GAMEPLAY);
    /** Grows when a mod registers a key mapping. */
    public KeyMapping[] keyMappings = { keyUp, keyLeft, keyDown, keyRight, keyJump, keyAttack, keyUse };
    /** How often save() was called (nothing is written). */
    public int saves;

    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>(true);
    private final OptionInstance<Integer> biomeBlendRadius = new OptionInstance<>(2);
    private final OptionInstance<Double> entityDistanceScaling = new OptionInstance<>(1.0);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);
    private final OptionInstance<Boolean> toggleCrouch = new OptionInstance<>(false);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }
    public OptionInstance<ParticleStatus> particles() { return particles; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }
    public OptionInstance<Double> entityDistanceScaling() { return entityDistanceScaling; }
    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Double> sensitivity() { return sensitivity; }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public void save() {
        saves++;
    }
}
