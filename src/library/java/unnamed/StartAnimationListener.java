/*
 * Overrides only startAnimation, starting the given animatable when one is supplied and ignoring
 * null.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public final class StartAnimationListener extends ControllerListenerBase {
    @Override
    public final void startAnimation(String id, Object info, Animatable animatable) {
        if (animatable != null) {
            animatable.start();
        }
    }
}
