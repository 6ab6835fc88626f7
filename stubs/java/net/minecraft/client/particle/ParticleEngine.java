// Stand-in for the game's particle engine: records the emitters asked for.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public class ParticleEngine {
    public record Emitter(Entity entity, Identifier particle) {
    }

    public final List<Emitter> emitters = new ArrayList<>();

    public void createTrackingEmitter(Entity entity, Identifier particle) {
        emitters.add(new Emitter(entity, particle));
    }
}
