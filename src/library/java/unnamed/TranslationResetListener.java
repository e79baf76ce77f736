/*
 * Animator listener that, when an animation ends, sets the owner's panel back to zero horizontal
 * translation and then calls the owner's slideTo with 0 and the stored gravity and visibility. All
 * three values are fixed at construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TranslationResetListener extends AnimatorListenerAdapter {
    public final SlidingPanel owner;
    public final boolean visible;

    public TranslationResetListener(SlidingPanel owner, boolean visible, int gravity) {
        this.owner = owner;
        this.visible = visible;
        this.gravity = gravity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        SlidingPanel owner = this.owner;
        owner.panel.setTranslationX(0.0f);
        owner.slideTo(0.0f, gravity, visible);
    }

    public final int gravity;
}
