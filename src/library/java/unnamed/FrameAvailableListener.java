/*
 * Sets the owner's shared available flag to true each time a SurfaceTexture reports a new frame;
 * it never clears the flag itself.
 */
package unnamed;

import android.graphics.SurfaceTexture;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final FrameFlagHolder owner;

    public FrameAvailableListener(FrameFlagHolder frameFlagHolder) {
        this.owner = frameFlagHolder;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.owner.available.set(true);
    }
}
