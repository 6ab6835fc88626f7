// Stand-in for Fabric API's render-layer registration callback for living-entity renderers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/** {@code entityType}, {@code renderer} and {@code context} are opaque here. */
@FunctionalInterface
public interface LivingEntityRenderLayerRegistrationCallback {
    Event<LivingEntityRenderLayerRegistrationCallback> EVENT = new Event<>(ls -> (type, renderer, helper, context) -> {
        for (LivingEntityRenderLayerRegistrationCallback l : ls) l.registerRenderers(type, renderer, helper, context);
    });

    void registerRenderers(Object entityType, Object renderer, RegistrationHelper helper, Object context);

    @FunctionalInterface
    interface RegistrationHelper {
        void register(RenderLayer<?, ?> layer);
    }
}
