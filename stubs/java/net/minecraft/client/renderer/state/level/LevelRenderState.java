// Stand-in for the level's render state: the block outline and the camera.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    /** Null when no block is targeted. */
    public BlockOutlineRenderState blockOutlineRenderState;
    public CameraRenderState cameraRenderState = new CameraRenderState();
}
