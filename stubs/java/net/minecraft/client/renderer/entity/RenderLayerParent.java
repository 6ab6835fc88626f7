// Stand-in for a renderer that owns render layers: gives them its model.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
    M getModel();
}
